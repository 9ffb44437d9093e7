/*
 * Lists the displayed tabs that come after the first four in the configured tab order, and opens
 * the chosen tab's fragment through the hosting layout. repaint rebuilds that subset and its
 * MoreItem rows from TabConfiguration on every start and whenever a notification broadcast
 * arrives. It can also open a tab named in the arguments by simulating a click. A click either
 * starts the tab at once or, for a tab that depends on a time sync that has not finished or has
 * already failed, first shows SyncInProgressFragment and waits on SyncInProgressManager before
 * going on. currentPosition carries the clicked row from the click to that later step, and the
 * Crew row's event brings up a first-time-use callout anchored to that row.
 */
package com.brivador.android.rtb.modules.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.intuit.workforcecommons.analytics.BasePropertyHelper;
import com.intuit.workforcecommons.logging.IWorkflowFragment;
import com.intuit.workforcecommons.logging.TrackableWorkflow;
import com.intuit.workforcecommons.logging.WLog;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.modules.auth.AuthClient;
import com.brivador.android.modules.capabilities.ITimeSyncDependent;
import com.brivador.android.modules.capabilities.SyncInProgressFragment;
import com.brivador.android.modules.capabilities.SyncInProgressManager;
import com.brivador.android.modules.navigation.TSMModalActivity;
import com.brivador.android.modules.navigation.TSMTabBarController;
import com.brivador.android.modules.navigation.TabOrdering.TabConfiguration;
import com.brivador.android.modules.navigation.TabOrdering.TabConfiguration.Companion;
import com.brivador.android.modules.navigation.TabOrdering.TabConfiguration.Tabs;
import com.brivador.android.modules.navigation.TabOrdering.TabReorderCardsFragment;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking;
import com.brivador.android.rtb.modules.approveTime.ApproveTimeListFragment;
import com.brivador.android.rtb.modules.jobcode.JobcodeService;
import com.brivador.android.rtb.modules.notification.EventBusUtils;
import com.brivador.android.rtb.modules.permissions.PermissionService;
import com.brivador.android.rtb.modules.tours.FirstTimeUseCallout;
import com.brivador.android.rtb.modules.tours.FirstTimeUseManager;
import com.brivador.android.rtb.modules.workflow.MoreTabWorkflow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MoreFragment extends Hilt_MoreFragment implements AnalyticsTracking, ITimeSyncDependent, IWorkflowFragment {
    private MoreAdapter moreAdapter;
    /**
     * Gives the inner listener classes a reference to the fragment for analytics calls, where this
     * would mean the listener.
     */
    private MoreFragment analyticsContext = this;
    /**
     * Index of the last clicked row. moveOnFromLoadingState reads it to reopen that row once the
     * sync succeeds.
     */
    private int currentPosition;
    /**
     * Replaced with a fresh list on each repaint. createMoreItems builds one row per entry, in
     * order.
     */
    public ArrayList<TabConfiguration.Tabs> moreClassTabs;

    /**
     * Tab to open once after creation. It is set from the arguments and cleared by the first
     * repaint that uses it.
     */
    private TabConfiguration.Tabs tabClassToNavigateTo;
    /**
     * Filled in by Dagger member injection. Both the click interception check and the loading
     * observer use it.
     */
    @Inject
    SyncInProgressManager syncLoadingManager;

    @Override
    public TrackableWorkflow getWorkflow() {
        return MoreTabWorkflow.INSTANCE
            .addProperty("capability", "time")
            .addProperty("flow", "time")
            .addProperty("moduleName", "classicTime");
    }

    /**
     * Only the title can change after construction. The constructor is private, so only this
     * fragment creates instances, in createMoreItems, and each instance keeps a reference to its
     * fragment.
     */
    public class MoreItem {
        private String title;
        private int iconResource;
        private TabConfiguration.Tabs tabToStart;
        private int badgeCount;

        private MoreItem(String title, int iconResource, TabConfiguration.Tabs tabToStart, int badgeCount) {
            this.title = title;
            this.iconResource = iconResource;
            this.tabToStart = tabToStart;
            this.badgeCount = badgeCount;
        }

        /**
         * Printed in the error log when the layout has no fragment class for a row's tab.
         */
        @Override
        public String toString() {
            return "MoreItem{" +
                    "title='" + title + '\'' +
                    ", icon='" + iconResource + '\'' +
                    ", tabToStart=" + tabToStart +
                    ", badgeCount=" + badgeCount +
                    '}';
        }

        public int getBadgeCount() {
            return badgeCount;
        }

        public int getIconResource() {
            return iconResource;
        }

        public TabConfiguration.Tabs getTabToStart() {
            return tabToStart;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /*
        Lifecycle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = this.getArguments();
        // The optional "tabClass" argument must be a Tabs constant name, because valueOf throws
        // for any other string. That tab is then opened by tapping its row on the first repaint.
        if (args != null && args.getString("tabClass") != null){
            tabClassToNavigateTo = Tabs.valueOf(getArguments().getString("tabClass"));
        }

        // Creates an empty list only if none exists yet, so code that runs before the first
        // repaint sees an empty list instead of null.
        if (moreClassTabs == null) {
            moreClassTabs = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // view must be assigned before initializeListAdapter, which finds the ListView through it.
        this.view = super.onCreateView(R.layout.activity_more, inflater, container);
        this.initializeListAdapter();
        this.setTitle(R.string.more);
        return this.view;
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsEngine.Companion.getShared().trackScreen(analyticsContext, AnalyticsLabel.MORE);

        // Repainting on each start reloads the tab order, titles and badge counts, and carries out
        // any pending tabClass navigation.
        this.repaint();

        // This only logs. The screen still loads for a signed-out user.
        if(!AuthClient.isUserSignedIn()) {
            WLog.INSTANCE.error("User loaded the MoreFragment without being logged in!");
        }

        // A new receiver is created on each start. A "saved_brivador_notification" local broadcast
        // repaints the list, which refreshes the badge counts.
        moreBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                repaint();
            }
        };

        // Without a context the receiver is created but never registered, so broadcasts will not
        // repaint.
        Context context = getContext();
        if (context != null) {
            LocalBroadcastManager.getInstance(context)
                .registerReceiver(moreBroadcastReceiver, new IntentFilter("saved_brivador_notification"));
        }

        // Subscribes for MoreIdAssignedEvent while started. onStop unsubscribes.
        EventBusUtils.registerIfNeeded(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        // The receiver is unregistered through the activity and the field is cleared, so the next
        // onStart registers a fresh one.
        if (moreBroadcastReceiver != null && this.getActivity() != null) {
            LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(moreBroadcastReceiver);
            moreBroadcastReceiver = null;
        }

        EventBusUtils.unregister(this);
    }

    /*
        Non Lifecycle
     */
    @Override
    protected void onMenuItemSelected(int menuItemId) {
        super.onMenuItemSelected(menuItemId);

        // Only the reorder toolbar item is handled. It opens TabReorderCardsFragment inside a
        // TSMModalActivity by passing the fragment's class name as an extra, and any other id is
        // only logged.
        if (menuItemId == R.id.toolbar_reorderIcon) {
            AnalyticsEngine.Companion.getShared().trackButtonTap(this, AnalyticsLabel.TAB_ORDERING, "tab_ordering_button");

            Intent reorderTabsIntent = new Intent(this.layout, TSMModalActivity.class);
            reorderTabsIntent.putExtra("fragmentClassnameKey", TabReorderCardsFragment.class.getName());
            startActivity(reorderTabsIntent);
        } else {
            WLog.INSTANCE.info("Unknown toolbar item selected");
        }
    }

    @Override
    public void redrawNavigationBar() {
        super.redrawNavigationBar();

        // Shows the reorder icon on every redraw, after the base class has built the bar.
        this.layout.setActionMenuItemVisibility(R.id.toolbar_reorderIcon, View.VISIBLE);
    }

    /**
     * Must run after this.view is set in onCreateView, because it looks up the ListView there. The
     * adapter stays empty until repaint fills it.
     */
    private void initializeListAdapter() {
        moreAdapter = new MoreAdapter(this.getActivity());

        ListView moreListView = this.view.findViewById(R.id.moreList);
        moreListView.setAdapter(moreAdapter);
        moreListView.setOnItemClickListener(new moreClickListener());

        // Ends the More tab workflow, with no extra properties, once the list is wired up.
        MoreTabWorkflow.INSTANCE.end(Collections.emptyMap());
    }

    private BroadcastReceiver moreBroadcastReceiver;

    @Override
    public void repaint() {
        super.repaint();

        // A new TabConfiguration is built on each repaint to read the current tab order.
        TabConfiguration tabConfiguration = new TabConfiguration();
        moreClassTabs = new ArrayList<>();

        List<String> orderedTabs = tabConfiguration.getOrderedTabs();
        List<Tabs> tabs = new ArrayList<>();
        // Each stored name must be a Tabs constant name, since valueOf throws otherwise. Tabs that
        // shouldDisplayTab rejects are dropped before positions are counted.
        for (String tab : orderedTabs) {
            Tabs currentTab = Tabs.valueOf(tab);
            if (TabConfiguration.Companion.shouldDisplayTab(currentTab)) {
                tabs.add(currentTab);
            }
        }

        // Skips indices 0 to 3 of the displayed tabs. With six displayed tabs only those at 4 and
        // 5 become rows, and with four or fewer the list is empty.
        for (int i=4; i < tabs.size(); i++) {
            Tabs tab = tabs.get(i);
                moreClassTabs.add(tab);
        }

        // The adapter's setter does not notify, so notifyDataSetChanged is what makes the ListView
        // redraw.
        moreAdapter.setMoreItems(createMoreItems());
        moreAdapter.notifyDataSetChanged();

        // Opens the requested tab by simulating a tap on its row. Building that row posts the
        // crew-id event when the row is Crew. The target is then cleared, so later repaints leave
        // the list alone.
        if(tabClassToNavigateTo != null) {
            ListView moreListView = this.view.findViewById(R.id.moreList);
            // If the target tab is not in the list, getItemPosition returns 0 and the first row is
            // clicked.
            int postition = moreAdapter.getItemPosition(tabClassToNavigateTo);
            tabClassToNavigateTo = null;
            // Builds a detached row only to hand to performItemClick. The click listener reads the
            // item by position, not from this view.
            View moreView = moreAdapter.getView(postition, null, null);
            moreListView.performItemClick(moreView, postition, 1L);
        }
    }

    /**
     * MAIN_ORDERED queues delivery on the main thread even when the post comes from that thread.
     * The callout therefore runs after the getView call that posted the event has returned.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void moreIdAssignedEventListener(MoreIdAssignedEvent moreIdAssignedEvent) {
        this.showCrewFtu();
    }

    private void showCrewFtu() {
        // Finds the row by the id MoreAdapter gives the Crew row. If that row is not in the view
        // hierarchy, no callout is shown.
        View crewTabView = this.view.findViewById(R.id.crewTabBarItemId);
        if (crewTabView != null) {
            FirstTimeUseManager firstTimeUseManager = new FirstTimeUseManager(requireContext(), requireActivity(), getLayoutInflater(), crewTabView);
            firstTimeUseManager.showFirstTimeUseCalloutIfApplicable(FirstTimeUseCallout.ManageCrew);
        }
    }

    /**
     * Builds one row per tab in moreClassTabs, in order, each with its display title, icon and
     * current badge count.
     */
    private ArrayList<MoreItem> createMoreItems() {
        ArrayList<MoreItem> mItems = new ArrayList<>();

        for(Tabs moreClassTab: moreClassTabs) {
            String moreClassTitle;
            // Job codes use a custom label. Users with manage permission see it inserted into the
            // manage_jobcode_manage_space format string, and others see the label alone.
            if (moreClassTab == Tabs.ManageJobcodes) {
                if(PermissionService.INSTANCE.canManageJobcodes()) {
                    moreClassTitle = String.format(BrivaDorMobile.getContext().getString(R.string.manage_jobcode_manage_space), JobcodeService.INSTANCE.getJobcodeLabel(true));
                }else{
                    moreClassTitle = JobcodeService.INSTANCE.getJobcodeLabel(false, 2);
                }
            } else {
                moreClassTitle = this.getResources().getString(moreClassTab.getTitleId());
            }

            int selectedIcon = moreClassTab.getIcon(false);
            int badgeCount = TabConfiguration.Companion.getTabBadgeCount(moreClassTab);
            mItems.add(new MoreItem(moreClassTitle, selectedIcon, moreClassTab, badgeCount));
        }

        return mItems;
    }

    /**
     * Casts the adapter's Object item back to MoreItem. The position is an adapter position.
     */
    private MoreItem getMoreItemFromPosition(int position) {
        return (MoreItem) moreAdapter.getItem(position);
    }

    /**
     * Opens the tapped row's tab. repaint also reaches it through performItemClick.
     */
    private class moreClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Stored so moveOnFromLoadingState can reopen this row once the loading screen is
            // done.
            currentPosition = position;
            MoreItem moreItem = getMoreItemFromPosition(currentPosition);
            // The hosting layout maps the tab to a fragment class and its arguments. A null class
            // is only logged.
            Class<?> fragmentClass = layout.getTabClass(moreItem.tabToStart);
            Bundle intentBundle = layout.getTabClassBundle(moreItem.tabToStart);

            if (fragmentClass != null) {
                // When intercepting, the loading screen receives the title, the tab and the tab's
                // own bundle. The observer set up next then starts the real fragment once the sync
                // succeeds.
                if(shouldInterceptFragmentWithLoadingState(moreItem)) {
                    Bundle syncLoadingFragmentArgs = new Bundle();
                    syncLoadingFragmentArgs.putString("navTitle", moreItem.title);
                    syncLoadingFragmentArgs.putParcelable("tabToOpen", moreItem.tabToStart);
                    syncLoadingFragmentArgs.putBundle("intentBundle", intentBundle);
                    layout.startFragment(SyncInProgressFragment.class, syncLoadingFragmentArgs);
                    setupLoadingStateObserver();
                } else {
                    // Only the approve-time list records a tap event before it opens.
                    if (fragmentClass == ApproveTimeListFragment.class) {
                        AnalyticsEngine.Companion.getShared().trackUiAction(analyticsContext, AnalyticsLabel.HOURS_BY_EMPLOYEE, BasePropertyHelper.UiObjectType.LISTITEM.getValue(), BasePropertyHelper.UiActionType.TAP.getValue(), "hours_by_employee_item", null);
                    }
                    layout.startFragment(fragmentClass, intentBundle);
                }
            } else {
                WLog.INSTANCE.error("Class not found! - moreItem: " + moreItem);
            }
        }
    }

    /**
     * Each intercepted click adds an observer bound to the view lifecycle, so the observers stop
     * when the view is destroyed.
     */
    private void setupLoadingStateObserver() {
        syncLoadingManager.getUiStateLiveData().observe(getViewLifecycleOwner(), new Observer<SyncInProgressManager.State>() {
            @Override
            public void onChanged(SyncInProgressManager.State state) {
                WLog.INSTANCE.debug("MoreFragment: live data update observed, state: " + state.name());
                // Goes on only for a successful state, and only while SyncInProgressFragment is
                // the visible content. A success that arrives after the user has left the loading
                // screen therefore opens nothing.
                boolean syncComplete = state.isSuccess();

                if(getActivity() != null && syncComplete) {
                    Fragment visibleFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.activity_layout_content);

                    if (visibleFragment instanceof SyncInProgressFragment) {
                        moveOnFromLoadingState();
                    }
                }
            }
        });
    }

    /**
     * Reads the row at currentPosition again and starts its fragment with a freshly fetched
     * bundle.
     */
    private void moveOnFromLoadingState() {
        MoreItem moreItem = getMoreItemFromPosition(currentPosition);
        Class<?> fragmentClass = layout.getTabClass(moreItem.tabToStart);
        Bundle intentBundle = layout.getTabClassBundle(moreItem.tabToStart);

        WLog.INSTANCE.info("MoreFragment: Opening fragment from loading state: " + moreItem.title + " fragment");
        layout.startFragment(fragmentClass, intentBundle);
    }

    /**
     * Intercepts only when the tab's fragment depends on time sync and the first sync has not
     * completed or has already failed. For example, a sync-dependent tab opens directly once the
     * first sync has succeeded, but goes to the loading screen before that sync has finished.
     */
    private boolean shouldInterceptFragmentWithLoadingState(MoreItem moreItem) {
        boolean shouldIntercept;

        boolean isDependentOnTimeSync;
        try {
            // To ask a fragment class whether it depends on sync, a throwaway instance is made
            // with newInstance, which needs an accessible no-argument constructor. A failure to
            // create it counts as not dependent.
            Class<ITimeSyncDependent> timeSyncDependentFragment = ITimeSyncDependent.class;
            Class<?> selectedFragmentClass = layout.getTabClass(moreItem.tabToStart);

            if (timeSyncDependentFragment.isAssignableFrom(selectedFragmentClass)) {
                isDependentOnTimeSync = ((ITimeSyncDependent) selectedFragmentClass.newInstance()).isDependentOnTimeSync();
            } else {
                isDependentOnTimeSync = false;
            }
        } catch (IllegalAccessException | java.lang.InstantiationException e) {
            WLog.INSTANCE.error("MoreFragment: error creating instance of fragment. More item type: " + moreItem.title);
            isDependentOnTimeSync = false;
        }

        // Casts the host activity to TSMTabBarController. With no activity, the first sync counts
        // as not completed.
        boolean hasTimeFirstSyncBeenCompleted = getActivity() != null && ((TSMTabBarController)getActivity()).isTimeFirstSyncCompleted;
        boolean didTimeSyncAlreadyFail = syncLoadingManager.didTimeSyncAlreadyFail();

        //If the time sync is already complete and there was no error, there is no reason to
        //navigate to the sync loading fragment first
        boolean shouldLoadDataWhenLoaded = !hasTimeFirstSyncBeenCompleted || didTimeSyncAlreadyFail;

        shouldIntercept = isDependentOnTimeSync && shouldLoadDataWhenLoaded;

        return shouldIntercept;
    }

    @Override
    public String getAnalyticsScopeArea() {
        return "more";
    }

    @Override
    public String getAnalyticsScreenName() {
        return "more";
    }

    /**
     * The More list itself never waits for time sync.
     */
    @Override
    public boolean isDependentOnTimeSync() {
        return false;
    }

}
