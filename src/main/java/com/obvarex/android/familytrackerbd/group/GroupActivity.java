/*
 * Sets up a screen with a toolbar, a tabbed pager and a coordinator layout that anchors short
 * snackbars. onCreate wires the views and the pager and tab listeners once. The activity lifecycle
 * then pairs each TrackerDatabase open in onResume with a close in onPause, so the groupDbHelper
 * field is only open while the activity is in the foreground. Other screens can show messages
 * through the two snackbar helpers, and the toolbar's up arrow finishes the activity.
 */
package com.obvarex.android.familytrackerbd.group;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.obvarex.android.familytrackerbd.R;
import com.obvarex.android.familytrackerbd.TrackerDatabase;

import app.core.common.util.NetworkStateHelper;

/**
 * Hosts the group pages in a ViewPager with a TabLayout. A TrackerDatabase is opened in every
 * onResume, and its database is closed in the next onPause.
 */
public class GroupActivity extends AppCompatActivity {

    public Context context;
    public ConnectivityManager connectivityManager;
    public CoordinatorLayout coordinatorLayout;
    public ViewPager viewPager;
    public TrackerDatabase groupDbHelper;
    public NetworkStateHelper networkStateHelper;
    public com.obvarex.android.familytrackerbd.group.GroupActivity.GroupPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_main);
        // The two window flags are set only on API 21 and up, where
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exists. Clearing the translucent flag lets the window
        // paint the status bar background itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // install the toolbar as the support action bar
        // A window-decor action bar and a Toolbar cannot both be installed. The theme must
        // turn off the window action bar, or this throws.
        setSupportActionBar(toolbar);

        // setSupportActionBar has just installed the toolbar, so the action bar is non-null here.
        // The up arrow it shows arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.group_coordinator_layout);


        pagerAdapter = new GroupPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.group_main_pager);
        viewPager.setAdapter(pagerAdapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.group_tab_layout);
        tabLayout.setSelectedTabIndicatorColor(Color.WHITE);
        // The 3 dp indicator height is turned into pixels and truncated by the int cast. Density
        // 2.0 gives 6 px, and density 2.625 gives 7.875, which is stored as 7.
        final float scale = getResources().getDisplayMetrics().density;
        final int height = (int) (3 * scale);
        tabLayout.setSelectedTabIndicatorHeight(height);

        // keep the tabs in sync with the pager
        TabLayout.TabLayoutOnPageChangeListener tabLayoutListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        viewPager.addOnPageChangeListener(tabLayoutListener);

        // This listener moves the pager when a tab is tapped. Together with the page-change
        // listener above, it keeps the two views in step in both directions.
        final TabLayout.ViewPagerOnTabSelectedListener onTabSelectedListener = new TabLayout.ViewPagerOnTabSelectedListener(viewPager);
        tabLayout.addOnTabSelectedListener(onTabSelectedListener);

        networkStateHelper = new NetworkStateHelper(context);
    }

    @Override
    public void onPause(){
        super.onPause();
        if ( groupDbHelper != null){
            groupDbHelper.close();
        }
    }




    /**
     * Both snackbar helpers need coordinatorLayout from onCreate, so they must not be called
     * before it. This one takes literal text, and the next takes a string resource id.
     */
    public void showSnackbarText(String text){
        Snackbar.make(coordinatorLayout, text, Snackbar.LENGTH_SHORT).show();
    }

    public void showSnackbarRes(int stringRes){
        Snackbar.make(coordinatorLayout, stringRes, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Home finishes this activity rather than starting a parent screen. The settings item
        // returns true, which marks it handled, and any other id goes to the superclass.
        switch(id) {
            case R.id.toolbar_settings:
                return true;
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onResume(){
        super.onResume();
        // A new helper is made on each resume, so the field always refers to the one opened last,
        // which the next onPause closes.
        groupDbHelper = new TrackerDatabase(context);
        groupDbHelper.open();
    }


    public class GroupPagerAdapter extends FragmentPagerAdapter {

        public GroupPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return 0;
        }
    }

}
