/*
 * Drives the group screen from MainActivity4 against the seeded server replacement. Results
 * between activities are handed over by hand: follow records in request the intent of each
 * activity started for result, and result delivers the finished activity's code and data with that
 * intent, as the system would. enter also keeps the intent that opened GroupActivity in toGroup,
 * because later long presses overwrite request and backToMain needs that first intent. Server
 * replies arrive on other threads, so the checks poll with TestSupport.waitFor instead of idling
 * once.
 */
package com.obvarex.android.familytrackerbd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.baidu.mapapi.map.Overlay;

import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import trackerserver.TrackerServer;

/** The group screen (new group, join group, all groups with their long-press menus) from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class GroupScreenTest {
    /**
     * A second device id: lower-cased, it becomes ANDROID_ID in the joining test; as is, it is the
     * gai and a member of the Club group seeded by the creator test.
     */
    private static final String OTHER = "B0B0B0B0B0B0B0B0";
    /**
     * JUnit builds a new instance for each test, so this is the locale in force before the test;
     * tearDown restores it.
     */
    private final Locale locale = Locale.getDefault();
    private Intent request, toGroup;

    @Before
    public void setUp() throws Exception {
        TestSupport.seededServer();
    }

    @After
    public void tearDown() {
        // The locale is restored because one test switches the default to Locale.CHINA.
        Locale.setDefault(locale);
    }

    @Test
    public void newGroupIsCreatedInvitedAndShownOnTheMainScreen() throws Exception {
        MainActivity4 main = TestSupport.mainScreen();
        GroupActivity group = open(main);
        NewGroupFragment form = page(group, NewGroupFragment.class);
        fill(form, R.id.etGroupName, "Trip", R.id.etGroupNo, "555000", R.id.etGroupPassword, "9876",
                R.id.etNickname, "Me", R.id.etPhone, "13811112222");
        click(form, R.id.btnConfirm);
        // The new-group reply arrives from a background request, so the test waits for the dialog
        // it opens; that dialog's positive button leads to the share chooser checked below.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertShare(group, "Trip", "555000", "9876");
        // The phone typed into the form is also stored as the user's own number.
        assertEquals("13811112222", AppUtils.getPrefString(group, "PREFS_MY_PHONE", ""));

        // The seeded data holds one group, so a successful create gives two, with the new one
        // second.
        backToMain(main, group, () -> MyApp.groups.size() == 2);
        assertEquals("Trip", MyApp.groups.get(1).getGroupName());
    }

    @Test
    public void anotherDeviceJoinsFromTheNoGroupDialog() throws Exception {
        // With this ANDROID_ID the main screen starts for a device in no seeded group, so it finds
        // no groups and shows the no-group dialog.
        Settings.Secure.putString(TestSupport.app().getContentResolver(), Settings.Secure.ANDROID_ID, OTHER.toLowerCase());
        MainActivity4 main = TestSupport.mainScreen();
        assertTrue(MyApp.groups.isEmpty());
        // The dialog's positive button starts GroupActivity for result, and enter then picks that
        // activity up.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GroupActivity group = enter(main);
        group.getSupportActionBar().getTabAt(1).select();
        AddGroupFragment form = page(group, AddGroupFragment.class);
        // The number and password are those of the seeded Family group, and the privacy box is
        // ticked before confirming.
        fill(form, R.id.etGroupNo, "13800000000", R.id.etGroupPassword, "1234", R.id.etNickname, "Sis");
        ((CheckBox) form.getView().findViewById(R.id.cbPrivacy)).setChecked(true);
        click(form, R.id.btnConfirm);
        TestSupport.waitFor(() -> group.getString(R.string.add_group_success).equals(ShadowToast.getTextOfLatestToast()));

        backToMain(main, group, () -> !MyApp.groups.isEmpty());
        assertEquals("Family", MyApp.groups.get(0).getGroupName());
        // The joined nickname also appears among the main screen's texts.
        assertTrue(TestSupport.texts(main.getWindow().getDecorView()).contains("Sis"));
    }

    @Test
    public void groupLongPressInvitesEditsAndDeletes() throws Exception {
        MainActivity4 main = TestSupport.mainScreen();
        shadowOf(main).clickMenuItem(R.id.menu_group);
        GroupActivity group = enter(main);
        GroupListFragment list = allGroups(group);

        LongPressGroupActivity menu = longPress(group, list, 0, LongPressGroupActivity.class);
        assertEquals("Family", menu.getTitle().toString());
        menu.findViewById(R.id.llInvite).performClick();
        // Invite ends the menu; once its result reaches GroupActivity, the share chooser must
        // carry the group's name, number and password.
        result(group, menu);
        assertShare(group, "Family", "13800000000", "1234");

        menu = longPress(group, list, 0, LongPressGroupActivity.class);
        menu.findViewById(R.id.llEdit).performClick();
        menu.groupNameInput.setText("Home");
        menu.groupPwdInput.setText("4321");
        menu.findViewById(R.id.btnConfirm).performClick();
        result(group, menu);
        // The list's own maps are refilled by the download that follows an accepted edit, so the
        // test waits there for the new name and password.
        TestSupport.waitFor(() -> "Home".equals(list.groups.get(0).get("gnm")) && "4321".equals(list.groups.get(0).get("gpd")));

        menu = longPress(group, list, 0, LongPressGroupActivity.class);
        menu.findViewById(R.id.llDelete).performClick();
        menu.findViewById(R.id.btnConfirm).performClick();
        result(group, menu);
        // After the delete the refreshed list is empty; back on the main screen, the top bar is
        // hidden and every marker overlay is removed.
        TestSupport.waitFor(() -> list.groups.isEmpty());
        backToMain(main, group, () -> MyApp.groups.isEmpty());
        assertEquals(View.GONE, main.findViewById(R.id.top_bar).getVisibility());
        for (Overlay marker : main.baiduMap.getOverlays()) assertTrue(marker.isRemoved());
    }

    @Test
    public void memberLongPressEditsOwnEntrySavesAnothersPhoneAndDeletes() throws Exception {
        MainActivity4 main = TestSupport.mainScreen();
        GroupActivity group = open(main);
        GroupListFragment list = allGroups(group);

        // With the first group expanded, flat position 0 is its header and its members start at 1:
        // row 1 is the own entry "Me" and row 3 is "Dad".
        LongPressMemberActivity menu = longPress(group, list, 1, LongPressMemberActivity.class);
        assertEquals("Me", menu.getTitle().toString());
        menu.findViewById(R.id.llEdit).performClick();
        menu.nicknameInput.setText("Dana");
        menu.findViewById(R.id.btnConfirm).performClick();
        result(group, menu);
        TestSupport.waitFor(() -> "Dana".equals(list.children.get(0).get(0).get("nn")));

        menu = longPress(group, list, 3, LongPressMemberActivity.class);
        assertEquals("Dad", menu.getTitle().toString());
        menu.findViewById(R.id.llEdit).performClick();
        menu.phoneInput.setText("13955556666");
        menu.findViewById(R.id.btnConfirm).performClick();
        // Editing another member's phone ends the menu with result code 0, so onActivityResult
        // sends no command; the number is found in the menu's database under that member's id.
        assertEquals(0, shadowOf(menu).getResultCode());
        assertEquals("13955556666", menu.database.getPhone("4441440000000002"));

        menu = longPress(group, list, 2, LongPressMemberActivity.class);
        menu.findViewById(R.id.llDelete).performClick();
        menu.findViewById(R.id.btnConfirm).performClick();
        result(group, menu);
        // Deleting row 2 leaves two members, so the entry that was row 3 is now child index 1.
        TestSupport.waitFor(() -> list.children.get(0).size() == 2);
        assertEquals("13900000002", list.children.get(0).get(1).get("ph"));

        backToMain(main, group, () -> MyApp.groups.get(0).getListMember().size() == 2);
        String texts = TestSupport.texts(main.getWindow().getDecorView());
        // Passing texts as the message shows the main screen's texts if the check fails.
        assertTrue(texts, texts.contains("Dana") && !texts.contains("Mom"));
    }

    @Test
    public void tabsAndPagerStayInStepAndUpReturnsToTheMainScreen() throws Exception {
        MainActivity4 main = TestSupport.mainScreen();
        GroupActivity group = open(main);
        ActionBar bar = group.getSupportActionBar();
        ViewPager pager = group.findViewById(R.id.pager);
        bar.getTabAt(2).select();
        // Selecting tab 2 moves the pager to page 2, and moving the pager to page 1 selects tab 1,
        // so the two stay in step both ways.
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertEquals(1, bar.getSelectedNavigationIndex());
        Toolbar toolbar = group.findViewById(R.id.action_bar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The Up control is an ImageButton child of the toolbar, so every ImageButton child is
            // clicked.
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick(); // Up
        }
        assertTrue(group.isFinishing());
        assertEquals(1, shadowOf(group).getResultCode());
    }

    @Test
    public void newGroupChecksNameNumberLengthByLocalePasswordAndNicknameInOrder() throws Exception {
        MainActivity4 main = TestSupport.mainScreen();
        // This is set after the main screen starts. Under Locale.CHINA a 10-digit group number is
        // refused with error_mobileno, and an 11-digit one passes.
        Locale.setDefault(Locale.CHINA);
        ActivityController<GroupActivity> screen = openClosable(main);
        GroupActivity group = screen.get();
        NewGroupFragment form = page(group, NewGroupFragment.class);
        // The name is still empty, so the first confirm fails on it. Each following fill repairs
        // one field, which shows the checks run in the order name, number, password, nickname.
        fill(form, R.id.etGroupNo, "1380000000", R.id.etGroupPassword, "123");
        String empty = group.getString(R.string.cannot_be_empty);
        confirm(form, empty);
        fill(form, R.id.etGroupName, "Trip");
        confirm(form, group.getString(R.string.error_mobileno));
        fill(form, R.id.etGroupNo, "13800000000");
        confirm(form, group.getString(R.string.atleast_4_numbers));
        fill(form, R.id.etGroupPassword, "1234");
        confirm(form, empty);
        fill(form, R.id.etNickname, "Me");
        // All fields now pass, and 13800000000 is the seeded Family group's number, so the server
        // reports a conflict.
        confirm(form, group.getString(R.string.new_group_conflict));
        // After the screen is destroyed, the form's result method is called directly and must
        // still show its toast.
        screen.pause().stop().destroy(); // a reply that comes after the user has left
        form.handleNewGroupResult("{\"total\":0}");
        assertEquals(group.getString(R.string.new_group_conflict), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void joinWaitsForThePrivacyBoxAndShowsTheMessageOfEachTotal() throws Exception {
        MainActivity4 main = TestSupport.mainScreen();
        ActivityController<GroupActivity> screen = openClosable(main);
        GroupActivity group = screen.get();
        group.getSupportActionBar().getTabAt(1).select();
        AddGroupFragment form = page(group, AddGroupFragment.class);
        fill(form, R.id.etGroupNo, "13800000000", R.id.etGroupPassword, "1234");
        click(form, R.id.btnConfirm);
        // The pause and idle leave time for any reply; while the privacy box is clear, no toast
        // appears at all, not even the empty-nickname one.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(0, ShadowToast.shownToastCount());
        ((CheckBox) form.getView().findViewById(R.id.cbPrivacy)).setChecked(true);
        confirm(form, group.getString(R.string.cannot_be_empty));
        fill(form, R.id.etNickname, "Me");
        // The own device is already a member of the seeded Family group, which is reported as a
        // conflict.
        confirm(form, group.getString(R.string.add_group_conflict));
        fill(form, R.id.etGroupPassword, "9999");
        confirm(form, group.getString(R.string.add_group_fail));
        // A total without a fixed message is shown as add_group_unknown, a colon and the raw
        // reply; -2 has its own text.
        form.onAddGroupResult("{\"total\":-2}");
        assertEquals(group.getString(R.string.add_group_error), ShadowToast.getTextOfLatestToast());
        form.onAddGroupResult("{\"total\":7}");
        assertEquals(group.getString(R.string.add_group_unknown) + ":{\"total\":7}", ShadowToast.getTextOfLatestToast());
        screen.pause().stop().destroy(); // a reply that comes after the user has left
        form.onAddGroupResult("{\"total\":0}");
        assertEquals(group.getString(R.string.add_group_conflict), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyTheCreatorMayEditOrDeleteAndTheEditDialogsCheckTheirFields() throws Exception {
        // Adds a group Club whose gai is OTHER and whose members are OTHER and the own device,
        // next to the seeded Family group.
        TrackerServer.seed("{\"groups\":[{\"gno\":\"777000\",\"gnm\":\"Club\",\"gpd\":\"5555\",\"gai\":\"" + OTHER
                + "\",\"members\":[{\"ai\":\"" + OTHER + "\",\"nn\":\"Bo\"},{\"ai\":\"$SELF\",\"nn\":\"Me\"}]}]}", TestSupport.SELF);
        MainActivity4 main = TestSupport.mainScreen();
        GroupActivity group = open(main);
        GroupListFragment list = allGroups(group);
        TestSupport.waitFor(() -> list.groups.size() == 2);
        // Flat position 4 is Club's header: Family's header is 0 and its three members are rows 1
        // to 3.
        LongPressGroupActivity club = longPress(group, list, 4, LongPressGroupActivity.class);
        assertEquals("Club", club.getTitle().toString());
        // Edit and delete are hidden in a group whose gai is another device.
        assertEquals(View.GONE, club.findViewById(R.id.llEdit).getVisibility());
        assertEquals(View.GONE, club.findViewById(R.id.llDelete).getVisibility());

        LongPressGroupActivity family = longPress(group, list, 0, LongPressGroupActivity.class);
        assertEquals(View.VISIBLE, family.findViewById(R.id.llDelete).getVisibility());
        family.findViewById(R.id.llEdit).performClick();
        family.groupNameInput.setText("");
        family.findViewById(R.id.btnConfirm).performClick();
        // An empty name is refused, and so is the three-digit password, as shorter than four
        // digits; the menu stays open after both.
        assertEquals(group.getString(R.string.empty_group_info), ShadowToast.getTextOfLatestToast());
        family.groupNameInput.setText("Home");
        family.groupPwdInput.setText("123");
        family.findViewById(R.id.btnConfirm).performClick();
        assertEquals(group.getString(R.string.atleast_4_numbers), ShadowToast.getTextOfLatestToast());
        assertFalse(family.isFinishing());

        LongPressMemberActivity me = longPress(group, list, 1, LongPressMemberActivity.class);
        me.findViewById(R.id.llEdit).performClick();
        // A single space counts as an empty nickname.
        me.nicknameInput.setText(" ");
        me.findViewById(R.id.btnConfirm).performClick();
        assertEquals(group.getString(R.string.empty_member_name), ShadowToast.getTextOfLatestToast());
        assertFalse(me.isFinishing());
    }

    // ---- helpers ----

    /** The group screen through the side menu's Group entry. */
    private GroupActivity open(MainActivity4 main) {
        // The side menu's Group button starts GroupActivity, and enter takes the started activity.
        main.findViewById(R.id.button_group_menu).performClick();
        return enter(main);
    }

    /** The group screen through the side menu, with its controller so that a test can close it. */
    private static ActivityController<GroupActivity> openClosable(MainActivity4 main) {
        main.findViewById(R.id.button_group_menu).performClick();
        // getNextStartedActivity takes the intent without recording it in request or toGroup, so
        // result and backToMain are not used with a screen opened this way; the controller lets
        // the test destroy it.
        return Robolectric.buildActivity(GroupActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    /** The group screen the main screen has started. */
    private GroupActivity enter(MainActivity4 main) {
        GroupActivity group = follow(main, GroupActivity.class);
        // The opening intent is kept apart because each later follow, such as a long press,
        // overwrites request.
        toGroup = request;
        return group;
    }

    /** Confirm, then a new toast with the text. */
    private static void confirm(Fragment form, String toast) throws Exception {
        // Counting first means a toast with the same text as the previous one still counts as new.
        int shown = ShadowToast.shownToastCount();
        click(form, R.id.btnConfirm);
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() > shown);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** The next activity started for result, its intent kept in request. */
    private <T extends Activity> T follow(Activity from, Class<T> type) {
        // peek leaves the started activity in the queue, where TestSupport.started takes it.
        request = shadowOf(from).peekNextStartedActivityForResult().intent;
        return TestSupport.started(from, type);
    }

    /** done's result to from, as the system delivers it. */
    private void result(Activity from, Activity done) {
        // The activity must already be finishing; its result code and data go to from with the
        // intent held in request.
        assertTrue(done.isFinishing());
        shadowOf(from).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /** Back to the main screen; its next download (the minute refresh) must satisfy cond. */
    private void backToMain(MainActivity4 main, GroupActivity group, BooleanSupplier cond) throws Exception {
        // The back press finishes GroupActivity, and request is reset to the opening intent so the
        // main screen receives the result under its own request.
        group.onBackPressed();
        request = toGroup;
        result(main, group);
        // Sixty seconds of main-looper time reach the main screen's minute refresh; its download
        // runs elsewhere, so cond is polled afterwards.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        TestSupport.waitFor(cond);
    }

    private <T extends Activity> T longPress(GroupActivity group, GroupListFragment list, int flat, Class<T> type) {
        ExpandableListView view = (ExpandableListView) list.getView();
        // The long-click listener is called directly with a null view at flat position flat and
        // must report the press as handled; the menu it starts is then followed.
        assertTrue(view.getOnItemLongClickListener().onItemLongClick(view, null, flat, view.getItemIdAtPosition(flat)));
        return follow(group, type);
    }

    private static GroupListFragment allGroups(GroupActivity group) throws Exception {
        group.getSupportActionBar().getTabAt(2).select();
        GroupListFragment list = page(group, GroupListFragment.class);
        // Waits until the download has filled the groups and one member list for each of them.
        TestSupport.waitFor(() -> list.groups.size() > 0 && list.children.size() == list.groups.size());
        return list;
    }

    private static <T extends Fragment> T page(GroupActivity group, Class<T> type) {
        // Idling lets the pager attach the fragment of a newly selected tab.
        ShadowLooper.idleMainLooper();
        for (Fragment f : group.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static void fill(Fragment form, Object... idsAndTexts) {
        // The arguments come in pairs of view id and text, and each EditText is filled in that
        // order.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) form.getView().findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    private static void click(Fragment form, int id) {
        form.getView().findViewById(id).performClick();
    }

    private static void assertShare(Activity from, String... parts) {
        Intent chooser = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT. Each part must appear
        // somewhere in its text, and that text is the failure message.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        for (String p : parts) assertTrue(text, text.contains(p));
    }
}
