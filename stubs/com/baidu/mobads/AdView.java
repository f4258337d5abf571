// Stand-in for the Baidu Mobile Ads SDK's banner AdView. There is no ad service: the view shows a plain "Ad"
// placeholder and, once a listener is set, reports onAdFailed on the main looper. Never a real ad.
package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private AdViewListener listener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.DKGRAY);
        setBackgroundColor(Color.rgb(224, 224, 224));
        setPadding(0, 16, 0, 16);
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed && this.listener != null) this.listener.onAdFailed("no ad service");
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
