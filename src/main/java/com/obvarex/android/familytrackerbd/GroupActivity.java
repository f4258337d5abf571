/*
 * Hosts group pages in a ViewPager with action bar tabs, and returns group text to the caller when
 * the user leaves. The group string comes from the intent and is saved to preferences, or is read
 * back from preferences when the intent has none. A tab selection moves the pager, and a page
 * change listener is given the action bar for the opposite direction. Back and up both finish with
 * result code 1, carrying allGroups, or an empty string when clearGroupInfo is set.
 */
package com.obvarex.android.familytrackerbd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;

public class GroupActivity extends AppCompatActivity implements ActionBar.TabListener {
	private GroupPagerAdapter pagerAdapter;
	private ViewPager pager;
	/**
	 * Public and read only when the activity finishes, so whatever value it holds then is what the
	 * caller receives.
	 */
	public String allGroups;
	/**
	 * When true, the returned extra is an empty string instead of allGroups.
	 */
	public boolean clearGroupInfo=false;
	private Context context;

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Tab positions equal page indexes because onCreate adds one tab per page in adapter
		// order.
		pager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {}

	@Override
	public void onBackPressed() {
		Intent resultIntent = new Intent();
		// Result code 1 is used, not RESULT_OK, so the caller has to test for 1.
		String groupInfo = clearGroupInfo?"":allGroups;
		resultIntent.putExtra("com.obvarex.android.familytrackerbd.intentExtraName_groupInfo", groupInfo);
		setResult(1, resultIntent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group);
		Log.d("FamilyTrackerBD", "GroupActivity:onCreate---");
		context = this;
		allGroups = getIntent().getStringExtra("com.obvarex.android.familytrackerbd.intentExtraName_allGroups");
		if (allGroups != null) { // store the passed groups, otherwise fall back to the saved ones
			AppUtils.setPrefString(context, "PREFS_ALL_GROUPS", allGroups);
		} else {
			allGroups = AppUtils.getPrefString(context, "PREFS_ALL_GROUPS", "");
		}

		final ActionBar actionBar = getSupportActionBar();
        // Tabs mode makes the action bar display the tabs added at the end of onCreate.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setDisplayHomeAsUpEnabled(true);
    		pagerAdapter = new GroupPagerAdapter(this, getSupportFragmentManager());
        pager = (ViewPager) findViewById(R.id.pager);      
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new GroupPageChangeListener(this, actionBar));
        
        // One tab per adapter page, titled with that page's title, so tab i maps to page i.
        for(int i=0;i<pagerAdapter.getCount();i++) {
	        	actionBar.addTab(actionBar.newTab().setText(pagerAdapter.getPageTitle(i)).setTabListener(this));
        }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("FamilyTrackerBD", "GroupActivity:onDestroy---");
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:
	        	
	    		// Same result as onBackPressed, so the up button and back leave the caller with
	    		// identical data.
	    		Intent resultIntent = new Intent();
	    		String groupInfo = clearGroupInfo?"":allGroups;
	    		resultIntent.putExtra("com.obvarex.android.familytrackerbd.intentExtraName_groupInfo", groupInfo);
	    		setResult(1, resultIntent);
	        	
	        	finish();
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	 } 
	 
	 @Override
	 public void onPause() {
	     super.onPause();
	     // The analytics pause and resume calls are paired with the activity's own lifecycle.
	     com.umeng.analytics.MobclickAgent.onPause(this);
	 }

	 @Override
	 public void onResume() {
	     super.onResume();
	     com.umeng.analytics.MobclickAgent.onResume(this);
		Log.d("FamilyTrackerBD", "GroupActivity:onResume---");
	 }
}
