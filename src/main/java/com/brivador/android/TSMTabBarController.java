/*
 * Runs a bottom tab bar in which each tab position owns its own fragment back stack. The stacks
 * are kept in mBackStacks, keyed by position. The Timesheets, Clock and Reports tabs come first.
 * Optional tabs are added when settings and permissions allow. When more than five tabs would
 * show, every tab from position four on is folded into a More tab, whose fragment is handed their
 * class names. A tab switch pushes the outgoing fragment onto its tab's stack and recreates the
 * top entry of the incoming one. Stacks and the current position survive recreation through
 * "stack::N" keys in the saved state, and intent extras can steer navigation on resume.
 */
package com.brivador.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.BottomBarTab;
import com.roughike.bottombar.OnTabClickListener;
import com.brivador.android.data.TLog;
import com.brivador.android.hammerhead.R;
import com.brivador.android.mainFragments.ClockInFragment;
import com.brivador.android.mainFragments.MoreFragment;
import com.brivador.android.objects.BrivaDorSetting;
import com.brivador.android.objects.BrivaDorUser;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;
import uk.co.deanwild.materialshowcaseview.target.ViewTarget;

/**
 * mBackStacks and mCurrentTab are keyed by bar position, not by tab ID. getTabIndex maps an ID to
 * the position it holds right now, and getDefaultClassForTabIndex maps a position back to a
 * fragment class.
 */
public class TSMTabBarController extends TSMNavigationController {

    /**
     * Attached in setupBottomBar from the setContentView override. Every tab method here
     * dereferences it without a null check.
     */
    protected BottomBar mBottomBar;

    private final String LOG_TAG = getClass().getName();

    /**
     * Stays false for the whole of onCreate, so tab selections made while the screen is being
     * built skip the BrivaDorMobile.isVisible check in the click listener. That includes the
     * deep-link setTab call.
     */
    private boolean tabBarInitialized = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Filled before super.onCreate runs, because getBottomBarTabs reads its entries by
        // position whenever the bar's items are built.
        mBackStacks = new SparseArray<BrivaDorBackStack>(5);

        // On a fresh start only the three fixed tabs get stacks. Optional and More stacks are
        // created on demand by getBottomBarTabs.
        if (savedInstanceState == null) {
            mBackStacks.put(TAB_INDEX_TIMESHEETS, new BrivaDorBackStack(TAB_ID_TIMESHEETS));
            mBackStacks.put(TAB_INDEX_CLOCK, new BrivaDorBackStack(TAB_ID_CLOCK));
            mBackStacks.put(TAB_INDEX_REPORTS, new BrivaDorBackStack(TAB_ID_REPORTS));
        } else {
            mBackStacks.put(TAB_INDEX_TIMESHEETS,
                    (BrivaDorBackStack) savedInstanceState.getParcelable("stack::0"));
            mBackStacks.put(TAB_INDEX_CLOCK,
                    (BrivaDorBackStack) savedInstanceState.getParcelable("stack::1"));
            mBackStacks.put(TAB_INDEX_REPORTS,
                    (BrivaDorBackStack) savedInstanceState.getParcelable("stack::2"));

            // The checks are nested the same way onSaveInstanceState writes the keys. A "stack::4"
            // entry is only written when "stack::3" was, so it is only read in that case.
            if (savedInstanceState.containsKey("stack::3")) {
                mBackStacks.put(TAB_INDEX_SCHEDULE,
                        (BrivaDorBackStack) savedInstanceState.getParcelable("stack::3"));
                if (savedInstanceState.containsKey("stack::4")) {
                    mBackStacks.put(TAB_INDEX_MORE,
                            (BrivaDorBackStack) savedInstanceState.getParcelable("stack::4"));
                }
            }
            // Restored so the tab listener's position != mCurrentTab check compares against the
            // tab that was showing before recreation.
            mCurrentTab = savedInstanceState.getInt("mCurrentTab");
        }

        super.onCreate(savedInstanceState, "TSMTabBarController");

        if (savedInstanceState == null) {
            this.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        }

        // A URI whose path equals /action/clockin, ignoring case, opens the Clock tab. Its query
        // parameters, turned into JSON, are handed to the ClockInFragment under the "uriString"
        // argument.
        Uri intentData = getIntent().getData();
        if (intentData != null && intentData.getPath().equalsIgnoreCase("/action/clockin")) {
            JSONObject uriJSON = processUriToObject(intentData);

            setTab(TAB_ID_CLOCK);
            // The arguments are only set if the Clock tab's current fragment is actually a
            // ClockInFragment after setTab. Otherwise the URI data is dropped.
            if (getCurrentFragment() instanceof ClockInFragment) {
                ClockInFragment clockInFragment = (ClockInFragment) getCurrentFragment();
                Bundle bundle = new Bundle();
                bundle.putString("uriString", uriJSON.toString());
                clockInFragment.setArguments(bundle);
            }
        }

        displayWhatsNew();

        // From here on, tab clicks made while BrivaDorMobile.isVisible is false are reverted
        // instead of followed.
        tabBarInitialized = true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets onResume read this intent's navigation extras rather
        // than those of the intent that started the activity.
        this.setIntent(intent);
    }

    @Override
    public void onBackPressed() {

        TLog.info(LOG_TAG, "onBackPressed");
        // The fragment is told about the back press before any stack is popped.
        BrivaDorFragment currentFragment = getCurrentFragment();
        currentFragment.onBackPressed();
        // If finishFragment does not pop anything, back from any tab other than Clock switches to
        // Clock. Only from Clock does the activity's default back handling run.
        if (!finishFragment()) {
            if (mCurrentTab != getTabIndex(TAB_ID_CLOCK)) {
                setTab(TAB_ID_CLOCK);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The tab set is rebuilt on each start, so the visible tabs follow whatever
        // shouldDisplayTab reports at that moment.
        refreshBottomBar();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // navigateToTabClass holds a tab ID, not a position, since setTab maps it through
        // getTabIndex. The value -1 means no tab switch was requested.
        int tabClass = getIntent().getIntExtra("navigateToTabClass", -1);
        Bundle tabBundledData = getIntent().getBundleExtra("tabBundledData");

        if (tabClass != -1) {
            setTab(tabClass, tabBundledData);
            FragmentManager fm = getSupportFragmentManager();
            // Runs the tab switch's transactions now, so any fragments started below land on top
            // of the new tab's fragment.
            fm.executePendingTransactions();
        }

        if (getIntent().hasExtra("nextFragments")) {
            ArrayList<String> fragList = getIntent().getStringArrayListExtra("nextFragments");

            // With bundles, every class name is resolved before anything starts, so one unknown
            // name aborts the whole chain. Without bundles, fragments start one at a time as they
            // resolve, so an unknown name stops the chain after the earlier ones have already
            // started.
            if (getIntent().hasExtra("nextBundles")) {
                ArrayList<Bundle> bundleList = getIntent().getParcelableArrayListExtra("nextBundles");

                try {
                    ArrayList<Class> fragments = new ArrayList<>();
                    for (String className : fragList) {
                        fragments.add(Class.forName(className));
                    }
                    startFragments(fragments, bundleList);
                } catch (ClassNotFoundException e) {
                    TLog.error(LOG_TAG, "LayoutActivity - onCreate - stacktrace:\n" + Log.getStackTraceString(e));
                }
            } else {
                try {
                    for (String className : fragList) {
                        Class aClass = Class.forName(className);
                        startFragment(aClass);
                    }
                } catch (ClassNotFoundException e) {
                    TLog.error(LOG_TAG, "LayoutActivity - onCreate - stacktrace:\n" + Log.getStackTraceString(e));
                }
            }
        }

        // Swaps in an empty intent so a later onResume does not replay the same navigation.
        setIntent(new Intent());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("stack::0", mBackStacks.get(TAB_INDEX_TIMESHEETS));
        outState.putParcelable("stack::1", mBackStacks.get(TAB_INDEX_CLOCK));
        outState.putParcelable("stack::2", mBackStacks.get(TAB_INDEX_REPORTS));
        // getBottomBarTabs appends stacks under contiguous keys starting at 0, so a size of at
        // least position + 1 means that position has a stack. With five tabs the size is 5, and
        // both "stack::3" and "stack::4" are written.
        if (mBackStacks.size() >= TAB_INDEX_SCHEDULE + 1) {
            outState.putParcelable("stack::3", mBackStacks.get(TAB_INDEX_SCHEDULE));
            if (mBackStacks.size() >= TAB_INDEX_MORE + 1) {
                outState.putParcelable("stack::4", mBackStacks.get(TAB_INDEX_MORE));
            }
        }
        outState.putInt("mCurrentTab", mCurrentTab);
        // The BottomBar writes its own selection state into the same bundle, which
        // BottomBar.attach reads back.
        mBottomBar.onSaveInstanceState(outState);
    }

    @Override
    protected void syncComplete(boolean success) {
        super.syncComplete(success);
        // After a sync the tab set is rebuilt, since settings or permissions read by
        // shouldDisplayTab may have changed.
        refreshBottomBar();
    }

    private void displayWhatsNew() {
        // Shown only while dataHelper reports that this version's walkthrough is due. The same
        // version string is saved as a preference at the end, so the walkthrough appears once.
        if (dataHelper.shouldDisplayWhatsNew("2.20.1.20160921")) {
            final ShowcaseConfig config = new ShowcaseConfig();
            config.setShapePadding(-30);

            final MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(this);
            sequence.setConfig(config);
            // When a More tab is showing, the walkthrough has two steps: the toolbar's left icon,
            // then the fifth bar item (child 4), which getBottomBarTabs always fills with More.
            // Otherwise there is a single step on the toolbar icon.
            if (shouldDisplayTab(TAB_ID_MORE)) {
                String arrow = getString(R.string.continue_arrow);
                sequence.addSequenceItem(findViewById(R.id.toolbar_leftIconLayout),
                        "We've made some changes",
                        "Tap here to change your settings, view account info, sign out and sync.",
                        "NEXT " + arrow);

                View viewTab = mBottomBar.getBar();
                ViewGroup mItemContainer = (ViewGroup) ((View) viewTab.getParent()).findViewById(R.id.bb_bottom_bar_item_container);
                View moreViewItem = mItemContainer.getChildAt(4);
                sequence.addSequenceItem(moreViewItem,
                        "Quick access to more features",
                        "Tap More to access, depending on your permissions, Who's Working, Crew, and Manage Job Codes",
                        "GOT IT");
            } else {
                sequence.addSequenceItem(findViewById(R.id.toolbar_leftIconLayout),
                        "We've made some changes",
                        "Tap here to change your settings, view account info, sign out and sync.",
                        "GOT IT");
            }

            sequence.start();

            // After each dismissal, a finished sequence moves on to dataHelper's
            // location-gathering explanation. Otherwise the next step is re-pointed at whatever
            // view sits at child 4 now, rather than the view captured when the sequence was built.
            sequence.setOnItemDismissedListener(new MaterialShowcaseSequence.OnSequenceItemDismissedListener() {
                @Override
                public void onDismiss(MaterialShowcaseView itemView, int position) {
                    if (sequence.isFinished()) {
                        dataHelper.showHowBrivaDorUsesLocationGathering();
                    } else {
                        View viewTab = mBottomBar.getBar();
                        ViewGroup mItemContainer = (ViewGroup) ((View) viewTab.getParent()).findViewById(R.id.bb_bottom_bar_item_container);
                        View moreViewItem = mItemContainer.getChildAt(4);
                        sequence.peekSequenceItem().setTarget(new ViewTarget(moreViewItem));
                    }

                }
            });
            // Saved right after the sequence starts, so the walkthrough is not shown again even if
            // the user never finishes it.
            dataHelper.savePreference("whats_new_app_version", "2.20.1.20160921");
        }
    }

    @Override
    public void setContentView(@Nullable Bundle savedInstanceState) {
        super.setContentView(savedInstanceState);
        // The bottom bar is attached only after the parent class has set the layout it attaches
        // to.
        setupBottomBar(savedInstanceState);
    }

    private void setupBottomBar(@Nullable Bundle savedInstanceState) {
        // Passing the saved state lets the BottomBar restore its own selected tab.
        mBottomBar = BottomBar.attach(this, savedInstanceState);
        setBottomBarPrefs();
        mBottomBar.setOnTabClickListener(new OnTabClickListener() {
            @Override
            public void onTabSelected(int position) {
                // Clicking the tab that is already current does nothing here. That also means a
                // currentBundle set by setTab for the current tab is left waiting until a later
                // tab change uses it.
                if (position != mCurrentTab) {
                    if (tabBarInitialized && !BrivaDorMobile.isVisible) {
                        TLog.info(LOG_TAG, "BrivaDor Mobile NOT Visible before User or app selected " + getDefaultClassForTabIndex(position).getSimpleName() + " tab! Ignoring.");
                        // Puts the highlighted tab back on mCurrentTab so the bar matches the
                        // fragment that is still showing.
                        mBottomBar.selectTabAtPosition(mCurrentTab, false);
                    } else {
                        TLog.info(LOG_TAG, "User or app selected " + getDefaultClassForTabIndex(position).getSimpleName() + " tab!");
                        // mCurrentTab must still hold the old position during this call, because
                        // selectTabFromBackStack pushes the outgoing fragment onto that position's
                        // stack. currentBundle is used once, then cleared.
                        selectTabFromBackStack(position, currentBundle, true);
                        currentBundle = null;
                        mCurrentTab = position;
                    }
                }
            }

            @Override
            public void onTabReSelected(int position) {
                if (!tabBarInitialized || BrivaDorMobile.isVisible) {
                    TLog.info(LOG_TAG, "User or app re-selected " + getDefaultClassForTabIndex(position).getSimpleName() + " tab!");
                    // Re-selecting a tab finishes fragments back to that tab's default class,
                    // returning the user to the tab's root screen.
                    finishFragment(null, getDefaultClassForTabIndex(position));
                }
            }
        });

        mBottomBar.setItems(getBottomBarTabs());

        // The default position is applied only on a fresh start and never in unit tests, so a
        // restored selection is not overridden.
        if (savedInstanceState == null && !dataHelper.isUnitTesting()) {
            mBottomBar.setDefaultTabPosition(1);
        }

        // Clear the padding of every tab item
        View viewTab = mBottomBar.getBar();
        ViewGroup mItemContainer = (ViewGroup) ((View) viewTab.getParent()).findViewById(R.id.bb_bottom_bar_item_container);
        for (int i = 0; i < mItemContainer.getChildCount(); i++) {
            final View viewItem = mItemContainer.getChildAt(i);
            viewItem.setPadding(0, 0, 0, 0);
        }
    }

    private void refreshBottomBar() {
        // Replacing the items resets their styling, so the text appearance and zero padding are
        // applied again after each rebuild.
        mBottomBar.setItems(getBottomBarTabs());
        mBottomBar.setTextAppearance(R.style.TabBarText);

        // Clear the padding of every tab item
        View viewTab = mBottomBar.getBar();
        ViewGroup mItemContainer = (ViewGroup) ((View) viewTab.getParent()).findViewById(R.id.bb_bottom_bar_item_container);
        for (int i = 0; i < mItemContainer.getChildCount(); i++) {
            final View viewItem = mItemContainer.getChildAt(i);
            viewItem.setPadding(0, 0, 0, 0);
        }

        mBottomBar.updateTitleBottomPadding(); // Ensures title padding (if it exists) is still below the icon after refresh
    }

    private void setBottomBarPrefs() {
        mBottomBar.noResizeGoodness();
        mBottomBar.useFixedMode();
        mBottomBar.noTabletGoodness();
        mBottomBar.setActiveTabColor(getResources().getColor(R.color.blue));
        mBottomBar.setTextAppearance(R.style.TabBarText);
    }

    /**
     * Positions 3 and 4 hold different tabs depending on what is enabled, so their class is
     * resolved from the ID of the BottomBarTab currently at that position. For example, with
     * Schedule and Crew both enabled and nothing else, position 3 resolves to the Schedule class
     * and position 4 to the Crew class.
     */
    public Class getDefaultClassForTabIndex(int tabIndex) {
        switch (tabIndex) {
            case TAB_INDEX_TIMESHEETS:
                return getTabClass(TAB_ID_TIMESHEETS);
            case TAB_INDEX_CLOCK:
                return getTabClass(TAB_ID_CLOCK);
            case TAB_INDEX_REPORTS:
                return getTabClass(TAB_ID_REPORTS);
            case TAB_INDEX_SCHEDULE: {
                BottomBarTab tabThree = (BottomBarTab) mBottomBar.getTabAtPosition(TAB_INDEX_SCHEDULE);
                if (tabThree != null) {
                    switch (tabThree.getId()) {
                        case TAB_ID_SCHEDULE:
                            return getTabClass(TAB_ID_SCHEDULE);
                        case TAB_ID_MANAGE_CREW:
                            return getTabClass(TAB_ID_MANAGE_CREW);
                        case TAB_ID_WHOS_WORKING:
                            return getTabClass(TAB_ID_WHOS_WORKING);
                        case TAB_ID_MANAGE_JOBCODES:
                            return getTabClass(TAB_ID_MANAGE_JOBCODES);
                        case TAB_ID_MANAGE_PTO:
                            return getTabClass(TAB_ID_MANAGE_PTO);
                        case TAB_ID_NOTIFICATION_CENTER:
                            return getTabClass(TAB_ID_NOTIFICATION_CENTER);
                        case TAB_ID_MORE:
                            return getTabClass(TAB_ID_MORE);
                    }
                }
                break;
            }

            case TAB_INDEX_MORE: {
                BottomBarTab tabFour = (BottomBarTab) mBottomBar.getTabAtPosition(TAB_INDEX_MORE);
                if (tabFour != null) {
                    switch (tabFour.getId()) {
                        case TAB_ID_SCHEDULE:
                            return getTabClass(TAB_ID_SCHEDULE);
                        case TAB_ID_MANAGE_CREW:
                            return getTabClass(TAB_ID_MANAGE_CREW);
                        case TAB_ID_WHOS_WORKING:
                            return getTabClass(TAB_ID_WHOS_WORKING);
                        case TAB_ID_MANAGE_JOBCODES:
                            return getTabClass(TAB_ID_MANAGE_JOBCODES);
                        case TAB_ID_MANAGE_PTO:
                            return getTabClass(TAB_ID_MANAGE_PTO);
                        case TAB_ID_NOTIFICATION_CENTER:
                            return getTabClass(TAB_ID_NOTIFICATION_CENTER);
                        case TAB_ID_MORE:
                            return getTabClass(TAB_ID_MORE);
                    }
                }
                break;
            }
        }

        // Reached for positions outside the five handled cases, and for positions 3 or 4 when no
        // tab is there or its ID matches no case.
        TLog.error(LOG_TAG, "Unknown tab ID (" + tabIndex + "), going to return null.");
        return null;
    }

    /**
     * The three fixed tabs always show. Each optional tab depends on one setting or permission,
     * and any other ID returns false.
     */
    private boolean shouldDisplayTab(int tabId) {
        boolean shouldDisplay = false;
        switch (tabId) {
            case TAB_ID_TIMESHEETS:
            case TAB_ID_CLOCK:
            case TAB_ID_REPORTS:
                shouldDisplay = true;
                break;
            case TAB_ID_SCHEDULE:
                shouldDisplay = BrivaDorSetting.isScheduleEnabled();
                break;
            case TAB_ID_MANAGE_CREW:
                shouldDisplay = dataHelper.isShowingCrew();
                break;
            case TAB_ID_WHOS_WORKING:
                shouldDisplay = dataHelper.canViewWhosWorking(BrivaDorUser.getLoggedInUserId());
                break;
            case TAB_ID_MANAGE_JOBCODES:
                shouldDisplay = dataHelper.canManageJobcodes();
                break;
            case TAB_ID_MANAGE_PTO:
                shouldDisplay = dataHelper.canEnterPTO();
                break;
            case TAB_ID_NOTIFICATION_CENTER:
                shouldDisplay = BrivaDorSetting.isShowingNotificationCenter();
                break;
            case TAB_ID_MORE:
                // More shows when more than two optional tabs are enabled. This matches the
                // newTabs.size() > 5 test in getBottomBarTabs: 3 fixed + 3 optional = 6 tabs,
                // which is over five, so More appears.
                int overflowTabCount = 0;
                if (shouldDisplayTab(TAB_ID_SCHEDULE))
                    overflowTabCount++;
                if (shouldDisplayTab(TAB_ID_MANAGE_CREW))
                    overflowTabCount++;
                if (shouldDisplayTab(TAB_ID_WHOS_WORKING))
                    overflowTabCount++;
                if (shouldDisplayTab(TAB_ID_MANAGE_JOBCODES))
                    overflowTabCount++;
                if (shouldDisplayTab(TAB_ID_MANAGE_PTO))
                    overflowTabCount++;
                if (shouldDisplayTab(TAB_ID_NOTIFICATION_CENTER))
                    overflowTabCount++;
                shouldDisplay = overflowTabCount > 2;
                break;
        }
        return shouldDisplay;
    }

    /**
     * Returns true only for a displayable tab that falls outside the first four bar positions once
     * more than five tabs are enabled. With five or fewer, nothing goes into More.
     */
    private boolean shouldDisplayTabInMore(int tabId) {
        boolean shouldDisplayInMore = false;
        if (shouldDisplayTab(tabId)) {
            ArrayList<Integer> mainTabs = new ArrayList();
            Collections.addAll(mainTabs, TAB_ID_TIMESHEETS, TAB_ID_CLOCK, TAB_ID_REPORTS);

            if (shouldDisplayTab(TAB_ID_SCHEDULE))
                mainTabs.add(TAB_ID_SCHEDULE);
            if (shouldDisplayTab(TAB_ID_MANAGE_CREW))
                mainTabs.add(TAB_ID_SCHEDULE);
            if (shouldDisplayTab(TAB_ID_WHOS_WORKING))
                mainTabs.add(TAB_ID_WHOS_WORKING);
            if (shouldDisplayTab(TAB_ID_MANAGE_JOBCODES))
                mainTabs.add(TAB_ID_MANAGE_JOBCODES);
            if (shouldDisplayTab(TAB_ID_MANAGE_PTO))
                mainTabs.add(TAB_ID_MANAGE_PTO);
            if (shouldDisplayTab(TAB_ID_NOTIFICATION_CENTER))
                mainTabs.add(TAB_ID_NOTIFICATION_CENTER);

            if (mainTabs.size() > 5) {
                // There is no increment because each remove shifts the next entry into index 4.
                // The loop ends when the list is down to four entries; for example, 7 entries take
                // 3 removals.
                for (int i = 4; i < mainTabs.size(); ) {
                    mainTabs.remove(i);
                }
                shouldDisplayInMore = !mainTabs.contains(tabId);
            }
        }
        return shouldDisplayInMore;
    }

    @Override
    public void setTab(int tabClass) {
        setTab(tabClass, null);
    }

    /**
     * tabClass is a tab ID, which getTabIndex turns into a bar position.
     */
    public void setTab(int tabClass, Bundle overrideBundle) {
        int tabIndex = getTabIndex(tabClass);

        // When the ID resolves to position 4 and that position holds More, the requested ID is
        // passed in currentBundle under "tabClass" so the More tab can open it. In that case any
        // overrideBundle is ignored.
        if (tabIndex == TAB_INDEX_MORE && mBackStacks.get(TAB_INDEX_MORE).tabId == TAB_ID_MORE) {
            Bundle bundle = new Bundle();
            bundle.putInt("tabClass", tabClass);
            currentBundle = bundle;
        } else if (overrideBundle != null) {
            currentBundle = overrideBundle;
        }

        // Trims the target tab's stack to its root before selecting it.
        popToRoot(mBackStacks.get(tabIndex));

        // Selecting the position fires onTabSelected, which consumes currentBundle. This happens
        // only if the position differs from mCurrentTab.
        mBottomBar.selectTabAtPosition(tabIndex, true);
    }

    /**
     * Fixed tabs map directly to their positions. Optional IDs are matched against the tabs now
     * sitting at positions 3 and 4. getTabAtPosition throws IndexOutOfBoundsException when the bar
     * is shorter than that, so each lookup is guarded.
     */
    private int getTabIndex(int tabClass) {
        switch (tabClass) {
            case TAB_ID_TIMESHEETS:
                return TAB_INDEX_TIMESHEETS;
            case TAB_ID_CLOCK:
                return TAB_INDEX_CLOCK;
            case TAB_ID_REPORTS:
                return TAB_INDEX_REPORTS;
            case TAB_ID_SCHEDULE:
            case TAB_ID_MANAGE_CREW:
            case TAB_ID_WHOS_WORKING:
            case TAB_ID_MANAGE_JOBCODES:
            case TAB_ID_MANAGE_PTO:
            case TAB_ID_NOTIFICATION_CENTER:
            case TAB_ID_MORE: {
                try {
                    BottomBarTab tabThree = (BottomBarTab) mBottomBar.getTabAtPosition(TAB_INDEX_SCHEDULE);
                    if (tabThree != null && tabThree.getId() == tabClass) {
                        return TAB_INDEX_SCHEDULE;
                    }
                } catch (IndexOutOfBoundsException e) {
                    // Do nothing
                }
                try {
                    BottomBarTab tabFour = (BottomBarTab) mBottomBar.getTabAtPosition(TAB_INDEX_MORE);
                    if (tabFour != null && tabFour.getId() == tabClass) {
                        return TAB_INDEX_MORE;
                    }
                } catch (IndexOutOfBoundsException e) {
                    // Do nothing
                }
                break;
            }
        }

        // Any ID found at neither position, such as a tab folded into More, maps to the More
        // position. For example, with Schedule, Crew and Who's Working enabled, the bar is
        // Timesheets, Clock, Reports, Schedule, More, so Who's Working resolves here.
        return TAB_INDEX_MORE;
    }

    /**
     * Builds the tab list in a fixed order and makes it the new contents of mBackStacks. It
     * returns the matching BottomBarTab array. Optional tabs come in the order Schedule, Crew,
     * Who's Working, Job Codes, PTO, Notifications.
     */
    private BottomBarTab[] getBottomBarTabs() {
        ArrayList<BrivaDorBackStack> newTabs;
        ArrayList<BrivaDorBackStack> currentTabs = new ArrayList<>();

        // A snapshot in position order, since keys run from 0 without gaps. It is kept so the
        // current position's old tab can be compared with its new one at the end.
        for (int i = 0; i < mBackStacks.size(); i++) {
            BrivaDorBackStack backStack = mBackStacks.get(i);
            currentTabs.add(backStack);
        }

        // Add first three main tabs
        newTabs = new ArrayList<>(currentTabs.subList(0, TAB_INDEX_SCHEDULE));

        // Add Schedule tab if needed
        if (shouldDisplayTab(TAB_ID_SCHEDULE)) {
            // An existing stack is looked up by tab ID and reused, so a tab keeps its navigation
            // history when the bar is rebuilt. A new empty stack is made only if none exists.
            BrivaDorBackStack scheduleBackstack = getBackStackFromArray(TAB_ID_SCHEDULE, mBackStacks);
            if (scheduleBackstack == null) {
                scheduleBackstack = new BrivaDorBackStack(TAB_ID_SCHEDULE);
            }
            newTabs.add(scheduleBackstack);
        }
        // Add Manage Crew tab if needed
        if (shouldDisplayTab(TAB_ID_MANAGE_CREW)) {
            BrivaDorBackStack crewBackstack = getBackStackFromArray(TAB_ID_MANAGE_CREW, mBackStacks);
            if (crewBackstack == null) {
                crewBackstack = new BrivaDorBackStack(TAB_ID_MANAGE_CREW);
            }
            newTabs.add(crewBackstack);
        }
        // Add Who's Working tab if needed
        if (shouldDisplayTab(TAB_ID_WHOS_WORKING)) {
            BrivaDorBackStack whosWorkingBackstack = getBackStackFromArray(TAB_ID_WHOS_WORKING, mBackStacks);
            if (whosWorkingBackstack == null) {
                whosWorkingBackstack = new BrivaDorBackStack(TAB_ID_WHOS_WORKING);
            }
            newTabs.add(whosWorkingBackstack);
        }
        // Add Manage Jobcodes tab if needed
        if (shouldDisplayTab(TAB_ID_MANAGE_JOBCODES)) {
            BrivaDorBackStack manageJobcodesBackstack = getBackStackFromArray(TAB_ID_MANAGE_JOBCODES, mBackStacks);
            if (manageJobcodesBackstack == null) {
                manageJobcodesBackstack = new BrivaDorBackStack(TAB_ID_MANAGE_JOBCODES);
            }
            newTabs.add(manageJobcodesBackstack);
        }
        // Add Manage PTO tab if needed
        if (shouldDisplayTab(TAB_ID_MANAGE_PTO)) {
            BrivaDorBackStack ptoBackstack = getBackStackFromArray(TAB_ID_MANAGE_PTO, mBackStacks);
            if (ptoBackstack == null) {
                ptoBackstack = new BrivaDorBackStack(TAB_ID_MANAGE_PTO);
            }
            newTabs.add(ptoBackstack);
        }
        // Add Notifications tab if needed
        if (shouldDisplayTab(TAB_ID_NOTIFICATION_CENTER)) {
            BrivaDorBackStack notificationsBackstack = getBackStackFromArray(TAB_ID_NOTIFICATION_CENTER, mBackStacks);
            if (notificationsBackstack == null) {
                notificationsBackstack = new BrivaDorBackStack(TAB_ID_NOTIFICATION_CENTER);
            }
            newTabs.add(notificationsBackstack);
        }

        // Over five tabs, everything from index 4 on moves into More. For example, 3 fixed + 4
        // optional = 7: indexes 4 to 6 become More's three entries, and More becomes the fifth
        // tab.
        if (newTabs.size() > 5) {
            BrivaDorBackStack moreBackstack = getBackStackFromArray(TAB_ID_MORE, mBackStacks);
            ArrayList<BrivaDorBackStack> overflowTabs = new ArrayList<>(newTabs.subList(4, newTabs.size()));

            // Remove overflow tabs from list
            for (int i = 4; i < newTabs.size(); ) {
                newTabs.remove(i);
            }

            if (moreBackstack == null) {
                TLog.info(LOG_TAG, "Instantiating More backstack!");
                moreBackstack = new BrivaDorBackStack(TAB_ID_MORE);

                // A new More stack is seeded by adding a More fragment with no view, committing it
                // at once, and pushing it so the stack has a bottom entry. The fragment is then
                // removed from the manager. If any of this fails, the error is logged and the
                // stack stays empty.
                try {
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();

                    Fragment moreFragment = (Fragment) getTabClass(TAB_ID_MORE).newInstance();
                    moreFragment.setArguments(new Bundle());
                    ft.add(moreFragment, "10");
                    ft.commitNow();
                    moreBackstack.push(fm, moreFragment);

                    fm.beginTransaction().remove(moreFragment).commit();
                    fm.executePendingTransactions();

                } catch (Exception e) {
                    TLog.error("LayoutActivity", "LayoutActivity - getBottomBarTabs - stacktrace:\n" + Log.getStackTraceString(e));
                }

            }

            // Add More tab (at the end of the bar, at position 5)
            newTabs.add(moreBackstack);

            // Send overflow tab list to MoreFragment
            ArrayList<String> moreClassNames = new ArrayList<>();
            for (int i = 0; i < overflowTabs.size(); i++) {
                BrivaDorBackStack backStack = overflowTabs.get(i);
                moreClassNames.add(getTabClass(backStack.tabId).getName());
            }
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("moreClassNames", moreClassNames);

            // With an empty More stack, the names can only reach a More fragment that is on
            // screen, and only when More is the current tab. Otherwise the names replace the
            // bottom entry's arguments, so the recreated More fragment receives them.
            if (moreBackstack.getSize() == 0) {
                if (getCurrentBackStack().tabId == TAB_ID_MORE && getCurrentFragment() instanceof MoreFragment) {
                    ((MoreFragment) getCurrentFragment()).setMoreClassNames(moreClassNames);
                }
            } else {
                moreBackstack.bottom().arguments = bundle;
            }
        }

        BottomBarTab[] tabs = new BottomBarTab[newTabs.size()];
        // mBackStacks is rebuilt with keys from 0 to size - 1, which the size checks in
        // onSaveInstanceState rely on.
        mBackStacks.clear();

        // Add new tabs into list and create new tabs to hand to BottomBar
        for (int i = 0; i < newTabs.size(); i++) {
            BrivaDorBackStack backStack = newTabs.get(i);
            mBackStacks.append(i, backStack);
            tabs[i] = getBottomBarTabForTabId(backStack.tabId);
        }
        // If the current position no longer exists or now holds a different tab, the shown
        // fragment is destroyed and Clock is selected. For example, mCurrentTab 4 with a bar that
        // shrinks to 4 tabs gives 3 < 4, so the bar switches to Clock.
        if (newTabs.size() - 1 < mCurrentTab || currentTabs.get(mCurrentTab).tabId != newTabs.get(mCurrentTab).tabId) {
            destroyCurrentFragment();
            setTab(TAB_ID_CLOCK);
        }

        return tabs;
    }

    /**
     * Each query parameter name maps to its first value as a string; for example,
     * "?jobId=5&note=x" gives {"jobId":"5","note":"x"}. A key that fails to go into the JSON is
     * logged and skipped, and the others are kept.
     */
    private JSONObject processUriToObject(Uri data) {
        JSONObject jsonObj = new JSONObject();
        for (String queryName : data.getQueryParameterNames()) {
            try {
                jsonObj.put(queryName, data.getQueryParameter(queryName));
            } catch (JSONException e) {
                TLog.error(LOG_TAG, "Error processing URI: " + data + " on query name: " + queryName);
                TLog.error(LOG_TAG, "ClockInFragment - processUriToObject - stacktrace: \n" + Log.getStackTraceString(e));
            }
        }
        return jsonObj;
    }

    /**
     * With recreate, the tab is rebuilt without pushing the current fragment back. Because the
     * stack was just cleared, this shows a new instance of the tab's default class.
     */
    public void clearCurrentTabNavigationStack(Boolean recreate) {
        BrivaDorBackStack currentBackStack = getCurrentBackStack();
        currentBackStack.clearStack();
        if (recreate) {
            selectTabFromBackStack(mCurrentTab, null, false);
        }
    }

    /**
     * The tabId parameter is a bar position: it keys mBackStacks and is passed to
     * getDefaultClassForTabIndex. The method returns the fragment it shows, or null when no stack
     * exists at that position.
     */
    private Fragment selectTabFromBackStack(int tabId, Bundle bundle, boolean addOldToBackStack) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tr = fm.beginTransaction();

        Fragment fragment = null;

        Fragment prevFragment = fm.findFragmentById(R.id.activity_layout_content);
        BrivaDorBackStack currentBackstack = mBackStacks.get(tabId);

        if (currentBackstack == null) {
            TLog.error(LOG_TAG, "Current backstack is null! tabId: " + tabId + ", Backstacks: " + mBackStacks);
        } else {
            BrivaDorBackStack prevBackStack = mBackStacks.get(mCurrentTab);

            // The fragment leaving the content area is saved onto the stack for mCurrentTab. That
            // is why callers must update mCurrentTab only after this call.
            if (prevFragment != null && addOldToBackStack) {
                prevBackStack.push(fm, prevFragment);
            }

            // When the bottom entry's class differs from the tab's default class, one entry is
            // popped and dropped before the pop below.
            if (currentBackstack.bottom() != null) {
                try {
                    if (getTabClass(currentBackstack.tabId) != Class.forName(currentBackstack.bottom().fname)) {
                        currentBackstack.pop();
                    }
                } catch (ClassNotFoundException e) {
                    TLog.error(LOG_TAG, "TSMTabBarController - selectTabFromBackStack - stacktrace:\n" + Log.getStackTraceString(e));
                }
            }

            MyBackStackEntry fragmentEntry = currentBackstack.pop();
            if (fragmentEntry != null) {
                // A stored entry is rebuilt into a fragment. An empty stack falls back to a new
                // instance of the position's default class.
                fragment = fragmentEntry.recreate(this);
            } else {
                try {
                    fragment = (Fragment) getDefaultClassForTabIndex(tabId).newInstance();
                } catch (Exception e){
                    TLog.error(LOG_TAG, "Error while instantiating new fragment to show. Stack: " + Log.getStackTraceString(e));
                }
            }

            Bundle currentBundle = fragment.getArguments();

            if (currentBundle == null) {
                currentBundle = new Bundle();
            }
            // Keys from the passed bundle overwrite matching keys in the fragment's existing
            // arguments. A null bundle leaves the arguments as they were.
            currentBundle.putAll((bundle == null) ? new Bundle() : bundle);
            fragment.setArguments(currentBundle);
            // "resultBundle" is removed from the arguments on every display.
            fragment.getArguments().remove("resultBundle");

            TLog.info(LOG_TAG, "Passing arguments to fragment: " + fragment.getArguments().toString());

            // The fragment is tagged with its simple class name. commit is asynchronous, so the
            // fragment is not attached yet when this method returns.
            tr.replace(R.id.activity_layout_content, fragment, fragment.getClass().getSimpleName());
            tr.commit();
        }

        return fragment;
    }

    @Override
    public void abort() {
        clearCurrentTabNavigationStack(false);
        setTab(TAB_ID_CLOCK);
    }
}
