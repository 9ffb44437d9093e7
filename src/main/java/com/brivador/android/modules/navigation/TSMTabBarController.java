/*
 * Hosts the bottom tab bar and its content area. Each tab owns a BrivaDorBackStack in mBackStacks,
 * keyed by tab index, and each menu item's id equals that index. Selecting an item saves the
 * current fragment onto the old tab's stack, then restores or creates the top fragment of the new
 * tab's stack. refreshBottomBar rebuilds the tab list through getBottomBarTabs, which reuses
 * existing stacks, folds surplus tabs into a More tab and rewrites mBackStacks. Lifecycle
 * callbacks consume intent extras and deep links on resume, then clear the intent, while
 * time-sync-dependent fragments are swapped for a loading screen until the sync succeeds.
 */
package com.brivador.android.modules.navigation;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.intuit.payroll.utils.DateTimeUtils;
import com.intuit.workforcecommons.analytics.AnalyticsTracker;
import com.intuit.workforcecommons.capabilities.CapabilityType;
import com.intuit.workforcecommons.compose.AppComposeView;
import com.intuit.workforcecommons.logging.IWorkflowFragment;
import com.intuit.workforcecommons.logging.WLog;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.modules.capabilities.CapabilityChangeHandler;
import com.brivador.android.modules.capabilities.CapabilityService;
import com.brivador.android.modules.capabilities.CapabilityServiceUtils;
import com.brivador.android.modules.capabilities.ITimeSyncDependent;
import com.brivador.android.modules.capabilities.SyncInProgressFragment;
import com.brivador.android.modules.capabilities.SyncInProgressManager;
import com.brivador.android.modules.capabilities.ftu.CapabilityFTUManager;
import com.brivador.android.modules.navigation.TabOrdering.RefreshBottomBarEvent;
import com.brivador.android.modules.navigation.TabOrdering.TabConfiguration;
import com.brivador.android.rtb.modules.alertBanner.BrivaDorAlertBanner;
import com.brivador.android.rtb.modules.geofence.att.ATTTaxonomyTracker;
import com.brivador.android.rtb.modules.location.LocationDelegateManager;
import com.brivador.android.rtb.modules.location.LocationHelper;
import com.brivador.android.rtb.modules.location.LocationPermissionService;
import com.brivador.android.rtb.modules.location.LocationService;
import com.brivador.android.rtb.modules.location.config.LocationConfigurationService;
import com.brivador.android.rtb.modules.location.config.LocationTrackerSource;
import com.brivador.android.rtb.modules.notification.EventBusUtils;
import com.brivador.android.rtb.modules.permissions.PermissionService;
import com.brivador.android.rtb.modules.schedule.ScheduleEventDetailsMainFragment;
import com.brivador.android.rtb.modules.syncEngine.BrivaDorSyncJob;
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncCoordinator;
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncSource;
import com.brivador.android.rtb.modules.trackTime.TrackTimeFragment;
import com.brivador.android.rtb.modules.users.UserService;
import com.brivador.android.rtb.modules.workflow.AppLaunchToDefaultTabWorkflow;
import com.brivador.android.uimanagers.InformationalBottomSheetManager;
import com.brivador.android.utils.helpers.BrivaDorDataHelper;
import com.brivador.android.utils.helpers.UIHelperKt;
import com.brivador.android.utils.prefs.Prefs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class TSMTabBarController extends Hilt_TSMTabBarController implements BottomsheetItemCallback, BottombarTooltipManager {

    /**
     * Created and registered in each onStart, then unregistered and set to null in onStop, so
     * registrations are paired with the started state.
     */
    private BroadcastReceiver tabBarBroadcastReceiver;
    /**
     * Found in setContentView(Bundle). Its menu item ids are the tab indices 0..n-1 assigned in
     * refreshBottomBar, and setSelectedItemId(index) relies on that.
     */
    private BottomNavigationView mBottomBar;
    /**
     * Set true only at the end of onCreate. Until then the reselect listener ignores reselection
     * events, such as any fired while the bar is first built.
     */
    private boolean tabBarInitialized = false;
    /**
     * Static, so a pending first-sync notification outlives a recreated activity. It is set by
     * firstSyncFinished or by a "fromLogin" launch, and is consumed on the next window focus gain.
     */
    private static boolean shouldNotifyFirstSync = false;

    /**
     * Injected sync-loading state. Its LiveData sets isTimeFirstSyncCompleted, and its success and
     * failure checks decide whether a tab's fragment is replaced by the loading screen.
     */
    @Inject
    SyncInProgressManager syncLoadingManager;

    /**
     * Becomes true when no first sync is pending at creation or when the loading manager emits any
     * state. resetSyncFlags sets it back to false so dependent fragments are intercepted again.
     */
    public boolean isTimeFirstSyncCompleted = false;
    /**
     * The tab that was showing before the most recent switch between different tabs, recorded in
     * selectTabFromBackStack. It stays null until such a switch happens.
     */
    public TabConfiguration.Tabs lastSelectedTab = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before the base onCreate runs, as Android requires it to be set
        // before any views inflate.
        UIHelperKt.INSTANCE.setTheme(this);
        // determine tabs to be associated with
        mBackStacks = new SparseArray<>(5);

        // When the coordinator reports no first sync pending, time-sync-dependent fragments may
        // open directly.
        if (!SyncCoordinator.INSTANCE.isFirstSync()) {
            isTimeFirstSyncCompleted = true;
        }

        // restore onSaveInstance
        if (savedInstanceState == null) {
            // On a fresh start, every slot 0–4 gets an empty stack. getBottomBarTabs later clears
            // mBackStacks and rebuilds it from the configured tabs.
            mBackStacks.put(0, new BrivaDorBackStack());
            mBackStacks.put(1, new BrivaDorBackStack());
            mBackStacks.put(2, new BrivaDorBackStack());
            mBackStacks.put(3, new BrivaDorBackStack());
            mBackStacks.put(4, new BrivaDorBackStack());
        } else {
            // Restore back stack and current tab.
            mBackStacks.put(0, savedInstanceState.getParcelable("stack::0"));
            mBackStacks.put(1, savedInstanceState.getParcelable("stack::1"));
            mBackStacks.put(2, savedInstanceState.getParcelable("stack::2"));
            // Stack 4 is read only when stack 3 was saved, mirroring onSaveInstanceState. For
            // example, a bar with four tabs saves keys 0–3, so slot 4 stays empty here.
            if (savedInstanceState.containsKey("stack::3")) {
                mBackStacks.put(3, savedInstanceState.getParcelable("stack::3"));
                if (savedInstanceState.containsKey("stack::4")) {
                    mBackStacks.put(4, savedInstanceState.getParcelable("stack::4"));
                }
            }

            // setContentView(Bundle) picks a default tab only when savedInstanceState is null, so
            // this restored index is kept.
            mCurrentTab = savedInstanceState.getInt("mCurrentTab");
        }
        // required by inheriting class
        super.onCreate(savedInstanceState, TSMTabBarController.class.getSimpleName());

        //handleDeeplinkFromIntent before bundled data in case of deeplink navigation to specific tab with additional flows is needed
        handleDeeplinkFromIntent();

        // An already pending notification is kept, and a login launch adds one. Either way it is
        // delivered in onWindowFocusChanged.
        shouldNotifyFirstSync = shouldNotifyFirstSync || getIntent().getBooleanExtra("fromLogin", false);

        // Set only after the base onCreate, which keeps reselect events during bar setup from
        // finishing fragments.
        tabBarInitialized = true;
        setupObserver();

        TSMTabBarControllerExtensionsKt.setCommonsNavigationDelegate(this);
        showRequiredModals(false,false,false, -1);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent lets the next onResume read its extras and deep link. onResume
        // then clears it.
        setIntent(intent);
    }


    @Override
    public void onBackPressed() {
        WLog.INSTANCE.info("onBackPressed");
        // An open drawer closes first. Otherwise the fragment may consume the press, then
        // finishFragment pops within the tab, and only when nothing pops does the tab fallback or
        // exit apply.
        if(showingDrawerView()){
            hideDrawerContentFragment();
        }
        else {

            // send back press to fragment if possible
            BrivaDorFragment currentFragment = getCurrentFragment();
            // A null fragment, or one whose onBackPressed returns true, lets the activity
            // continue. A false return leaves the press to the fragment.
            if (currentFragment == null || currentFragment.onBackPressed()) {
                // if canceling fragment fails then we resolve, otherwise we wait until fragment finishes.
                if (!finishFragment()) {
                    //if they are not customized and clock in is not selected we should default to track time.
                    //the next back press will close out of the app.
                    if (!TabConfiguration.Companion.isCustomized() && !PermissionService.INSTANCE.isAdmin(UserService.getLoggedInUserId())) {
                        // Non-admin users with the default tab order go back to TrackTime first. A
                        // second back press from TrackTime exits.
                        if (mCurrentTab != getTabIndex(TabConfiguration.Tabs.TrackTime)) {
                            setTab(TabConfiguration.Tabs.TrackTime);
                        } else {
                            // else we exit app
                            super.onBackPressed();
                        }
                        // non limited users should go back to overview
                    } else {
                        // Otherwise back returns to tab 0 with its stack popped to root. Id 0 is
                        // the first item because menu ids equal tab indices. From tab 0 the app
                        // exits.
                        if (mCurrentTab != 0) {
                            popToRoot(mBackStacks.get(0));
                            mBottomBar.setSelectedItemId(0);
                        } else {
                            // else we exit app
                            super.onBackPressed();
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        if(BrivaDorAlertBanner.INSTANCE.getPersistentBannerData()!= null ){
            BrivaDorAlertBanner.INSTANCE.dismissBanner();
        }
        setupTopBar();

        // setup broadcast receivers for notifications
        tabBarBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && intent.getAction() != null) {
                    // Integration sync completion cancels the helper's dialog, refreshes badges
                    // and repaints the current fragment. A saved notification only refreshes the
                    // bar, force_refresh only repaints, and other actions are logged.
                    switch (intent.getAction()) {
                        case "qbo_integration_sync_complete":
                            alertDialogHelper.cancelDialog();
                            refreshBottomBar();
                            BrivaDorFragment syncedFragment = getCurrentFragment();
                            if (syncedFragment != null) {
                                syncedFragment.repaint();
                            }
                            break;
                        case"saved_brivador_notification":
                            refreshBottomBar();
                            break;
                        case "force_refresh":

                            BrivaDorFragment currentFragment = getCurrentFragment();

                            if (currentFragment != null) {
                                currentFragment.repaint();
                            }
                            break;
                        default:
                            WLog.INSTANCE.error("Unknown intent filter: " + intent.getAction());
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("saved_brivador_notification");
        filter.addAction("qbo_integration_sync_complete");
        filter.addAction("force_refresh");
        // Registered with the in-app LocalBroadcastManager, so only local broadcasts of these
        // three actions reach it until onStop unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(tabBarBroadcastReceiver, filter);

        // Rebuilds tabs and badge counts each time the activity becomes visible.
        refreshBottomBar();

        tryToProvisionGeofences();

        // Registration lets refreshBottomBarEventListener receive RefreshBottomBarEvent posts.
        EventBusUtils.registerIfNeeded(this);

        String todayDate = DateTimeUtils.INSTANCE.getDateRangeFormattedString(DateTimeUtils.INSTANCE.getTodayDate());
        // On a fresh install with no stored first-login date, today's formatted date is stored as
        // that date. Otherwise today is stored as the notification FTU date, but only when none is
        // stored yet. A null formatted date writes nothing, and each value is written at most once
        // because of the isEmpty checks.
        if(BrivaDorDataHelper.checkIfAppIsFreshInstall(BrivaDorMobile.getContext()) && Prefs.INSTANCE.getFirstLoginDate().isEmpty()) {
            if(todayDate!=null) {
                Prefs.INSTANCE.setFirstLoginDate(todayDate);
            }
        }
        else {
            if(Prefs.INSTANCE.getNotificationFtuDate().isEmpty()){
                if(todayDate!=null)
                {
                    Prefs.INSTANCE.setNotificationFtuDate(todayDate);
                }
            }
        }

    }

    /**
     * MAIN_ORDERED queues delivery onto the main thread, so the poster never runs the refresh
     * inline and menu changes stay on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void refreshBottomBarEventListener(RefreshBottomBarEvent refreshBottomBarEvent) {
        refreshBottomBar();
    }

    private void setupObserver() {
        // observe binds the observer to this activity's lifecycle. Updates arrive only while it is
        // at least started, and the observer is removed on destroy.
        syncLoadingManager.getUiStateLiveData().observe(this, new Observer<SyncInProgressManager.State>() {
            @Override
            public void onChanged(SyncInProgressManager.State integerState) {
                WLog.INSTANCE.debug("TabBarController: live data update observed, with state: " + integerState.name());
                // If we get to this point in the flow for the sync loading state display in SyncInProgressManager then we know either time or first sync is complete.
                isTimeFirstSyncCompleted = true;
            }
        });
    }

    private Boolean handleDeeplinkFromIntent() {
        // Only the path "/action/clockin", in any letter case, is handled, by switching to
        // TrackTime. Missing data or any other path returns false. This runs in onCreate and again
        // in onResume until onResume clears the intent.
        Uri deepLinkIntentUri = getIntent().getData();
        if (deepLinkIntentUri == null) {
            return false;
        }

        String path = deepLinkIntentUri.getPath();
        if (path != null && path.equalsIgnoreCase("/action/clockin")) {
            setTab(TabConfiguration.Tabs.TrackTime);
            return true;
        }

        return false;
    }

    private void handleIntentAnalyticsFromExtras() {
        Boolean fromNotifications = getIntent().getBooleanExtra("notification_action", false);

        // Only intents flagged with "notification_action" are tracked. category and type go into
        // the event as read, and either is null when absent.
        if (fromNotifications) {
            final String category = getIntent().getStringExtra("category");
            final String type = getIntent().getStringExtra("type");

            WLog.INSTANCE.info("User clicked notication with category: " + category + " and type: " + type);

            HashMap analyticsData= new HashMap<String,String>() {{
                put("category",category);
                put("type",type);
            }};

            AnalyticsTracker.INSTANCE.trackEvent("workforce",
                    null,
                    "workflow",
                    "remote_notification_received",
                    "completed",
                    "page",
                    "remote_notification_received",
                    "loaded",
                    "center",
                    analyticsData);
        }
    }

    // Check for next modal data for our intent, then begin activity and return true if needed
    private Boolean handleIntentModalNavigationFromExtras() {
        if (getIntent().hasExtra("nextModal")) {
            String nextModalClassName = getIntent().getStringExtra("nextModal");
            // An absent "modalRequestCode" and an explicit -1 both end up as request code 6703.
            // onResume calls this only when no deep link was handled.
            int requestCode = getIntent().getIntExtra("modalRequestCode", -1);
            //launch a modal, it always must have a fragment
            Intent fragmentModal = new Intent(this, TSMModalActivity.class);
            fragmentModal.putExtra("fragmentClassnameKey", nextModalClassName);
            if (getIntent().hasExtra("modalBundle")) {
                Bundle bundle = getIntent().getBundleExtra("modalBundle");
                fragmentModal.putExtra("modalBundle", bundle);
            }
            if (requestCode == -1) {
                startActivityForResult(fragmentModal, 6703);
            } else {
                startActivityForResult(fragmentModal, requestCode);
            }
            return true;
        }
        return false;
    }

    /**
     * Returns true when a tab was selected or fragments were started. onResume ignores the result.
     */
    private boolean handleIntentNavigationFromExtras() {
        // extract our bundle from the intent extras
        Bundle bundle = getIntent().getBundleExtra("tabBundledData");

        //Check if we have a tab to navigate to, this must be specified
        String tabString = "";
        boolean tabNavigated = false;
        if (getIntent().hasExtra("navigateToTabClass")) {
            tabString = getIntent().getStringExtra("navigateToTabClass");
        } else {
            tabString = null;
        }

        //Check if we have notification to track
        if (getIntent().hasExtra("notification_category") && getIntent().hasExtra("notification_type")) {
            trackNotificationsTapped(getIntent().getStringExtra("notification_category"), getIntent().getStringExtra("notification_type"));
        }

        if (tabString != null) {
            // Tabs.valueOf throws IllegalArgumentException for a name that is not a Tabs constant,
            // and nothing here catches it. executePendingTransactions commits the tab switch at
            // once, so fragments started below land on the new tab's content.
            setTab(TabConfiguration.Tabs.valueOf(tabString), bundle);
            getSupportFragmentManager().executePendingTransactions();
            tabNavigated = true;
        }
        if (getIntent().hasExtra("nextFragments")) {

            ArrayList<String> fragmentClasses = getIntent().getStringArrayListExtra("nextFragments");
            // With bundles, every class name is resolved before any start, so one unknown name
            // starts nothing. Without bundles, fragments start one by one, and an unknown name
            // stops after the earlier ones have started.
            if (getIntent().hasExtra("nextBundles")) {
                ArrayList<Bundle> bundles = getIntent().getParcelableArrayListExtra("nextBundles");

                try {
                    ArrayList<Class<?>> classes = new ArrayList<Class<?>>();

                    for (String fname : fragmentClasses) {
                        Class fragment = Class.forName(fname);
                        classes.add(fragment);
                    }
                    startFragments(classes, bundles);
                    tabNavigated = true;
                } catch (ClassNotFoundException e) {
                    WLog.INSTANCE.error("LayoutActivity - onCreate - stacktrace:\n" + Log.getStackTraceString(e));
                    return false;
                }
            } else {
                try {
                    for (String classString : fragmentClasses) {
                        Class classToStart = Class.forName(classString);
                        startFragment(classToStart);
                        tabNavigated = true;
                    }
                } catch (ClassNotFoundException e) {
                    WLog.INSTANCE.error("LayoutActivity - onCreate - stacktrace:\n" + Log.getStackTraceString(e));
                    return false;
                }
            }
        }

        return tabNavigated;
    }

    private void trackNotificationsTapped(String category, String type) {
        // Only the "att_notifications" category is tracked, and any other category is logged. A
        // null category would throw NullPointerException from the String switch.
        switch (category) {
            case "att_notifications":
                ATTTaxonomyTracker.INSTANCE.trackAutoClockedOutNotificationEngaged(type);
                break;
            default:
                WLog.INSTANCE.error("Unknown notification category: " + category);
        }
    }

    private void handleRFAIntents() {
        if (getIntent().hasExtra("is_from_rfa") && getIntent().getBooleanExtra("is_from_rfa", false)) {
            InformationalBottomSheetManager.INSTANCE.showRFASuccessBottomSheet(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Order matters: analytics first, then tab and fragment navigation, then a deep link or,
        // only if there is none, a modal, then widget and RFA extras.
        handleIntentAnalyticsFromExtras();
        handleIntentNavigationFromExtras();
        if (handleDeeplinkFromIntent()) {
            WLog.INSTANCE.info("Handled deep link from intent");
        } else if (handleIntentModalNavigationFromExtras()) {
            WLog.INSTANCE.info("Handled modal navigation from intent");
        }
        handleWidgetIntents();
        handleRFAIntents();
        CapabilityFTUManager.INSTANCE.showFTUS(this);
        CapabilityChangeHandler.INSTANCE.refresh();
        CapabilityChangeHandler.INSTANCE.handleAddedCapabilitiesIfNeeded(this);
        // Replacing the intent with an empty one makes the extras above run once instead of on
        // every resume. onNewIntent supplies the next one.
        setIntent(new Intent());
    }

    @Override
    public void onStop() {
        super.onStop();

        // The null check and reset keep a second onStop from unregistering a receiver that is
        // already gone.
        if (tabBarBroadcastReceiver != null) {
            // unregister tab bar broadcast receiver
            LocalBroadcastManager.getInstance(this).unregisterReceiver(tabBarBroadcastReceiver);
            tabBarBroadcastReceiver = null;
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("stack::0", mBackStacks.get(0));
        outState.putParcelable("stack::1", mBackStacks.get(1));
        outState.putParcelable("stack::2", mBackStacks.get(2));
        // These size checks work because getBottomBarTabs keys mBackStacks as 0..n-1. A three-tab
        // bar saves only stack::0 to stack::2, matching what onCreate reads back.
        if (mBackStacks.size() >= 4) {
            outState.putParcelable("stack::3", mBackStacks.get(3));
            if (mBackStacks.size() >= 5) {
                outState.putParcelable("stack::4", mBackStacks.get(4));
            }

        }
        outState.putInt("mCurrentTab", mCurrentTab);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null && data.hasExtra("TourTabResult")) {

            TabConfiguration.Tabs tabToOpen = (TabConfiguration.Tabs) data.getSerializableExtra("TourTabResult");

            // Overview is set first, popping its stack to root, and then the requested tab is
            // opened.
            setTab(TabConfiguration.Tabs.Overview);
            setTab(tabToOpen);
        }
        if (requestCode == 129) {
            // A blocking spinner shows while a forced sync runs. The "closeDialogWhenSyncFinished"
            // extra asks the sync to close that dialog when it ends.
            alertDialogHelper.createBlockingSpinnerAlertDialog(this, "", getString(R.string.alert_syncing_app));
            HashMap<String, Serializable> extraData = new HashMap<>();
            extraData.put("closeDialogWhenSyncFinished", true);
            new BrivaDorSyncJob(getBaseContext()).forceSync(true, extraData, SyncSource.OTHER);
        }

        // att fixes

        if(resultCode==Activity.RESULT_OK && requestCode == 122 && data!=null){
            // The snackbar shows only for a successful result to request 122 carrying the flag,
            // and only when TrackTimeFragment is current.
            if(data.getBooleanExtra("shouldShowClockOutSnackBar",false)){
                BrivaDorFragment fragment = getCurrentFragment();
                if(fragment instanceof TrackTimeFragment) {
                    ((TrackTimeFragment) fragment).showWorkflowSnackbar(getString(R.string.att_clockout_request_cancelled_snackbar_message));
                }
            }
        }

        if (data != null) {
            // A result carrying location settings states makes LocationHelper re-pick its engine
            // from the user's current settings.
            if (data.hasExtra("com.google.android.gms.location.LOCATION_SETTINGS_STATES")) {
                LocationHelper.INSTANCE.changeLocationEngineFromUserState();
            }
        }
    }

    @Override
    protected void syncComplete(boolean forceAll) {
        // After the base sync handling, badge counts are refreshed because synced data can change
        // them.
        super.syncComplete(forceAll);

        // update the tab count numbers
        refreshBottomBar();

    }

    @Override
    public void setContentView(Bundle savedInstanceState) {

        setContentView(R.layout.tabbar_layout);


        // get references to bottom bar
        mBottomBar = findViewById(R.id.bottomBar);

        // The default tab is picked only on a fresh, non-test start. It is index 1 for non-admin
        // users with the default order whose TIME capability loaded, and 0 otherwise.
        if (savedInstanceState == null && !dataHelper.isUnitTesting()) {
            // select time tab if not limited and time is available
            if (!PermissionService.INSTANCE.isAdmin(UserService.getLoggedInUserId()) && !TabConfiguration.Companion.isCustomized() && CapabilityService.INSTANCE.isLoadedSuccessfully(CapabilityType.TIME)) {

                mCurrentTab = 1;
            } else {
                mCurrentTab = 0;
            }

        }
        // mBottomBar and mCurrentTab must be set before setupBottomBar, which selects mCurrentTab.
        setupBottomBar(savedInstanceState);
        this.initializeContentView();
        showBottombarTooltips();
    }

    @Override
    // when the drawer content fragment is showing, we don't want to show our tsm bottom bar
    public void setDrawerContentFragment(Class drawerFragmentClass, Bundle bundle, Integer tabIndex) {
        super.setDrawerContentFragment(drawerFragmentClass, bundle, tabIndex);
        // The bottom bar is hidden while a drawer content fragment shows, and
        // hideDrawerContentFragment makes it visible again.
        mBottomBar.setVisibility(View.GONE);
    }

    @Override
    public void hideDrawerContentFragment() {
        super.hideDrawerContentFragment();
        mBottomBar.setVisibility(View.VISIBLE);
    }

    private void setupBottomBar(Bundle savedInstanceState) {
        mBottomBar.clearAnimation();

        mBottomBar.setOnNavigationItemSelectedListener(item -> {
            int tabId = item.getItemId();

            // Ids equal tab indices, so picking the already current tab does nothing here.
            if (tabId != mCurrentTab) {
                WLog.INSTANCE.info("User or app selected " + getDefaultClassForTabIndex(tabId).getSimpleName() + " tab!");

                // currentBundle is one-shot. setTab may leave a bundle, otherwise the tab's
                // default bundle is used, and it is cleared after the switch.
                if (currentBundle == null) {
                    currentBundle = getTabClassBundle(getTabAtPosition(tabId));
                }
                // true saves the current fragment on the leaving tab's stack. This must run before
                // mCurrentTab changes, because selectTabFromBackStack treats mCurrentTab as the
                // tab being left.
                selectTabFromBackStack(tabId, currentBundle, true);
                currentBundle = null;
                // The old item gets its unselected icon before mCurrentTab moves, and
                // refreshSelection then gives the new item its selected icon.
                removeSelection(mCurrentTab);
                mCurrentTab = tabId;

                refreshSelection();
            }

            return true;
        });

        mBottomBar.setOnNavigationItemReselectedListener(item -> {
            int tabId = item.getItemId();

            // Reselecting finishes fragments back to the tab's default class. This happens only
            // after onCreate completes and while the app is visible.
            if (tabBarInitialized && BrivaDorMobile.isVisible()) {
                WLog.INSTANCE.info("User or app re-selected " + getDefaultClassForTabIndex(tabId).getSimpleName() + " tab!");
                finishFragment(null, getDefaultClassForTabIndex(tabId));
            }
        });

        // Menu items must exist before setSelectedItemId below can select one.
        refreshBottomBar();

        // only select the default tab when the activity is first created. Otherwise, let Android recreate it from savedInstaneState
        if (savedInstanceState == null && !dataHelper.isUnitTesting()) {
            // The selected listener ignores an id equal to mCurrentTab, so this call marks the
            // item without going through the switch path.
            mBottomBar.setSelectedItemId(mCurrentTab);
            if (AppLaunchToDefaultTabWorkflow.INSTANCE.hasStarted()) {
                String currentTabName = getTabNameFromIndex(mCurrentTab);
                Map<String, String> extras = Map.of("defaultTabOpened", currentTabName);
                // The launch workflow is closed with the name of the tab it opened.
                AppLaunchToDefaultTabWorkflow.INSTANCE.end(extras);
            }
        }
    }

    private String getTabNameFromIndex(int index) {
        BrivaDorBackStack tabBackStack = mBackStacks.get(index);
        // The name comes from the stack's tabId, so the index must have a stack with a tab bound
        // to it.
        TabConfiguration.Tabs tabId = tabBackStack.tabId;
        return tabId.name();
    }

    private void removeSelection(int tabId) {
        // getItem works by position. It matches the tab index because items are added with ids
        // equal to their positions.
        mBottomBar.getMenu().getItem(tabId).setIcon(getTabAtPosition(tabId).getIcon(false));
    }

    private void refreshSelection() {
        mBottomBar.getMenu().getItem(mCurrentTab).setIcon(getTabAtPosition(mCurrentTab).getIcon(true));
    }

    public void refreshBottomBar() {
        Menu menu = mBottomBar.getMenu();

        // getBottomBarTabs also rebuilds mBackStacks, and may swap the shown fragment, before the
        // menu is synced.
        TabConfiguration.Tabs[] tabs = getBottomBarTabs();

        // If there are more menu items than there are tabs, remove tabs from bottom
        int sizeDiff = menu.size() - tabs.length;
        // removeItem takes an item id, and since ids equal positions, id size-1 is the last item.
        // For example, 5 items and 3 tabs give sizeDiff 2, removing ids 4 then 3. A zero or
        // negative diff removes nothing.
        for (int i = 0; i < sizeDiff; i++) {
            menu.removeItem(menu.size() - 1);
        }

        for (int tabId = 0; tabId < tabs.length; tabId++) {
            TabConfiguration.Tabs tab = tabs[tabId];
            MenuItem menuItem = menu.findItem(tabId);

            // Missing ids are appended. Existing items are retitled and given the selected or
            // unselected icon, so reordered tabs are updated in place.
            if (menuItem == null) {
                menuItem = menu.add(0, tabId, 0, tab.getTitleId()).setIcon(tab.getIcon(tabId == mCurrentTab));
            } else {
                menuItem.setTitle(tab.getTitleId());
                menuItem.setIcon(tab.getIcon(tabId == mCurrentTab));
            }
            int currentTabId = getTabIndex(tab);
            // The badge is keyed by the tab's index and is created even at zero. It is shown only
            // when the count is above 0.
            int notifications = TabConfiguration.Companion.getTabBadgeCount(tab);
            int badgeColor = UIHelperKt.INSTANCE.resolveColorFor(R.attr.textBadgeNegative, this);
            BadgeDrawable badgeDrawable = mBottomBar.getOrCreateBadge(currentTabId);
            badgeDrawable.setBackgroundColor(badgeColor);
            badgeDrawable.setNumber(notifications);
            badgeDrawable.setVerticalOffset(5);
            badgeDrawable.setVisible(notifications > 0);

        }

    }


    public Class getDefaultClassForTabIndex(int currentTab) {
        return getTabClass(mBackStacks.get(currentTab).tabId);
    }

    // expects tab id
    @Override
    public void setTab(TabConfiguration.Tabs id) {
        setTab(id, null);
    }

    // expects tab id and bundle
    public void setTab(TabConfiguration.Tabs id, Bundle extraBundle) {
        // A tab not on the bar resolves to index 4, so tabs folded into More route to the fifth
        // slot.
        int newTab = getTabIndex(id);

        // make sure the tab we're navigating to exists.
        if (newTab == 4 && mBackStacks.get(4) == null) {
            WLog.INSTANCE.crit("Attempted to navigate to a tab that could not be found: " + id);
            return;
        }


        // When slot 4 is More, it receives a "tabClass" bundle naming the requested tab so More
        // can open it, and extraBundle is ignored. For example, with seven displayable tabs the
        // sixth resolves to 4 and opens through More.
        if (newTab == 4 && mBackStacks.get(4).tabId == TabConfiguration.Tabs.More) {
            // handle setting custom bundle for more tab
            Bundle bundle = new Bundle();
            bundle.putString("tabClass", id.toString());
            currentBundle = bundle;
        } else if (extraBundle != null) {
            currentBundle = extraBundle;
        }

        // The target stack is popped to root before selection. The selected listener then consumes
        // currentBundle.
        popToRoot(mBackStacks.get(newTab));
        mBottomBar.setSelectedItemId(newTab);
    }

    // passed in a class, returns the associated tab index
    private int getTabIndex(TabConfiguration.Tabs tab) {

        // Returns the position of the stack bound to the tab, which equals its key because keys
        // run 0..n-1. It falls back to 4 even when the bar has fewer tabs.
        for (int i = 0; i < mBackStacks.size(); i++) {
            int key = mBackStacks.keyAt(i);
            BrivaDorBackStack backStack = mBackStacks.get(key);

            if (backStack.tabId == tab) {
                return mBackStacks.indexOfValue(backStack);
            }
        }

        // return more as it will be the last index, but won't exist if no items are there
        return 4;
    }

    private TabConfiguration.Tabs getTabAtPosition(int position) {
        // position is mapped through keyAt, so it works by position rather than by key.
        return mBackStacks.get(mBackStacks.keyAt(position)).tabId;
    }

    public void selectFirstTab() {
        mBottomBar.setSelectedItemId(0);
    }

    // Order the tabs so they show up in the correct spots.
    public TabConfiguration.Tabs[] getBottomBarTabs() {

        // This getter has side effects: it rewrites mBackStacks, sets each enum's id and can
        // replace the shown fragment.
        ArrayList tabBackStackSet = new ArrayList();
        TabConfiguration configuration = new TabConfiguration();
        List<String> tabArray = configuration.getOrderedTabs();

        for (int i = 0; i < tabArray.size(); i++) {
            // Each configured name goes through Tabs.valueOf, so an unknown name throws. Hidden
            // tabs are dropped in addTabBackstack.
            addTabBackstack(TabConfiguration.Tabs.valueOf(tabArray.get(i)), tabBackStackSet);
        }

        // If there are more than 5 tabs displayed, get rid of them and use them to make 'More' tab
        if (tabBackStackSet.size() > 5) {
            while (4 < tabBackStackSet.size()) {
                tabBackStackSet.remove(4);
            }
            addTabBackstack(TabConfiguration.Tabs.More, tabBackStackSet);
        }


        TabConfiguration.Tabs[] tabsArray = new TabConfiguration.Tabs[tabBackStackSet.size()];
        // The current tab's identity is read before mBackStacks is cleared, for the comparison
        // below.
        BrivaDorBackStack currentTabBackstack = mBackStacks.get(mCurrentTab);
        TabConfiguration.Tabs currentTab = null;
        if (currentTabBackstack != null && currentTabBackstack.tabId != null) {
            currentTab = currentTabBackstack.tabId;
        }

        // mBackStacks is rebuilt with keys 0..n-1, reusing stack objects so each tab keeps its
        // navigation history across reorders.
        mBackStacks.clear();

        for (int i = 0; i < tabBackStackSet.size(); i++) {
            BrivaDorBackStack currentBackStack = (BrivaDorBackStack) tabBackStackSet.get(i);
            mBackStacks.append(i, currentBackStack);
            tabsArray[i] = currentBackStack.tabId;
            // setId mutates the shared enum constant, so Tabs.getId reflects the latest bar
            // position everywhere.
            tabsArray[i].setId(i);
        }


        // The left operand short-circuits, so get(mCurrentTab) is never evaluated past the end. If
        // the current position is gone or now holds another tab, the fragment is destroyed and
        // that index's stack is shown without saving.
        if (tabBackStackSet.size() - 1 < mCurrentTab || (currentTab != ((BrivaDorBackStack) tabBackStackSet.get(mCurrentTab)).tabId)) {
            destroyCurrentFragment();
            selectTabFromBackStack(mCurrentTab, null, false);
        }
        return tabsArray;
    }

    // Utility to add tabs to setBottomBar list
    private void addTabBackstack(TabConfiguration.Tabs tabClassName, ArrayList tabStacks) {
        //Check if we should display the tab

        if (TabConfiguration.Companion.shouldDisplayTab(tabClassName)) {
            // An existing stack for the tab is reused, so its history survives. Otherwise a new
            // stack is bound to it.
            BrivaDorBackStack tempBackStack = getBackStackFromArray(tabClassName, mBackStacks);

            if (tempBackStack == null) {
                tempBackStack = new BrivaDorBackStack(tabClassName);
            }
            tabStacks.add(tempBackStack);
        }
    }


    private JSONObject processUriToObject(Uri uriData) {
        JSONObject newJsonObj = new JSONObject();
        // Each distinct query name maps to its first value as a string. A JSONException is logged
        // and the remaining keys are still added.
        for (String key : uriData.getQueryParameterNames()) {
            try {
                newJsonObj.put(key, uriData.getQueryParameter(key));
            } catch (JSONException e) {
                WLog.INSTANCE.error("ClockInFragment - processUriToObject - Error processing UIR: " + uriData + " on query name: " + key, e);
            }
        }
        return newJsonObj;
    }

    // clear current tab navigation stack, pass in redraw boolean to set true if refresh required
    public void clearCurrentTabNavigationStack(Boolean redraw) {
        BrivaDorBackStack cStack = getCurrentBackStack();
        // The current tab's history is dropped. With redraw true, the tab is shown again from its
        // now empty stack, falling back to the default class, without saving the current fragment.
        cStack.clearStack();

        if (redraw) {
            selectTabFromBackStack(mCurrentTab, null, false);
        }
    }

    // shows the fragment from the back stack of the given tab index; args are used if not null
    private void selectTabFromBackStack(int tabId, Bundle args, boolean addCurrentToBackStack) {

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        // Callers must still hold the leaving tab in mCurrentTab. It is used for oldStack and for
        // lastSelectedTab.
        Fragment currentFragment = manager.findFragmentById(R.id.activity_layout_content);

        // make sure that current back stack isnt null
        BrivaDorBackStack newStack = mBackStacks.get(tabId);

        // With no stack for tabId, the method logs and returns, and the transaction it began is
        // never committed.
        if (newStack == null) {
            WLog.INSTANCE.error("Current backstack is null! tabId: " + tabId + ", Backstacks: " + mBackStacks);
            return;
        }

        BrivaDorBackStack oldStack = mBackStacks.get(mCurrentTab);


        // The shown fragment is saved on the leaving tab's stack only when the caller asks.
        if (currentFragment != null && addCurrentToBackStack) {
            oldStack.push(manager, currentFragment);
        }


        // pop current fragment if you are selecting a different fragment class, if it's the same class just recreate it
        if (newStack.bottom() != null) {

            try {

                // When the bottom entry's class differs from the tab's default class, one entry is
                // popped first. A class that cannot be found is logged and the pop is skipped.
                if (getTabClass(newStack.tabId) != Class.forName(newStack.bottom().fname)) {
                    newStack.pop();
                }
            } catch (ClassNotFoundException e) {
                WLog.INSTANCE.error("TSMTabBarController - selectTabFromBackStack - stacktrace:\n" + Log.getStackTraceString(e));
            }
        }

        // get the top fragment from the stack
        MyBackStackEntry entry = newStack.pop();

        Fragment fragment;
        // A stacked entry is recreated. An empty stack instantiates the tab's default class
        // through its no-argument constructor, and failure leaves fragment null.
        if (entry != null) {
            fragment = entry.recreate(this);
        } else {

            try {
                fragment = (Fragment) getDefaultClassForTabIndex(tabId).newInstance();
            } catch (Exception e) {
                fragment = null;
                WLog.INSTANCE.error("Error while instantiating new fragment to show. Stack: " + Log.getStackTraceString(e));
            }
        }

        // track the workflow
        trackWorkflowForTabSelected(fragment);

        // A replaced fragment returns early, so argument merging and lastSelectedTab updates are
        // skipped.
        if (shouldInterceptFragmentWithLoadingState(fragment)) {
            WLog.INSTANCE.debug("TabBarController: intercepting fragment with loading state");
            // need to replace that fragment by showing the sync loading screen in its place
            BrivaDorFragment loadingFragment = new SyncInProgressFragment();
            Bundle loadingFragmentArgs = new Bundle();

            TabConfiguration.Tabs tab = getTabAtPosition(tabId);
            String title = getString(tab.getTitleId());
            // The Overview loading screen is titled with the company name, and other tabs use
            // their own title.
            if (tab.getId() == TabConfiguration.Tabs.Overview.getId()) {
                // replace with company name
                loadingFragmentArgs.putString("navTitle", CapabilityServiceUtils.getCompanyName());
            } else {
                loadingFragmentArgs.putString("navTitle", title);
            }
            loadingFragmentArgs.putParcelable("tabToOpen", tab);
            loadingFragment.setArguments(loadingFragmentArgs);
            ft.replace(R.id.activity_layout_content, loadingFragment, loadingFragment.getClass().getSimpleName());
            ft.commit();
            setTitle("");
            return;
        }

        Bundle cFragmentArguments = fragment.getArguments();

        // args are merged over the fragment's existing arguments, and equal keys take the args
        // value. For example, existing {a:1} with args {a:2,b:3} gives {a:2,b:3}. "resultBundle"
        // is then removed before display.
        if(cFragmentArguments == null) {
            if(args == null){
                args = new Bundle();
            }
        }
        else {
            if(args == null){
                args = new Bundle();
            }
            cFragmentArguments.putAll(args);
            args = cFragmentArguments;
        }
        fragment.setArguments(args);
        fragment.getArguments().remove("resultBundle");

        // set the bundle
        WLog.INSTANCE.info("Passing arguments to fragment: " + fragment.getArguments().toString());
        // add the fragment to the top of the stack
        ft.replace(R.id.activity_layout_content, fragment, fragment.getClass().getSimpleName());
        // commit is asynchronous. handleIntentNavigationFromExtras flushes it when later steps
        // need the fragment in place.
        ft.commit();

        if (mCurrentTab != tabId) {
            // change the last tab we were on
            lastSelectedTab = getTabAtPosition(mCurrentTab);
            WLog.INSTANCE.info("Last selected tab: " + lastSelectedTab.toString());
        }
    }

    private void tryToProvisionGeofences() {
        // Only login launches with location permission start or feed location tracking. Otherwise
        // a point is grabbed to reprovision geofences.
        if (getIntent().getBooleanExtra("fromLogin", false)) {

                if (LocationPermissionService.INSTANCE.locationIsGranted(this)) {
                    if (LocationService.INSTANCE.locationsShouldTurnOn()) {
                        if (!LocationDelegateManager.INSTANCE.isGatheringLocations()) {
                            LocationDelegateManager.INSTANCE.startLocationTracking(getApplication(),
                                    LocationConfigurationService.INSTANCE.getLocationConfig(this));
                        } else {
                            LocationDelegateManager.INSTANCE.getAndSaveCurrentLocation(LocationTrackerSource.SIGN_IN);
                        }
                    } else {
                        LocationHelper.INSTANCE.grabPointToReprovisionGeofences();
                    }
                }
        }

        // A reprovision flagged during a background sync is done in the foreground, and the flag
        // is then cleared so it runs once.
        if (LocationHelper.INSTANCE.getNeedToReprovision()) {
            WLog.INSTANCE.info("Reprovisioning geofences in foreground as there was a geofence sync previously in the background");
            LocationHelper.INSTANCE.grabPointToReprovisionGeofences();
            LocationHelper.INSTANCE.setNeedToReprovision(false);
        }
    }

    @Override
    public void abort() {
        // The current tab's stack is cleared without redrawing, since switching to TrackTime shows
        // a fragment anyway.
        clearCurrentTabNavigationStack(false);

        setTab(TabConfiguration.Tabs.TrackTime);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The first-sync notification waits until the window has focus, then the base handler
            // runs once and the flag is cleared.
            if (shouldNotifyFirstSync) {
                super.firstSyncFinished();
                shouldNotifyFirstSync = false;
            }
        }
    }

    public void hideBottomBar() {
        mBottomBar.setVisibility(View.GONE);
    }

    public void showBottomBar() {
        mBottomBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void position(int position) {

        // The position is forwarded to the stored bottom sheet callback.
        bottomsheetItemCallback.position(position);

    }

    private void handleWidgetIntents() {
        if (getIntent().hasExtra("schedule_event_id")) {
            // An event id opens the schedule event details modal. A missing or non-int value gives
            // 0.
            int eventId = getIntent().getIntExtra("schedule_event_id", 0);

            Intent intentDetails = new Intent(this, TSMModalActivity.class);

            intentDetails.putExtra("fragmentClassnameKey", ScheduleEventDetailsMainFragment.class.getName());
            intentDetails.putExtra("selectedScheduleEventId", eventId);
            intentDetails.putExtra("isModal", true);
            startActivity(intentDetails);
        }
    }

    private boolean shouldInterceptFragmentWithLoadingState(Fragment fragmentToOpen) {
        // Intercepts only fragments that implement ITimeSyncDependent and report a dependency,
        // when the first sync is incomplete, the time sync failed, or it has not yet succeeded.
        // For example, a completed first sync with no recorded success is still intercepted.
        return (fragmentToOpen instanceof ITimeSyncDependent) && ((ITimeSyncDependent)fragmentToOpen).isDependentOnTimeSync() && (!isTimeFirstSyncCompleted || syncLoadingManager.didTimeSyncAlreadyFail() || !syncLoadingManager.didTimeSyncAlreadySucceed());
    }

    private void trackWorkflowForTabSelected(Fragment fragmentToOpen) {
        if (fragmentToOpen instanceof IWorkflowFragment) {
            IWorkflowFragment workflowFragment = (IWorkflowFragment) fragmentToOpen;
            // Workflow fragments start their workflow with empty extras. Other fragments are only
            // logged.
            workflowFragment.getWorkflow().start(Collections.emptyMap());
        } else {
            WLog.INSTANCE.debug("TabBarController: no workflow found for fragment to open: " + fragmentToOpen.getClass().getSimpleName());
        }
    }

    @Override
    public AppComposeView getTabsContainer() {
        // Returns the compose view that hosts the bottom bar tooltips.
        return findViewById(R.id.composeBottombarTooltip);
    }

    @Override
    protected void firstSyncFinished() {
        // The base handler is deferred here and runs from onWindowFocusChanged once the window has
        // focus.
        shouldNotifyFirstSync = true;
    }

    public void resetSyncFlags() {
        // Clearing this flag makes time-sync-dependent tabs show the loading screen again until
        // the manager emits a state.
        isTimeFirstSyncCompleted = false;
    }
}
