/*
 * Shows help topics as an expandable list of headings with their text lines, plus a banner ad
 * placed in its own container. onCreate sets the list's expand indicator and the ad. onResume
 * builds the heading and text data and attaches a new adapter each time the screen comes back.
 * Each heading and each text line is a one-entry map, which the simple expandable adapter reads by
 * the keys helphead and helptext.
 */
package com.obvarex.android.familytrackerbd;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.SimpleExpandableListAdapter;

import com.baidu.appx.BDBannerAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HelpActivity extends AppCompatActivity implements View.OnClickListener {
	private Resources resources;
	private ExpandableListView helpList;

    	@Override
    	public void onClick(View v) {
    		// No view id is handled, so every click falls to the empty default.
    		int id = v.getId();
		switch (id) {
		default:break;
	    }
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		
		resources = this.getResources();
		helpList = (ExpandableListView)findViewById(R.id.elvHelp);
		// The full display width places the group indicator near the right edge of the list.
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		 // Below API 18 the absolute bounds call is used, and from API 18 the relative one, which
		 // follows layout direction. With a 1080-pixel width the indicator spans 1020 to 1050 on
		 // older versions and 1010 to 1030 on newer ones.
		 if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			    helpList.setIndicatorBounds(screenWidth-60, screenWidth-30);  
		 } else {
			    helpList.setIndicatorBoundsRelative(screenWidth-70, screenWidth-50);  
		 }
		 
		// The banner is built from an app key and an ad place id, sized with 0 and given a
		// listener before being added to the container from the layout.
		BDBannerAd bannerView = new BDBannerAd(this,
                "BAIDU_APP_KEY_PLACEHOLDER",
                "BAIDU_AD_PLACE_ID_PLACEHOLDER");

        bannerView.setAdSize(0);
        bannerView.setAdListener(new HelpAdListener(this));
        ((RelativeLayout) findViewById(R.id.baidu_appx_banner_container)).addView(bannerView);
    
	}
	
    	/**
    	 * Wraps one string in a single-key map, the row shape SimpleExpandableListAdapter reads
    	 * from.
    	 */
    	private HashMap createItem(String key, String value) {
        HashMap item = new HashMap();
        item.put(key, value);
        return item;
    	}
    	/**
    	 * groupData holds one map per heading, and childData holds at the same index the list of
    	 * text maps under that heading; both are replaced on each load.
    	 */
    	private List groupData;
	private List childData;

	/**
	 * The order of childData.add calls must match groupData, because the adapter pairs them by
	 * index: the fourth heading shows the fourth child list. Ten headings are added and ten child
	 * lists follow, so adding a heading needs a child list at the same position.
	 */
	private void loadHelpItems() {
		groupData = new ArrayList();
		childData = new ArrayList();
		groupData.add(createItem("helphead",resources.getString(R.string.hh1)));
		groupData.add(createItem("helphead",resources.getString(R.string.hh11)));
		groupData.add(createItem("helphead",resources.getString(R.string.hh2)));
		groupData.add(createItem("helphead",resources.getString(R.string.hh3)));
		groupData.add(createItem("helphead",resources.getString(R.string.hh4)));
		groupData.add(createItem("helphead",resources.getString(R.string.hh5)));
			groupData.add(createItem("helphead",resources.getString(R.string.hh6)));
		groupData.add(createItem("helphead",resources.getString(R.string.hh8)));
		groupData.add(createItem("helphead",resources.getString(R.string.hh9)));
		groupData.add(createItem("helphead",resources.getString(R.string.hh10)));
		
		// childItems is given a new list for each heading rather than cleared, since every list
		// already added stays referenced from childData and clearing it would empty that heading.
		List childItems = new ArrayList();
		childItems.add(createItem("helptext",resources.getString(R.string.ht11)));
		childItems.add(createItem("helptext",resources.getString(R.string.ht12)));
		childItems.add(createItem("helptext",resources.getString(R.string.ht13)));
		childItems.add(createItem("helptext",resources.getString(R.string.ht14)));
		childData.add(childItems);
		childItems = new ArrayList();
		childItems.add(createItem("helptext",resources.getString(R.string.ht111)));
		childItems.add(createItem("helptext",resources.getString(R.string.ht112)));
		childItems.add(createItem("helptext",resources.getString(R.string.ht113)));
		childItems.add(createItem("helptext",resources.getString(R.string.ht114)));
		childData.add(childItems);
		childItems = new ArrayList();
		childItems.add(createItem("helptext",resources.getString(R.string.ht21)));
		childItems.add(createItem("helptext",resources.getString(R.string.ht22)));
		childItems.add(createItem("helptext",resources.getString(R.string.ht23)));
		childItems.add(createItem("helptext",resources.getString(R.string.ht24)));
		childData.add(childItems);
		childItems = new ArrayList();
		childItems.add(createItem("helptext",resources.getString(R.string.ht31)));
		childItems.add(createItem("helptext",resources.getString(R.string.ht32)));
		childItems.add(createItem("helptext",resources.getString(R.string.ht33)));
		childItems.add(createItem("helptext",resources.getString(R.string.ht34)));
		childItems.add(createItem("helptext",resources.getString(R.string.ht35)));
		childItems.add(createItem("helptext",resources.getString(R.string.ht36)));
		childData.add(childItems);
		childItems = new ArrayList();
		childItems.add(createItem("helptext",resources.getString(R.string.ht41)));
		childItems.add(createItem("helptext",resources.getString(R.string.ht42)));
		childItems.add(createItem("helptext",resources.getString(R.string.ht43)));
		childData.add(childItems);
		childItems = new ArrayList();
		childItems.add(createItem("helptext",resources.getString(R.string.ht51)));
		childItems.add(createItem("helptext",resources.getString(R.string.ht52)));
		childItems.add(createItem("helptext",resources.getString(R.string.ht53)));
		childItems.add(createItem("helptext",resources.getString(R.string.ht54)));
		childItems.add(createItem("helptext",resources.getString(R.string.ht55)));
		childData.add(childItems);
			childItems = new ArrayList();
			childItems.add(createItem("helptext",resources.getString(R.string.ht61)));
			childItems.add(createItem("helptext",resources.getString(R.string.ht62)));
			childItems.add(createItem("helptext",resources.getString(R.string.ht63)));
			childItems.add(createItem("helptext",resources.getString(R.string.ht64)));
			childItems.add(createItem("helptext",resources.getString(R.string.ht65)));
			childItems.add(createItem("helptext",resources.getString(R.string.ht66)));
			childItems.add(createItem("helptext",resources.getString(R.string.ht67)));
			childItems.add(createItem("helptext",resources.getString(R.string.ht68)));
			childData.add(childItems);
		childItems = new ArrayList();
		childItems.add(createItem("helptext",resources.getString(R.string.ht81)));
		childItems.add(createItem("helptext",resources.getString(R.string.ht82)));
		childItems.add(createItem("helptext",resources.getString(R.string.ht83)));
		childItems.add(createItem("helptext",resources.getString(R.string.ht84)));
		childData.add(childItems);
		childItems = new ArrayList();
		childItems.add(createItem("helptext",resources.getString(R.string.ht91)));
		childData.add(childItems);
		childItems = new ArrayList();
		childItems.add(createItem("helptext",resources.getString(R.string.ht101)));
		childData.add(childItems);
		// The from and to arrays bind key helphead to view helphead in the helpgroup layout, and
		// helptext to view helptext in the helpchild layout.
		SimpleExpandableListAdapter listAdapter = new SimpleExpandableListAdapter(this,
							groupData, 
							R.layout.helpgroup,
							new String[] {"helphead"},
							new int[] {R.id.helphead},
							childData,
							R.layout.helpchild,
							new String[] {"helptext"},
							new int[] {R.id.helptext});
		helpList.setAdapter(listAdapter);
		// Child clicks go to a listener object that receives this activity.
		helpList.setOnChildClickListener(new HelpChildClickListener(this));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:
	        	// The up button simply closes the screen with no result.
	        	finish();
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	 } 

	@Override
	 protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	 }

	@Override
	 protected void onResume() {
	     super.onResume();
	     com.umeng.analytics.MobclickAgent.onResume(this);
		
		// Built here rather than in onCreate, so every resume makes fresh lists and a new adapter;
		// it depends on resources and helpList, which onCreate sets first.
		loadHelpItems();
	 }

}
