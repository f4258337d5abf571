/*
 * Horizontal scroll view that lets its content overscroll sideways by a fixed 20 dp, converted to
 * pixels once in each constructor. The vertical overscroll limit is left as the framework passes
 * it.
 */
package com.obvarex.android.familytrackerbd;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class BouncyHorizontalScrollView extends HorizontalScrollView {

	private Context context;
	private int bounceDistance;
	
	public BouncyHorizontalScrollView(Context context) {
		super(context);
		this.context = context;
		initBounceDistance();
	}
	public BouncyHorizontalScrollView(Context context, AttributeSet attrs) {		//called when inflate
		super(context, attrs);
		this.context = context;
		initBounceDistance();
	}
	public BouncyHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initBounceDistance();
	}
	
	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
			int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
			boolean isTouchEvent) {
		// Only the horizontal limit is replaced; the maxOverScrollX the framework supplies is
		// ignored in favour of bounceDistance.
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, bounceDistance, maxOverScrollY, isTouchEvent);
	}
	
	private void initBounceDistance() {		//convert dp-to-px
		// At density 2.0 this gives 40 px; the cast truncates, so 1.33 gives 26.6, which becomes
		// 26.
		bounceDistance = (int)(20*context.getResources().getDisplayMetrics().density);
	}
}
