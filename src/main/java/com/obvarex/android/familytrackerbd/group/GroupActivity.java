package com.obvarex.android.familytrackerbd.group;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegateImpl;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.obvarex.android.familytrackerbd.R;

import g.b.k.o;
import g.b.k.r;
import g.k.d.n;

import app.tracker.family.core.GroupDbHelper;
import app.tracker.family.core.NetworkStateHelper;
import app.tracker.family.core.pager.PageChangeListener;
import app.tracker.family.core.pager.PageTabListener;
import app.tracker.family.core.pager.ScrollHelper;

import java.util.ArrayList;

/**
 * Hosts the group pages in a ViewPager with a TabLayout. A GroupDbHelper is opened in every
 * onResume, and its database is closed in the next onPause.
 */
public class GroupActivity extends AppCompatActivity {

    public Context context;
    public ConnectivityManager connectivityManager;
    public CoordinatorLayout coordinatorLayout;
    public ViewPager viewPager;
    public GroupDbHelper groupDbHelper;
    public NetworkStateHelper networkStateHelper;
    public com.obvarex.android.familytrackerbd.group.GroupActivity.GroupPagerAdapter pagerAdapter;
    public ScrollHelper scrollHelper;

    public PageTabListener pageTabListener;
    public PageChangeListener pageChangeListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_main);
        // These window flags only exist from Lollipop on. Clearing translucent status and asking
        // to draw system bar backgrounds lets the window paint the status bar itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // install the toolbar as the support action bar
        AppCompatDelegateImpl delegate = (AppCompatDelegateImpl) e();
        if (delegate.c_3 instanceof Activity) {
            delegate.j();
            ActionBar oldActionBar = delegate.h_4;
            // A window-decor action bar and a Toolbar cannot both be installed. The theme must
            // turn off the window action bar, or this throws.
            if (oldActionBar instanceof r) {
                throw new IllegalStateException("This Activity already has an action bar supplied by the window decor. Do not request Window.FEATURE_SUPPORT_ACTION_BAR and set windowActionBar to false in your theme to use a Toolbar instead.");
            }
            delegate.i = null;
            if (oldActionBar != null) {
                oldActionBar.f();
            }
            Window delegateWindow;
            Window.Callback windowCallback;
            // A missing toolbar view leaves the activity with no action bar.
            if (toolbar != null) {
                Object host = delegate.c_3;
                o toolbarActionBar = new o(toolbar, host instanceof Activity ? ((Activity) host).getTitle() : delegate.j,
                        delegate.f_4);
                delegate.h_4 = toolbarActionBar;
                delegateWindow = delegate.e_3;
                windowCallback = toolbarActionBar.c;
            } else {
                delegate.h_4 = null;
                delegateWindow = delegate.e_3;
                windowCallback = delegate.f_4;
            }
            delegateWindow.setCallback(windowCallback);
            delegate.b();
        }

        f().c(true);

        context = this;
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.group_coordinator_layout);


        pagerAdapter = new GroupPagerAdapter(c());
        viewPager = (ViewPager) findViewById(R.id.group_main_pager);
        viewPager.setAdapter(pagerAdapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.group_tab_layout);
        tabLayout.setSelectedTabIndicatorColor(0xffffffff);
        final float scale = getResources().getDisplayMetrics().density;
        // The indicator is 3 dp converted to pixels and truncated. For example, density 2.0 gives
        // 6 px, and density 2.625 gives 7.875, which becomes 7 px.
        final int height = (int) (3 * scale);
        tabLayout.setSelectedTabIndicatorHeight(height);

        // keep the tabs in sync with the pager
        TabLayout.TabLayoutOnPageChangeListener tabLayoutListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        // The pager's listener list may still be null before any listener is added.
        if (viewPager.S == null) {
            viewPager.S = new ArrayList<>();
        }
        viewPager.S.add(tabLayoutListener);

        final TabLayout.ViewPagerOnTabSelectedListener onTabSelectedListener = new TabLayout.ViewPagerOnTabSelectedListener(viewPager);
        // Guards against registering the same tab listener twice, which would handle each tab
        // selection twice.
        if(!tabLayout.F.contains(onTabSelectedListener)) {
            tabLayout.F.add(onTabSelectedListener);
        }

        networkStateHelper = new NetworkStateHelper(context);
    }

    @Override
    public void onPause(){
        super.onPause();
        // Closes the database opened in onResume. Each resume builds a fresh helper, so each
        // pause/resume pair owns one connection.
        if ( groupDbHelper != null){
            groupDbHelper.database.close();
        }
    }




    /**
     * Anchored to coordinatorLayout, so this must not be called before onCreate has set it.
     */
    public void showSnackbarText(String text){
        final Snackbar snackbar = Snackbar.make(coordinatorLayout, text, Snackbar.LENGTH_SHORT);

        snackbar.f();
    }

    public void showSnackbarRes(int stringRes){
        final Snackbar snackbar = Snackbar.make(coordinatorLayout, stringRes, Snackbar.LENGTH_SHORT);

        snackbar.f();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returns true without inflating anything, so the menu shows no items of its own.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch(id) {
            // The settings item is consumed and does nothing.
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
        groupDbHelper = new GroupDbHelper(context);
        groupDbHelper.open();
    }


    public class GroupPagerAdapter extends g.k.d.r {

        public GroupPagerAdapter(n fm) {
            super(fm);
        }
    }

}
