package com.brivador.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.roughike.bottombar.BottomBarTab;
import com.brivador.android.data.TLog;
import com.brivador.android.hammerhead.ProfileActivity;
import com.brivador.android.hammerhead.R;
import com.brivador.android.mainFragments.ClockInFragment;
import com.brivador.android.mainFragments.ManageJobcodeListFragment;
import com.brivador.android.mainFragments.MoreFragment;
import com.brivador.android.mainFragments.OnBreakFragment;
import com.brivador.android.mainFragments.OverviewFragment;
import com.brivador.android.mainFragments.ScheduleFragment;
import com.brivador.android.mainFragments.TimesheetListMainFragment;
import com.brivador.android.mainFragments.ViewCurrentTimesheetFragment;
import com.brivador.android.mainFragments.WhosWorkingFragment;
import com.brivador.android.modules.Crew.CrewListMainFragment;
import com.brivador.android.modules.NotificationCenter.NotificationsListFragment;
import com.brivador.android.modules.PTO.PtoListFragment;
import com.brivador.android.objects.BrivaDorUser;

import java.util.ArrayList;

abstract public class TSMNavigationController extends BrivaDorActivity {

    protected static final int mTabZero = 0;
    protected static final int mTabOne = 1;
    protected static final int mTabTwo = 2;
    protected static final int mTabThree = 3;
    protected static final int mTabFour = 4;

    /**
     * Tab ids 0 to 4 share values with the mTab constants; TSMTabModal (0) has no tab class or
     * bottom bar tab.
     */
    public static final int TSMTabModal = mTabZero;
    public static final int TSMTabOverview = mTabOne;
    public static final int TSMTabTimecard = mTabTwo;
    public static final int TSMTabTimesheets = mTabThree;
    public static final int TSMTabSchedule = mTabFour;
    public static final int TSMTabCrew = 5;
    public static final int TSMTabWhosWorking = 6;
    public static final int TSMTabManageJobcodes = 7;
    public static final int TSMTabPto = 8;
    public static final int TSMTabNotifications = 9;
    public static final int TSMTabMore = 10;

    protected Bundle currentBundle;

    protected SparseArray<BrivaDorBackStack> mBackStacks;

    public LeftIconType leftIconType = LeftIconType.BACK;

    /**
     * Uses the runtime class, so each subclass logs under its own name.
     */
    private final String LOG_TAG = this.getClass().getName();

    /**
     * Selects the backstack that the overloads without a backStackId push to and pop from.
     */
    public int mCurrentTab = mTabZero;

    /* **********************************************
     *
     *                LIFECYCLE METHODS
     *
     ************************************************
     */

    @Override
    protected void onCreate(Bundle savedInstanceState, String gaTrackScreenName) {
        super.onCreate(savedInstanceState, gaTrackScreenName);

        setContentView(savedInstanceState);
    }

    /* **********************************************
     *
     *                 OVERRIDDEN METHODS
     *
     ************************************************
     */

    public void setContentView(@Nullable Bundle savedInstanceState) {

        // Inflated with a null parent, so the root's layout_ attributes are ignored and
        // super.setContentView fills the window with it.
        RelativeLayout fullView = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_layout, null);

        super.setContentView(fullView);
    }

    @Override
    public void onToolbarItemSelected(View view) {
        BrivaDorFragment currentFragment = getCurrentFragment();

        // All handled ids forward the same id to the current fragment and differ only in the log
        // line; search and refresh are not handled here and fall to the default branch.
        switch (view.getId()) {
            case R.id.toolbar_addIcon:
                TLog.info(LOG_TAG, "User selected add icon");

                currentFragment.onMenuItemSelected(view.getId());
                break;
            case R.id.toolbar_deleteIcon:
                TLog.info(LOG_TAG, "User selected delete icon");

                currentFragment.onMenuItemSelected(view.getId());
                break;
            case R.id.toolbar_editIcon:
                TLog.info(LOG_TAG, "User selected edit icon");

                currentFragment.onMenuItemSelected(view.getId());
                break;
            case R.id.toolbar_locationPinIcon:
                TLog.info(LOG_TAG, "User selected location pin icon");

                currentFragment.onMenuItemSelected(view.getId());
                break;
            case R.id.toolbar_moreIcon:
                TLog.info(LOG_TAG, "User selected more icon");

                currentFragment.onMenuItemSelected(view.getId());
                break;
            case R.id.toolbar_saveIcon:
                TLog.info(LOG_TAG, "User selected save icon");

                currentFragment.onMenuItemSelected(view.getId());
                break;
            case R.id.toolbar_secondTextIcon:
                TLog.info(LOG_TAG, "User selected second text icon");

                currentFragment.onMenuItemSelected(view.getId());
                break;
            case R.id.toolbar_shareIcon:
                TLog.info(LOG_TAG, "User selected share icon");

                currentFragment.onMenuItemSelected(view.getId());
                break;
            case R.id.toolbar_textIcon:
                TLog.info(LOG_TAG, "User selected text icon");

                currentFragment.onMenuItemSelected(view.getId());
                break;
            default:
                TLog.info(LOG_TAG, "Unknown toolbar item selected");
                break;
        }
    }

    @Override
    public void redrawNavigationBar() {

        setLeftToolbarItemIcon(isFragmentRoot(), leftIconType);

        colorNavigationBar();
        showToolbarShadowDivider(true);

        // Every action item is hidden on each redraw; the current fragment must re-show the ones
        // it needs after calling this.
        setActionMenuItemVisibility(R.id.toolbar_buttonContainer, View.GONE);
        setActionMenuItemVisibility(R.id.toolbar_textIcon, View.GONE);
        setActionMenuItemVisibility(R.id.toolbar_secondTextIcon, View.GONE);
        setActionMenuItemVisibility(R.id.toolbar_addIcon, View.GONE);
        setActionMenuItemVisibility(R.id.toolbar_locationPinIcon, View.GONE);
        setActionMenuItemVisibility(R.id.toolbar_searchIcon, View.GONE);
        setActionMenuItemVisibility(R.id.toolbar_saveIcon, View.GONE);
        setActionMenuItemVisibility(R.id.toolbar_editIcon, View.GONE);
        setActionMenuItemVisibility(R.id.toolbar_moreIcon, View.GONE);
        setActionMenuItemVisibility(R.id.toolbar_shareIcon, View.GONE);
        setActionMenuItemVisibility(R.id.toolbar_deleteIcon, View.GONE);
        setActionMenuItemVisibility(R.id.toolbar_refreshIcon, View.GONE);
        // The text icon's enabled state is reset here so a disabled state set by the previous
        // screen doesn't carry over.
        setActionMenuItemEnabled(R.id.toolbar_textIcon, true);
    }

    @Override
    public void leftToolbarItemPressed(View v) {
        TLog.info(LOG_TAG, "User selected left item from top bar.");

        // At the root of the stack the left button opens the ProfileActivity, otherwise it goes back.
        if (isFragmentRoot()) {
            Intent profileIntent = new Intent(TSMNavigationController.this, ProfileActivity.class);
            startActivity(profileIntent);
        } else {
            onBackPressed();
        }
    }

    @Override
    public void repaint() {
        BrivaDorFragment currentFragment = getCurrentFragment();
        // Make sure we have an instance to a fragment and we aren't unit testing.
        if (currentFragment != null && !dataHelper.isUnitTesting()) {
            // If we have a window focus, call repaint.
            if (hasWindowFocus()) {
                currentFragment.repaint();
            } else {
                // If we don't have a window focus, then we should redraw the navigation bar.
                currentFragment.redrawNavigationBar();
            }
        }
    }

    @Override
    protected void syncComplete(boolean force) {
        // If we have window focus, call syncComplete.
        if (hasWindowFocus()) {
            // Make sure current fragment is valid.
            if (getCurrentFragment() != null && !dataHelper.isUnitTesting()) {
                getCurrentFragment().syncComplete(force);
            }
        }
    }

    @Override
    protected void onFragmentRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (getCurrentFragment() != null && !dataHelper.isUnitTesting()) {
            getCurrentFragment().onFragmentRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /* **********************************************
     *
     *               NAV HELPER METHODS
     *
     ************************************************
     */

    public Fragment startFragment(Class fragmentClass) {
        // Defaults: no arguments, save the old fragment, current tab, animated.
        return startFragment(fragmentClass, null, true, mCurrentTab, true);
    }

    public Fragment startFragment(Class fragmentClass, Bundle bundle) {
        return startFragment(fragmentClass, bundle, true, mCurrentTab, true);
    }

    /**
     * Passing false replaces the current fragment without saving it, so finishFragment skips over
     * it.
     */
    public Fragment startFragment(Class fragmentClass, Boolean addOldToBackStack) {
        return startFragment(fragmentClass, null, addOldToBackStack, mCurrentTab, true);
    }

    /**
     * Puts several fragments on the current tab's backstack and shows the last one.
     * <p>This method does the following:
     * <p>   1. Saves the existing fragment to the current tab's backstack
     * <p>   2. Creates an instance of every fragment but the last and pushes it onto the backstack
     * <p>   3. Shows the last fragment in the layout container
     *
     * @param fragments - the fragment classes, the last one is shown in the layout container.
     * @param bundles   - the arguments for each fragment, same size as fragments.
     * @return the fragment shown, or null.
     */
    public Fragment startFragments(ArrayList<Class> fragments, ArrayList<Bundle> bundles) {
        Fragment newFragment = null;

        // On a size mismatch nothing is pushed or shown and null is returned. Both lists must also
        // hold at least one element, because the last index is read below.
        if (fragments.size() != bundles.size()) {
            TLog.error(LOG_TAG, "startFragments - You must have the same size array of fragments to bundles");
        } else {
            TLog.info(LOG_TAG, "------");
            TLog.info(LOG_TAG, "Adding fragments to backstack started");

            FragmentManager fm = getSupportFragmentManager();

            BrivaDorBackStack currentBackstack = mBackStacks.get(mCurrentTab);
            if (currentBackstack == null) {
                TLog.error(LOG_TAG, "Current backstack is null! BackstackId: " + mCurrentTab + ", Backstacks: " + mBackStacks);
            } else {
                Fragment prevFragment = fm.findFragmentById(R.id.activity_layout_content);
                if (prevFragment != null)
                    currentBackstack.push(fm, prevFragment);

                // Every class but the last is pushed in list order. For example, with [A, B, C]
                // the stack gains the current fragment, then A, then B, and C is shown, so
                // finishing C returns to B.
                for (int i = 0; i < fragments.size() - 1; i++) {
                    TLog.info(LOG_TAG, "Current backstack: " + currentBackstack.toString());

                    newFragment = null;

                    try {
                        TLog.info(LOG_TAG, "Fragment does NOT exist on the current backstack, creating new instance...");
                        newFragment = (Fragment) fragments.get(i).newInstance();
                    } catch (Exception ex) {
                        TLog.error(LOG_TAG, "Error while instantiating new fragment to show. Stack: " + Log.getStackTraceString(ex));
                    }

                    // send all our extras to the new fragment
                    newFragment.setArguments((bundles.get(i) == null) ? new Bundle() : bundles.get(i));

                    TLog.info(LOG_TAG, "Passing arguments to fragment: " + newFragment.getArguments());

                    FragmentTransaction tr = fm.beginTransaction();
                    // Added with only a tag and no container, so these fragments never appear on
                    // screen; they exist only to become backstack entries below the last one.
                    tr.add(newFragment, newFragment.getClass().getSimpleName());
                    // commitNow runs synchronously, so the fragment is already in the manager when
                    // push receives it on the next line.
                    tr.commitNow();

                    currentBackstack.push(fm, newFragment);
                }

                TLog.info(LOG_TAG, "Adding fragments to backstack completed");
                TLog.info(LOG_TAG, "------");

                // The previous fragment was already pushed above, so addOldToBackStack is false
                // here; passing true would push the last pre-built fragment a second time.
                newFragment = startFragment(fragments.get(fragments.size() - 1), bundles.get(bundles.size() - 1), false, mCurrentTab, true);
            }
        }

        return newFragment;
    }

    /**
     * Slides in a new FragmentController to the layout container.
     * <p>This method does the following:
     * <p>   1. Create an instance of the fragment
     * <p>   2. Attach the created instance to the main layout container
     * <p>   3. Show it in the layout container
     * <p>   4. Saves existing FragmentController to the current tabs backstack, used with finishFragment method.
     *
     * @param fragmentClass     - the fragment controller to show in the layout container.
     * @param bundleToPass      - the arguments passed to the new fragment
     * @param addOldToBackStack - if we should save the old fragment to backstack, used to finishFragment
     * @param backStackId       - the backstack id, one backstack per tab
     * @param animate           - if we want to animate the transition in and out
     */
    public Fragment startFragment(Class fragmentClass, Bundle bundleToPass, boolean addOldToBackStack, int backStackId, boolean animate) {
        TLog.info(LOG_TAG, "------");
        TLog.info(LOG_TAG, "startFragment started");

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tr = fm.beginTransaction();

        if (animate)
            tr.setCustomAnimations(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left, R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);

        Fragment fragment = null;
        // Read before the replace; commit() below is asynchronous, so the container still reports
        // the outgoing fragment until the transaction runs.
        Fragment prevFragment = fm.findFragmentById(R.id.activity_layout_content);

        BrivaDorBackStack currentBackstack = mBackStacks.get(backStackId);
        // With no stack for backStackId, no transaction is committed and null is returned.
        if (currentBackstack == null) {
            TLog.error(LOG_TAG, "Current backstack is null! BackstackId: " + backStackId + ", Backstacks: " + mBackStacks);
        } else {
            TLog.info(LOG_TAG, "Current backstack: " + currentBackstack.toString());

            try {
                TLog.info(LOG_TAG, "Fragment does NOT exist on the current backstack, creating new instance...");
                fragment = (Fragment) fragmentClass.newInstance();
            } catch (Exception ex) {
                TLog.error(LOG_TAG, "Error while instantiating new fragment to show. Stack: " + Log.getStackTraceString(ex));
            }

            // send all our extras to the new fragment
            fragment.setArguments((bundleToPass == null) ? new Bundle() : bundleToPass);

            TLog.info(LOG_TAG, "Passing arguments to fragment: " + fragment.getArguments());
            TLog.info(LOG_TAG, "Showing " + fragment.getClass().getSimpleName() + " on screen.");

            tr.replace(R.id.activity_layout_content, fragment, fragment.getClass().getSimpleName());
            tr.commit();

            // The outgoing fragment is saved only after the new one is committed, and only when
            // the container actually held one.
            if (prevFragment != null && addOldToBackStack) {
                TLog.info(LOG_TAG, "Adding " + prevFragment.getClass().getSimpleName() + " to the current backstack.");
                currentBackstack.push(fm, prevFragment);
            }

            TLog.info(LOG_TAG, "startFragment completed");
            TLog.info(LOG_TAG, "------");
        }

        return fragment;
    }

    /**
     * Closes the top most fragment from the backstack, animated true by default.
     *
     * @return Returns true if we were able to close the fragment, false if no more fragments left on backstack.
     */
    public boolean finishFragment() {
        return finishFragment(getCurrentBackStack(), null, null, true);
    }

    /**
     * Closes the top most fragment from the backstack, animated true by default.
     *
     * @return Returns true if we were able to close the fragment, false if no more fragments left on backstack.
     */
    public boolean finishFragment(Bundle resultBundle) {
        // The result reaches the restored fragment's arguments under the "resultBundle" key.
        return finishFragment(getCurrentBackStack(), resultBundle, null, true);
    }

    /**
     * Closes the top most fragment from the backstack, animated true by default.
     *
     * @return Returns true if we were able to close the fragment, false if no more fragments left on backstack.
     */
    public boolean finishFragment(Bundle resultBundle, Class classToPopTo) {
        return finishFragment(getCurrentBackStack(), resultBundle, classToPopTo, true);
    }

    /**
     * Closes the top most fragment from the backstack.
     * <p>This method does the following:
     * <p>   1. Pops an entry from the backstack (or pops to the given class)
     * <p>   2. Creates new instance of the popped MyBackStackEntry
     * <p>   3. Replaces the fragment in the layout container with it
     *
     * @return Returns true if we were able to close the fragment, false if no more fragments left on backstack.
     */
    public boolean finishFragment(BrivaDorBackStack backstack, Bundle resultBundle, Class classToPopTo, Boolean animated) {
        boolean result = false;

        TLog.info(LOG_TAG, "------");
        TLog.info(LOG_TAG, "finishFragment started");

        // Search is collapsed before popping so the screen being left doesn't keep an open query
        // or its listeners.
        clearSearch();

        // backstack must be non-null; toString is called on it before any check.
        TLog.info(LOG_TAG, "Current backstack: " + backstack.toString());

        MyBackStackEntry entry;
        if (classToPopTo != null) {
            TLog.info(LOG_TAG, "Popping to class (if exist on backstack): " + classToPopTo.getSimpleName());
            // Pops to the given class if it is on the stack; otherwise the plain top entry is
            // popped.
            entry = backstack.popToClass(classToPopTo);
        } else {
            entry = backstack.pop();
        }

        if (entry != null) {
            TLog.info(LOG_TAG, "Popping to: " + entry.toString());
            TLog.info(LOG_TAG, "Re-inflating our fragment...");

            Fragment frg = entry.recreate(this);

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction tr = fm.beginTransaction();

            if (animated)
                tr.setCustomAnimations(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right, R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);

            Bundle resultBundle1 = frg.getArguments();
            // With no result, keys left from an earlier finish are stripped so the recreated
            // fragment doesn't act on a stale result, tab class or class list; otherwise the
            // result is nested under "resultBundle".
            if (resultBundle == null) {
                resultBundle1.remove("resultBundle");    // remove the previous resultBundle

                resultBundle1.remove("tabClass");    // remove the previous tabClass
                resultBundle1.remove("moreClassNames");    // remove the previous moreClassNames
            } else
                resultBundle1.putBundle("resultBundle", resultBundle);

            TLog.info(LOG_TAG, "Passing arguments to fragment: " + resultBundle1.toString());

            frg.setArguments(resultBundle1);

            TLog.info(LOG_TAG, "Showing " + frg.getClass().getSimpleName() + " on screen.");

            tr.replace(R.id.activity_layout_content, frg, frg.getClass().getSimpleName());
            tr.commit();
            try {
                // Forces the replace to run now so getCurrentFragment sees the restored fragment
                // as soon as this returns; a failure here is only logged and the method still
                // returns true.
                fm.executePendingTransactions();
            } catch (Exception e) {
                TLog.error(LOG_TAG, "LayoutActivity - finishFragment - stacktrace: \n" + Log.getStackTraceString(e));
            }

            result = true;

            TLog.info(LOG_TAG, "finishFragment completed");
            TLog.info(LOG_TAG, "------");
        } else {
            // no more previous backstack entries
            TLog.info(LOG_TAG, "No previous backstack entry, returning false. This should either exit them to the main android screen, or to Timecard tab.");
            TLog.info(LOG_TAG, "finishFragment completed");
            TLog.info(LOG_TAG, "------");
        }

        // False only when the stack had no entry to pop (or no entry of classToPopTo); the screen
        // is then left unchanged.
        return result;
    }

    public void destroyCurrentFragment() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment prevFragment = fm.findFragmentById(R.id.activity_layout_content);

        if (prevFragment != null) {
            fm.beginTransaction()
              .remove(prevFragment)
              .commit();

            // Runs the removal immediately, so the content container is empty when this returns.
            fm.executePendingTransactions();
        }
    }

    public void clearAllNavigationStacks() {
        for (int i = 0; i < mBackStacks.size(); i++) {
            // SparseArray.get looks up by key, not by position, so this loop reaches every stack
            // only while the keys run 0..size()-1 with no gaps.
            BrivaDorBackStack backStack = mBackStacks.get(i);
            backStack.clearStack();
        }
    }

    public void clearSearch() {
        Toolbar toolbar = (Toolbar) findViewById(com.google.android.gms.R.id.toolbar);

        SearchView searchView = (SearchView) toolbar.findViewById(R.id.toolbar_searchIcon);

        // Listeners are detached first so the clearFocus, setQuery and setIconified calls below
        // don't invoke callbacks still registered by the previous fragment.
        searchView.setOnCloseListener(null);
        searchView.setOnQueryTextListener(null);
        searchView.setOnQueryTextFocusChangeListener(null);
        searchView.setOnSuggestionListener(null);
        searchView.setOnSearchClickListener(null);
        searchView.clearFocus();

        // false keeps the empty query from being submitted.
        searchView.setQuery("", false);
        searchView.setIconified(true);
    }

    public void popToRoot(BrivaDorBackStack backstack) {
        // Leaves exactly one entry; a stack with 0 or 1 entries is unchanged. Because
        // isFragmentRoot requires size 0, the tab is not at root after this.
        while (backstack.getSize() > 1) {
            backstack.pop();
        }
    }

    /* **********************************************
     *
     *                PUBLIC METHODS
     *
     ************************************************
     */

    protected BrivaDorFragment getCurrentFragment() {

        FragmentManager fm = getSupportFragmentManager();
        Fragment currentFragment = fm.findFragmentById(R.id.activity_layout_content);

        // Null when the container is empty; anything placed in activity_layout_content must be a
        // BrivaDorFragment or this cast throws.
        return (BrivaDorFragment) currentFragment;
    }

    public boolean isFragmentRoot() {
        // Root means nothing has been saved on the current tab's backstack, which decides whether
        // the left toolbar button opens the profile or goes back.
        return (getCurrentBackStack().getSize() == 0);
    }

    public BrivaDorBackStack getCurrentBackStack() {
        // Null when no stack is registered for mCurrentTab; callers such as isFragmentRoot
        // dereference the result without checking.
        BrivaDorBackStack currentBackstack = mBackStacks.get(mCurrentTab);
        if (currentBackstack == null) {
            TLog.error(LOG_TAG, "Current backstack is null! BackstackId: " + mCurrentTab + ", Backstacks: " + mBackStacks);
        }

        return currentBackstack;
    }

    /**
     * Retrieves a backstack with id equal to tabId passed in.
     *
     * @param tabId the id of which tab/backstack we want to retrieve.
     * @return returns the backstack found, or null.
     */
    protected BrivaDorBackStack getBackStackFromArray(int tabId, SparseArray<BrivaDorBackStack> array) {
        for (int i = 0; i < array.size(); i++) {
            // Same key-as-index lookup as clearAllNavigationStacks: a stack stored under a key at
            // or above array.size() is never compared against tabId.
            BrivaDorBackStack stack = array.get(i);
            if (stack.tabId == tabId)
                return stack;
        }

        return null;
    }

    public Class getTabClass(int tabTag) {
        Class tabClass = null;

        switch (tabTag) {
            case TSMTabOverview:
                tabClass = OverviewFragment.class;
                break;
            case TSMTabTimecard:
                // Timecard depends on clock state: off the clock gives ClockInFragment, on the
                // clock and on break gives OnBreakFragment, otherwise
                // ViewCurrentTimesheetFragment.
                tabClass = (dataHelper.isUserOnTheClock(BrivaDorUser.getLoggedInUserId())) ? ((dataHelper.isUserOnBreak(BrivaDorUser.getLoggedInUserId()) ? OnBreakFragment.class : ViewCurrentTimesheetFragment.class)) : ClockInFragment.class;
                break;
            case TSMTabTimesheets:
                tabClass = TimesheetListMainFragment.class;
                break;
            case TSMTabSchedule:
                tabClass = ScheduleFragment.class;
                break;
            case TSMTabCrew:
                tabClass = CrewListMainFragment.class;
                break;
            case TSMTabWhosWorking:
                tabClass = WhosWorkingFragment.class;
                break;
            case TSMTabManageJobcodes:
                tabClass = ManageJobcodeListFragment.class;
                break;
            case TSMTabPto:
                tabClass = PtoListFragment.class;
                break;
            case TSMTabNotifications:
                tabClass = NotificationsListFragment.class;
                break;
            case TSMTabMore:
                tabClass = MoreFragment.class;
                break;
        }

        // TSMTabModal and any unlisted id return null.
        return tabClass;
    }

    public BottomBarTab getBottomBarTabForTabId(int tabId) {
        BottomBarTab bottomBarTab = null;

        switch (tabId) {
            case TSMTabOverview:
                // The icon is resolved from a drawable name kept in a string resource;
                // getIdentifier returns 0 when no drawable has that name.
                bottomBarTab = new BottomBarTab(TSMTabOverview, getResources().getIdentifier(getString(R.string.layout_overview_icon),
                        "drawable",
                        getPackageName()), R.string.layout_overview_title);
                break;
            case TSMTabTimecard:
                bottomBarTab = new BottomBarTab(TSMTabTimecard, getResources().getIdentifier(getString(R.string.layout_timecard_icon),
                        "drawable",
                        getPackageName()), R.string.layout_timecard_title);
                break;
            case TSMTabTimesheets:
                bottomBarTab = new BottomBarTab(TSMTabTimesheets, getResources().getIdentifier(getString(R.string.layout_timesheets_icon),
                        "drawable",
                        getPackageName()), R.string.layout_timesheets_title);
                break;
            case TSMTabSchedule:
                bottomBarTab = new BottomBarTab(TSMTabSchedule, getResources().getIdentifier(getString(R.string.layout_schedule_icon),
                        "drawable",
                        getPackageName()), R.string.layout_schedule_title);
                break;
            case TSMTabCrew:
                bottomBarTab = new BottomBarTab(TSMTabCrew, getResources().getIdentifier(getString(R.string.layout_crew_icon),
                        "drawable",
                        getPackageName()), R.string.layout_crew_title);
                break;
            case TSMTabWhosWorking:
                bottomBarTab = new BottomBarTab(TSMTabWhosWorking, getResources().getIdentifier(getString(R.string.layout_whosworking_icon),
                        "drawable",
                        getPackageName()), R.string.layout_whosworking_title);
                break;
            case TSMTabManageJobcodes:
                // Manage jobcodes uses the short title string, unlike the other tabs.
                bottomBarTab = new BottomBarTab(TSMTabManageJobcodes, getResources().getIdentifier(getString(R.string.layout_managejobcodes_icon),
                        "drawable",
                        getPackageName()), R.string.layout_managejobcodes_title_short);
                break;
            case TSMTabPto:
                bottomBarTab = new BottomBarTab(TSMTabPto, getResources().getIdentifier(getString(R.string.layout_pto_icon),
                        "drawable",
                        getPackageName()), R.string.layout_pto_title);
                break;
            case TSMTabNotifications:
                bottomBarTab = new BottomBarTab(TSMTabNotifications, getResources().getIdentifier(getString(R.string.layout_notifications_icon),
                        "drawable",
                        getPackageName()), R.string.layout_notifications_title);
                break;
            case TSMTabMore:
                bottomBarTab = new BottomBarTab(TSMTabMore, getResources().getIdentifier(getString(R.string.layout_more_icon),
                        "drawable",
                        getPackageName()), R.string.layout_more_title);
                break;
        }

        // Null for TSMTabModal and any unlisted id.
        return bottomBarTab;
    }

    public abstract void abort();

    public abstract void setTab(int tabId);
}
