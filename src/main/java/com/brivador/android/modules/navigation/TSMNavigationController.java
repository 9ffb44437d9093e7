/*
 * Base activity for tabbed screens: it hosts one content container, a bottom-sheet drawer, loading
 * overlays and a banner, and keeps one BrivaDorBackStack per tab in mBackStacks, keyed by tab
 * index and chosen through mCurrentTab. startFragment replaces the content fragment and pushes the
 * replaced one onto a stack; finishFragment pops an entry, recreates it and can hand it a result
 * under the "resultBundle" argument. Toolbar taps, sync results, permission results and repaint
 * requests are forwarded to whatever BrivaDorFragment is in the content container. The activity
 * registers on the event bus in onCreate and unregisters in onDestroy, so snackbar events are
 * shown only between those calls. Subclasses supply tab switching through setTab and teardown
 * through abort.
 */
package com.brivador.android.modules.navigation;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.intuit.workforcecommons.compose.AppComposeView;
import com.intuit.workforcecommons.logging.WLog;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.modules.auth.AuthClient;
import com.brivador.android.modules.expensesIntegration.fragments.ExpensesTabFragment;
import com.brivador.android.modules.intuit.StepUpFragment;
import com.brivador.android.modules.intuit.appShell.AppUpdateService;
import com.brivador.android.modules.navigation.TabOrdering.TabConfiguration;
import com.brivador.android.modules.overview.OverviewFragment;
import com.brivador.android.modules.payrollIntegration.fragments.BenefitsContainerFragment;
import com.brivador.android.modules.payrollIntegration.fragments.MoneyFragment;
import com.brivador.android.modules.payrollIntegration.fragments.PayrollTimeOffFragment;
import com.brivador.android.modules.payrollIntegration.fragments.W2Fragment;
import com.brivador.android.modules.profile.ProfileComposeFragment;
import com.brivador.android.modules.timeOrchestrator.TimeDecisionOrchestrator;
import com.brivador.android.modules.timeTrackingIntegration.CustomerDetailsContainerFragment;
import com.brivador.android.modules.timeTrackingIntegration.TimeTrackingIntegrationFragment;
import com.brivador.android.rtb.components.BrivaDorBanner;
import com.brivador.android.rtb.modules.approveTime.ApproveTimeListFragment;
import com.brivador.android.rtb.modules.crew.CrewListMainFragment;
import com.brivador.android.rtb.modules.help.HelpList;
import com.brivador.android.rtb.modules.jobcodeList.ManageJobcodeListFragment;
import com.brivador.android.rtb.modules.location.map.LocationMapDrawerListener;
import com.brivador.android.rtb.modules.login.disabledAccount.DisabledAccountFragment;
import com.brivador.android.rtb.modules.more.MoreFragment;
import com.brivador.android.rtb.modules.notification.EventBusUtils;
import com.brivador.android.rtb.modules.notification.ShowSnackbarEvent;
import com.brivador.android.rtb.modules.notification.notificationcenter.NotificationsListFragment;
import com.brivador.android.rtb.modules.permissions.PermissionService;
import com.brivador.android.rtb.modules.projects.ProjectsListFragment;
import com.brivador.android.rtb.modules.schedule.ScheduleFragment;
import com.brivador.android.rtb.modules.settings.SettingsFragment;
import com.brivador.android.rtb.modules.settings.payroll.PayrollService;
import com.brivador.android.rtb.modules.terms.BrivaDorTermsService;
import com.brivador.android.rtb.modules.trackTime.TrackTimeFragment;
import com.brivador.android.rtb.modules.users.UserService;
import com.brivador.android.rtb.modules.users.manageUsers.ManageActiveUsersFragment;
import com.brivador.android.rtb.modules.whosworking.WhosWorkingTabViewFragment;
import com.brivador.android.utils.SnackBarManager;
import com.brivador.android.utils.helpers.UIHelperKt;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * Abstract because subclasses must implement abort() and setTab(); it also acts as a
 * BottomsheetItemCallback itself, but only relays positions to bottomsheetItemCallback.
 */
public abstract class TSMNavigationController extends Hilt_TSMNavigationController implements BottomsheetItemCallback {
    /**
     * Receives every position passed to position(int); nothing in this class assigns it, so it
     * must be set before a bottom sheet reports a position.
     */
    public BottomsheetItemCallback bottomsheetItemCallback;
    public BrivaDorActivity.LeftIconType leftIconType;
    /**
     * Key into mBackStacks for the visible tab; starts at 0 and is the default stack for the short
     * startFragment, startFragments and finishFragment overloads.
     */
    public int mCurrentTab;
    /**
     * One back stack per tab, keyed by tab index; this class only reads it, and every lookup here
     * is guarded because a key may have no stack.
     */
    protected SparseArray<BrivaDorBackStack> mBackStacks;
    protected Bundle currentBundle;
    /**
     * Tab indexes 0 to 4, matching the keys used in mBackStacks.
     */
    protected static final int mTabZero = 0;
    protected static final int mTabOne = 1;
    protected static final int mTabTwo = 2;
    protected static final int mTabThree = 3;
    protected static final int mTabFour = 4;

    private BrivaDorBanner banner;
    private LinearLayout drawer;
    /**
     * Boxed flag that is true while a fragment has been added to the drawer;
     * setDrawerContentFragment sets it and hideDrawerContentFragment clears it.
     */
    private Boolean showingDrawerView;
    /**
     * Notified through onDrawerClosed on every hideDrawerContentFragment call, including when the
     * user swipes the sheet hidden.
     */
    private LocationMapDrawerListener drawerListener;
    private BottomSheetBehavior sheetBehavior;

    /**
     * Starts on tab 0 with a back-arrow left icon and the drawer marked closed.
     */
    public TSMNavigationController() {
        this.mCurrentTab = 0;
        this.leftIconType = BrivaDorActivity.LeftIconType.BACK;
        this.showingDrawerView = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState, String gaTrackScreenName) {
        super.onCreate(savedInstanceState, gaTrackScreenName);

        // Must run before anything looks up views, since it inflates the layout that
        // initializeContentView reads the banner, drawer and offline banner from.
        this.setContentView(savedInstanceState);

        // Paired with the unregister in onDestroy; while registered, showSnackbarEvent receives
        // ShowSnackbarEvent posts.
        EventBusUtils.registerIfNeeded(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes null when no BrivaDorFragment is on screen.
        AppUpdateService.INSTANCE.checkAppUpdate(getCurrentFragment());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    /**
     * The saved-state bundle is not used; the activity layout is inflated with no parent and
     * installed fresh on every call.
     */
    public void setContentView(Bundle savedInstanceState) {
        RelativeLayout layout = (RelativeLayout)getLayoutInflater().inflate(R.layout.activity_layout, null);
        super.setContentView(layout);
        initializeContentView();
    }

    protected void initializeContentView() {
        // Caches the banner for getBanner(); it stays null until this runs.
        banner = (BrivaDorBanner) findViewById(R.id.banner);

        drawer = findViewById(R.id.activity_layout_bottomsheet);
        // The drawer view's layout parameters must carry a BottomSheetBehavior, or the lookup
        // fails when the content view is set up.
        sheetBehavior = BottomSheetBehavior.from(drawer);
        sheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // When the user drags the sheet fully hidden, the drawer fragment is removed and
                // listeners are told it closed, so a hidden sheet never keeps stale content.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    hideDrawerContentFragment();

                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });

        Window window = getWindow();
        // The status bar takes its color from the theme's background attribute, resolved against
        // this activity.
        window.setStatusBarColor(UIHelperKt.INSTANCE.resolveColorFor(com.qualtrics.R.attr.backgroundColor, this));

        // Modal screens skip the offline banner; every other subclass gets it attached to its
        // window.
        if (!(this instanceof TSMModalActivity)) {
            OfflineBannerKt.setContentToOfflineBanner((AppComposeView) findViewById(R.id.offline_banner), getWindow(), this);
        }
    }

    /**
     * Opens the drawer fully expanded by default.
     */
    public void setDrawerContentFragment( Class contentFragment, Bundle arguments) {
     setDrawerContentFragment(contentFragment, arguments, BottomSheetBehavior.STATE_EXPANDED);
    }

    public void setDrawerContentFragment(@NonNull  Class contentFragment, Bundle arguments, Integer initialDisplayState) {
        // Only one drawer fragment is kept: any existing one is removed and
        // drawerListener.onDrawerClosed fires before the new one is added.
        if(showingDrawerView) {
            hideDrawerContentFragment();
        }

        showingDrawerView = true;
        // The sheet state is set before the drawer becomes visible, so it appears directly in the
        // requested state such as STATE_EXPANDED.
        sheetBehavior.setState(initialDisplayState);
        drawer.setVisibility(View.VISIBLE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // The fragment manager instantiates contentFragment itself and attaches arguments, so the
        // class needs a public no-argument constructor.
        transaction.add(R.id.activity_layout_bottomsheet_content, contentFragment, arguments);
        // commitNow applies the add before returning, so callers can look up the drawer fragment
        // straight after this call.
        transaction.commitNow();
    }

    public void hideDrawerContentFragment() {
        // Removal happens only when a drawer fragment exists, but the drawer is hidden, the flag
        // cleared and the listener notified either way.
        if(getSupportFragmentManager().findFragmentById(R.id.activity_layout_bottomsheet_content) != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(getSupportFragmentManager().findFragmentById(R.id.activity_layout_bottomsheet_content));
            // Plain commit, so the removal is applied later on the main thread rather than before
            // this method returns.
            transaction.commit();
        }

        drawer.setVisibility(View.GONE);
        showingDrawerView = false;

        if(null != drawerListener){
            drawerListener.onDrawerClosed();
        }
    }

    /**
     * Shows the full loading indicator; hideLoadingView reverses it.
     */
    public void showLoadingView() {
        ConstraintLayout loadingView = findViewById(R.id.activity_layout_LoadingIndicator);
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoadingView() {
        ConstraintLayout loadingView = findViewById(R.id.activity_layout_LoadingIndicator);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Toggles the see-through loading overlay: true shows it, false sets it GONE.
     */
    public void updateTransparentLoadingView(boolean show) {
        RelativeLayout loadingView = findViewById(R.id.activity_layout_transparent_loading_view);
        if(show) {
            loadingView.setVisibility(View.VISIBLE);
        }
        else {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onToolbarItemSelected(View v) {
        // Resolved once per tap; each recognised id below logs the tap and forwards the same id to
        // that fragment's onMenuItemSelected.
        BrivaDorFragment currentFragment = getCurrentFragment();
        switch (v.getId()) {
            // Ensure that every toolbar menu item of BrivaDorActivity has a case here
            case R.id.toolbar_addIcon:
                WLog.INSTANCE.info("User selected add icon");
                currentFragment.onMenuItemSelected(v.getId());
                break;
            case R.id.toolbar_archived:
                WLog.INSTANCE.info("User selected toolbar archived");
                currentFragment.onMenuItemSelected(v.getId());
                break;
            case R.id.toolbar_barcodeIcon:
                WLog.INSTANCE.info("User selected barcode icon");
                currentFragment.onMenuItemSelected(v.getId());
                break;
            case R.id.toolbar_benefit_feedback:
                WLog.INSTANCE.info("User selected benefit feedback icon");
                currentFragment.onMenuItemSelected(v.getId());
                break;
            case R.id.toolbar_deleteIcon:
                WLog.INSTANCE.info("User selected delete icon");
                currentFragment.onMenuItemSelected(v.getId());
                break;
            case R.id.toolbar_editIcon:
                WLog.INSTANCE.info("User selected edit icon");
                currentFragment.onMenuItemSelected(v.getId());
                break;
            case R.id.toolbar_filter:
                WLog.INSTANCE.info("User selected toolbar filter");
                currentFragment.onMenuItemSelected(v.getId());
                break;
            case R.id.toolbar_locationPinIcon:
                WLog.INSTANCE.info("User selected location pin icon");
                currentFragment.onMenuItemSelected(v.getId());
                break;
            case R.id.toolbar_moreIcon:
                WLog.INSTANCE.info("User selected more icon");
                currentFragment.onMenuItemSelected(v.getId());
                break;
            case R.id.toolbar_personAddIcon:
                WLog.INSTANCE.info("User selected person add icon");
                currentFragment.onMenuItemSelected(v.getId());
                break;
            case R.id.toolbar_printer:
                WLog.INSTANCE.info("User selected toolbar printer");
                currentFragment.onMenuItemSelected(v.getId());
                break;
            case R.id.toolbar_reorderIcon:
                WLog.INSTANCE.info("User selected reorder icon");
                currentFragment.onMenuItemSelected(v.getId());
                break;
            case R.id.toolbar_saveIcon:
                WLog.INSTANCE.info("User selected save icon");
                currentFragment.onMenuItemSelected(v.getId());
                break;
            case R.id.toolbar_secondTextIcon:
                WLog.INSTANCE.info("User selected second text icon");
                currentFragment.onMenuItemSelected(v.getId());
                break;
            case R.id.toolbar_shareIcon:
                WLog.INSTANCE.info("User selected share icon");
                currentFragment.onMenuItemSelected(v.getId());
                break;
            case R.id.toolbar_textIcon:
                WLog.INSTANCE.info("User selected text icon");
                currentFragment.onMenuItemSelected(v.getId());
                break;
            // Ids with no case are only logged, so a new toolbar item does nothing until it gets a
            // case here.
            default:
                WLog.INSTANCE.info("Unknown toolbar item selected");
        }
    }

    @Override
    protected Boolean isRootView() {
        // Root state for the base activity comes from the current tab's back stack.
        return isFragmentRoot();
    }

    @Override
    public void leftToolbarItemPressed(View v) {
        WLog.INSTANCE.info("User selected left item from top bar.");
        // At a tab root the left item opens the profile screen in a modal; deeper in the stack it
        // acts as back.
        if (isFragmentRoot()) {
            Intent intent = new Intent(this, TSMModalActivity.class);
            // TSMModalActivity reads this extra as the fully qualified fragment class to show.
            intent.putExtra("fragmentClassnameKey", ProfileComposeFragment.class.getName());
            this.startActivity(intent);
        } else {
            this.onBackPressed();
        }
    }

    @Override
    public void repaint() {
        // When the window has focus the fragment repaints fully; without focus only its navigation
        // bar is redrawn. Nothing happens with no BrivaDorFragment or during unit tests.
        BrivaDorFragment currentFragment = getCurrentFragment();

        // Only repaint if necessary
        if (null != currentFragment && !dataHelper.isUnitTesting()) {
            if (this.hasWindowFocus()) {
                currentFragment.repaint();
            } else {
                currentFragment.redrawNavigationBar();
            }
        }
    }

    @Override
    protected void syncComplete(boolean didReceiveData, int lastSyncedObjectId) {
        super.syncComplete(didReceiveData, lastSyncedObjectId);
        // Regular syncs take the isSync path with the synced object id passed through.
        showRequiredModals(false, true, didReceiveData, lastSyncedObjectId);
    }

    @Override
    protected void firstSyncFinished() {
        super.firstSyncFinished();
        // First sync always counts as having received data and uses the overload that passes -1 as
        // the object id.
        showRequiredModals(true, false, true);
    }

    private void showRequiredModals(boolean isFirstSync, boolean isSync, boolean didReceiveData) {
        // -1 stands in for "no specific object" when the caller has no last synced id.
        showRequiredModals(isFirstSync, isSync, didReceiveData, -1);
    }

    /**
     * Calls the inherited fragment's syncComplete() method
     */
    protected void showRequiredModals(boolean isFirstSync, boolean isSync, boolean didReceiveData, int lastSyncedObjectId) {
        // No stored "current_user" preference means nobody is logged in, so neither the fragment
        // callbacks nor the disabled-account check run.
        String currentUserId = PreferenceManager.getDefaultSharedPreferences(BrivaDorMobile.getContext()).getString("current_user", null);
        if (currentUserId == null) {
            return;
        }

        // Fragment callbacks and the terms check need window focus and a BrivaDorFragment on
        // screen; isFirstSync wins over isSync when both are true. Example: first sync while
        // focused calls firstSyncFinished(), then the terms check.
        if(this.hasWindowFocus() && null != this.getCurrentFragment() && !dataHelper.isUnitTesting()) {

            if (isFirstSync) {
                this.getCurrentFragment().firstSyncFinished();
            } else if (isSync) {
                this.getCurrentFragment().syncComplete(didReceiveData, lastSyncedObjectId);
            }

            BrivaDorTermsService.showTermsAndConditionsIfNeeded();
        }

        // The disabled-account modal needs all four: signed in, a time-tracking bill type, no
        // "time_tracking" permission for the logged-in user, and the static hasBeenPresented flag
        // still false. This check runs even without window focus.
        if(AuthClient.isUserSignedIn() &&
                PayrollService.INSTANCE.isTimeTrackingBillType() &&
                !PermissionService.INSTANCE.checkUserPermission(UserService.getLoggedInUserId(), "time_tracking", false) &&
                !DisabledAccountFragment.hasBeenPresented) {

            Intent intent = new Intent(this, TSMModalActivity.class);
            intent.putExtra("fragmentClassnameKey", DisabledAccountFragment.class.getName());
            // Asks the modal activity to show the fragment without a toolbar.
            intent.putExtra("fragmentNoToolbar", true);
            this.startActivity(intent);
        }
    }

    @Override
    protected void onFragmentRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Relays permission results to the visible BrivaDorFragment unless unit testing.
        if (null != getCurrentFragment() && !dataHelper.isUnitTesting()) {
            getCurrentFragment().onFragmentRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The fragment gets the result first, then the superclass handling runs.
        if (null != getCurrentFragment() && !dataHelper.isUnitTesting()) {
            getCurrentFragment().onFragmentRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Start a new Fragment on top of the current backstack.
     * @param c The Fragment class to start
     * @return the new fragment being displayed
     */
    public Fragment startFragment(Class<?> c) {
        // Shortest form: no arguments, previous fragment pushed onto the current tab's stack,
        // animated.
        return startFragment(c, null, true, mCurrentTab, true);
    }

    /**
     * Start a new Fragment on top of the current backstack.
     * @param c The Fragment class to start
     * @param bundle The Bundle containing data to be passed to the new Fragment being started
     * @return the new fragment being displayed
     */
    public Fragment startFragment(Class<?> c, Bundle bundle) {
        return startFragment(c, bundle, true, mCurrentTab, true);
    }

    /**
     * Start a new Fragment on top of the current backstack.
     * @param c The Fragment class to start
     * @param bundle The Bundle containing data to be passed to the new Fragment being started
     * @param addToCurrentBackstack Whether or not the new Fragment you're about to start should be added to the current backstack
     * @return the new fragment being displayed
     */
    public Fragment startFragment(Class<?> c, Bundle bundle, Boolean addToCurrentBackstack) {
        return startFragment(c, bundle, addToCurrentBackstack.booleanValue(), mCurrentTab, true);
    }

    /**
     * Start a new Fragment on top of the current backstack.
     * @param c The Fragment class to start
     * @param addToCurrentBackstack Whether or not the new Fragment you're about to start should be added to the current backstack
     * @return the new fragment being displayed
     */
    public Fragment startFragment(Class<?> c, Boolean addToCurrentBackstack) {
        return startFragment(c, null, addToCurrentBackstack.booleanValue(), mCurrentTab, true);
    }

    public Fragment startFragments(ArrayList<Class<?>> c, ArrayList<Bundle> bundles) {
        // addToCurrentBackstack defaults to false because startFragments pushes the on-screen
        // fragment itself before the journey; the final startFragment still finds that same
        // fragment in the content container and would otherwise push it a second time.
        return startFragments(c, bundles, false, mCurrentTab, true);
    }

    public Fragment startFragments(ArrayList<Class<?>> c, ArrayList<Bundle> bundles, boolean addToCurrentBackstack, int backstackId, boolean animate) {

        //This function takes in multiple fragments, creates their instances and adds them to the backstack.
        //What this is doing is adding the entire journey of fragment history to the backstack and then showing
        //the last fragment of Class<?> c on top of it
        //example: c.size() = 2. These two instances are created on the back stack. Clicking back will now navigate the user
        //to the first of these two


        //c is the class of fragment
        //bundles holds the arguments for each fragment, matched by index

        if(c.size() != bundles.size()) {
            WLog.INSTANCE.error("startFragments - You must have the same size array of fragments to bundles");
            return null;
        }

        WLog.INSTANCE.info("------\nAdding fragments to backstack started");

        FragmentManager fm = getSupportFragmentManager();

        // Intermediate entries always go onto the current tab's stack, while the last fragment
        // uses backstackId.
        BrivaDorBackStack backstack = mBackStacks.get(mCurrentTab);

        if (backstack == null) {
            WLog.INSTANCE.error("Current backstack is null! BackstackId: " + mCurrentTab + ", Backstacks: " + mBackStacks);
            return null;
        }

        // The fragment on screen goes to the bottom, beneath the journey, so backing out of the
        // journey returns to it.
        Fragment topFragment = fm.findFragmentById(R.id.activity_layout_content);
        if (null != topFragment) {
            backstack.push(fm, topFragment);
        }

        /*
        This is a loop to add everything except the last element of the fragments into the back stack
        */
        for(int i = 0; i < c.size() - 1; i++) {
            WLog.INSTANCE.info("Current backstack: " + backstack.toString());
            Fragment newFragment = null;

            try {
                WLog.INSTANCE.info("Fragment does NOT exist on the current backstack, creating new instance...");
                // Needs a public no-argument constructor; instantiation errors are logged with
                // their stack trace.
                newFragment = (Fragment)c.get(i).newInstance();
            } catch(Exception e) {
                WLog.INSTANCE.error("Error while instantiating new fragment to show. Stack: " + Log.getStackTraceString(e));
            }

            // A null bundle at index i becomes an empty Bundle, so every fragment has arguments.
            newFragment.setArguments(bundles.get(i) == null ? new Bundle() : bundles.get(i));
            WLog.INSTANCE.info("Passing arguments to fragment: " + newFragment.getArguments());

            FragmentTransaction ft = fm.beginTransaction();
            // Added without a container and committed immediately, so the fragment is attached to
            // the manager before it is pushed, yet never displayed.
            ft.add(newFragment, newFragment.getClass().getSimpleName());
            ft.commitNow();

            //Where the back stack is added to
            backstack.push(fm, newFragment);
        }

        String eventMsg = "Adding fragments to backstack completed";
        WLog.INSTANCE.info(eventMsg + "\n------");
        //return the last inserted to be used for activity calls
        return startFragment(c.get(c.size() - 1), bundles.get(bundles.size() - 1), addToCurrentBackstack, backstackId, animate);
    }

    /**
     * Start a new Fragment on top of the given backstack.
     * @param c The Fragment class to start
     * @param bundle The Bundle containing data to be passed to the new Fragment being started
     * @param addToCurrentBackstack Whether or not the new Fragment you're about to start should be added to the current backstack
     * @param animate Whether or not the new fragment you're starting, should be animated or not.
     * @return the new fragment being displayed
     */
    public Fragment startFragment(Class<?> c, Bundle bundle, boolean addToCurrentBackstack, int backstackId, boolean animate) {
        WLog.INSTANCE.info("------\nstartFragment started");

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Forward transition: new screen slides in, old one slides out; the last two animations
        // play when it is popped.
        if (animate) {
            ft.setCustomAnimations(com.intuit.payroll.R.anim.anim_slide_in_left, com.intuit.time.R.anim.anim_slide_out_left, com.intuit.time.R.anim.anim_slide_in_right, com.intuit.time.R.anim.anim_slide_out_right);
        }

        // Read before replace so the outgoing fragment can be pushed afterwards.
        Fragment currentFragment = fm.findFragmentById(R.id.activity_layout_content);
        // The stack comes from backstackId, which may differ from the visible tab; an unknown id
        // logs and returns null with nothing changed.
        BrivaDorBackStack backstack = mBackStacks.get(backstackId);

        if (backstack == null) {
            WLog.INSTANCE.error("Current backstack is null! BackstackId: " + backstackId + ", Backstacks: " + mBackStacks);
            return null;
        }

        Fragment newFragment = null;
        WLog.INSTANCE.info("Current backstack: " + backstack.toString());

        try {
            WLog.INSTANCE.info("Fragment does NOT exist on the current backstack, creating new instance...");
            // Created fresh on every call; existing stack entries are never reused here.
            newFragment = (Fragment)c.newInstance();
        } catch(Exception e) {
            WLog.INSTANCE.error("Error while instantiating new fragment to show. Stack: " + Log.getStackTraceString(e));
        }

        // Null becomes an empty Bundle so the new fragment always has arguments to read and to
        // receive a result into later.
        newFragment.setArguments(bundle == null ? new Bundle() : bundle);
        WLog.INSTANCE.info("Passing arguments to fragment: " + newFragment.getArguments());

        String eventMsg = "Showing " + newFragment.getClass().getSimpleName() + " on screen.";
        WLog.INSTANCE.info(eventMsg);

        // The content container now holds the new fragment, tagged with its simple class name.
        ft.replace(R.id.activity_layout_content, newFragment, newFragment.getClass().getSimpleName());

        //Transaction
        ft.commitAllowingStateLoss();

        // Only an existing fragment is pushed, and only when asked, so the first screen of a tab
        // or a replace-in-place leaves the stack unchanged.
        if (null != currentFragment && addToCurrentBackstack) {
            eventMsg = "Adding " + currentFragment.getClass().getSimpleName() + " to the current backstack.";
            WLog.INSTANCE.info(eventMsg);
            backstack.push(fm, currentFragment);
        }

        eventMsg = "startFragment completed";
        WLog.INSTANCE.info(eventMsg + "\n------");
        return newFragment;
    }

    public boolean finishFragment() {
        // Pops one entry on the current tab with animation and no result.
        return finishFragment(getCurrentBackStack(), null, null, Boolean.valueOf(true));
    }

    public boolean finishFragment(Bundle bundle) {
        return finishFragment(getCurrentBackStack(), bundle, null, Boolean.valueOf(true));
    }

    public boolean finishFragment(Bundle bundle, Class classToPopTo) {
        return finishFragment(getCurrentBackStack(), bundle, classToPopTo, Boolean.valueOf(true));
    }

    public boolean finishFragment(Bundle bundle, boolean popToRoot) {
        BrivaDorBackStack backstack = getCurrentBackStack();
        // bottom() is the oldest entry on the stack, the screen that a pop-to-root returns to.
        MyBackStackEntry at = backstack.bottom();

        Class<?> fclass = null;
        try {
            // With popToRoot the stored class name is resolved to pop back to it; when popToRoot
            // is false or the class cannot be loaded, fclass stays null and finishFragment pops
            // just one entry.
            fclass = popToRoot ? Class.forName(at.fname) : null;
        } catch (ClassNotFoundException e) {
            fclass = null;
        }

        return finishFragment(getCurrentBackStack(), bundle, fclass, Boolean.valueOf(true));
    }

    /**
     * Finishes the present Fragment and moves back a Fragment on the current backstack (+ passes back a data bundle to the fragment that's popping back up)
     * @param backstack The backstack which you want to pop off of
     * @param bundle The Bundle containing data to be passed to the new Fragment being passed returning to
     * @param classToPopTo The class to pop back to if it exists on the backstack. If null, will pop backstack by -1
     * @param animated Whether or not the transition should be animated
     * @return Whether or not the event was successful (if it returns false, means it's at the root).
     */
    public boolean finishFragment(BrivaDorBackStack backstack, Bundle bundle, Class<?> classToPopTo, Boolean animated) {
        WLog.INSTANCE.info("------\nfinishFragment started");
        // Search listeners are detached and the query cleared before leaving, so the returning
        // fragment does not get callbacks set by the one being finished.
        clearSearch();
        MyBackStackEntry backstackEntry = null;

        if (null != backstack) {
            WLog.INSTANCE.info("Current backstack: " + backstack.toString());
            if (null != classToPopTo) {
                WLog.INSTANCE.info("Popping to class (if exist on backstack): " + classToPopTo.getSimpleName());
                // Pops down to the entry for classToPopTo when it exists on the stack; otherwise a
                // single pop.
                backstackEntry = backstack.popToClass(classToPopTo);
            } else {
                backstackEntry = backstack.pop();
            }
        } else {
            WLog.INSTANCE.info("Backstack is null, cannot proceed with popping.");
        }
        
        if (null != backstackEntry) {
            String eventMsg = "Popping to: " + backstackEntry + "\nRe-inflating our fragment...";
            WLog.INSTANCE.info(eventMsg);

            // The fragment is rebuilt from the stored entry rather than taken from the fragment
            // manager.
            Fragment fragment = backstackEntry.recreate(this);

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            if (animated) {
                // Reverse of startFragment's animations, so the returning screen slides in from
                // the other side.
                ft.setCustomAnimations(com.intuit.time.R.anim.anim_slide_in_right, com.intuit.time.R.anim.anim_slide_out_right, com.intuit.payroll.R.anim.anim_slide_in_left, com.intuit.time.R.anim.anim_slide_out_left);
            }

            Bundle previousFragmentBundle = fragment.getArguments();

            // With no result, stale "resultBundle" and "tabClass" keys are removed so an old
            // result is not read again; with a result it is stored under "resultBundle" and
            // "tabClass" is left as is.
            if (null != previousFragmentBundle) {
                if (bundle == null) {
                    previousFragmentBundle.remove("resultBundle");
                    previousFragmentBundle.remove("tabClass");
                } else {
                    previousFragmentBundle.putBundle("resultBundle", bundle);
                }

                WLog.INSTANCE.info("Passing arguments to fragment: " + previousFragmentBundle);
                fragment.setArguments(previousFragmentBundle);
            }
            
            String event = "Showing " + fragment.getClass().getSimpleName() + " on screen.";
            WLog.INSTANCE.info(event);
            ft.replace(R.id.activity_layout_content, fragment, fragment.getClass().getSimpleName());
            ft.commit();

            try {
                // Runs the replace immediately; a failure here is only logged and the method still
                // reports success.
                fm.executePendingTransactions();
            } catch (Exception e) {
                WLog.INSTANCE.error("LayoutActivity - finishFragment - stacktrace: \n" + Log.getStackTraceString(e));
            }

            eventMsg = "finishFragment completed";
            WLog.INSTANCE.info(eventMsg + "\n------");
            return true;
        } else {
            String eventMsg = "No previous backstack entry, returning false. " +
                    "This should either exit them to the main android screen, or to Timecard tab.\nfinishFragment completed";
            WLog.INSTANCE.info(eventMsg + "\n------");
            return false;
        }
    }


    /**
     * Destroy the current fragment that's on the screen, removing it from both the fragment manager, itself, and all it's memory
     */
    public void destroyCurrentFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // Removes the content fragment and applies it at once; with an empty container nothing
        // happens.
        Fragment mountedFragment = fm.findFragmentById(R.id.activity_layout_content);
        if (null != mountedFragment) {
            fm.beginTransaction().remove(mountedFragment).commit();
            fm.executePendingTransactions();
        }
    }

    public void clearSearch() {
        // Resets the toolbar search view: all listeners are detached, the query is cleared without
        // submitting, and the view collapses to its icon.
        Toolbar toolbar = findViewById(com.intuit.time.R.id.toolbar);
        SearchView searchView = toolbar.findViewById(R.id.toolbar_searchIcon);
        searchView.setOnCloseListener(null);
        searchView.setOnQueryTextListener(null);
        searchView.setOnQueryTextFocusChangeListener(null);
        searchView.setOnSuggestionListener(null);
        searchView.setOnSearchClickListener(null);
        searchView.clearFocus();
        searchView.setQuery("",false);
        searchView.setIconified(true);
    }

    /**
     * Pop to the root fragment of the tab stack. If there isn't one then it won't do anything.
     */
    public void popToRoot(BrivaDorBackStack backstack) {
        // Leaves exactly one entry, the root; a stack of size 0 or 1 is left untouched. Only the
        // stack changes, not the fragment on screen.
        while (backstack.getSize() > 1) {
            backstack.pop();
        }
    }

    public BrivaDorFragment getCurrentFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // Null when the container is empty or holds a fragment that is not a BrivaDorFragment.
        Fragment frag = fm.findFragmentById(R.id.activity_layout_content);
        if(frag instanceof BrivaDorFragment)
            return (BrivaDorFragment)frag;
        else return null;
    }

    public boolean isFragmentRoot() {
        //return true if the backstack has no more fragments stored
        return (getCurrentBackStack()==null || getCurrentBackStack().getSize() == 0);
    }

    public BrivaDorBackStack getCurrentBackStack() {
        // Logs an error when the current tab has no stack but still returns null, so callers must
        // handle that.
        BrivaDorBackStack backstack = mBackStacks.get(mCurrentTab);

        if (backstack == null) {
            WLog.INSTANCE.error("Current backstack is null! BackstackId: " + mCurrentTab + ", Backstacks: " + mBackStacks);
        }

        return backstack;
    }
    
    /**
     * Get the backstack that corresponds with the tabId passed into the parameter.
     * @param tabId The tab id which you are looking for.
     * @return The backstack if one was found, otherwise null.
     */
    protected BrivaDorBackStack getBackStackFromArray(TabConfiguration.Tabs tabId, SparseArray<BrivaDorBackStack> backstacks) {


        // Looks up keys 0 to size-1, so it relies on the stacks being stored under consecutive
        // keys starting at 0.
        for (int i = 0; i < backstacks.size(); i++) {
            BrivaDorBackStack backstack = backstacks.get(i);
            if (backstack.tabId ==  tabId) {
                return backstack;
            }
        }
        return null;
    }

    /**
     * Given a tab, it will return the class associated to it.
     *
     */
    public Class getTabClass(TabConfiguration.Tabs tabId) {
        // Maps each tab to its root fragment class. TrackTime and ManageJobcodes depend on time
        // membership when called, Timeoff is chosen by PayrollTimeOffFragment, and any tab not
        // listed gives null.
        if (tabId == TabConfiguration.Tabs.Overview) {
            return OverviewFragment.class;
        } else if (tabId == TabConfiguration.Tabs.TrackTime) {
            return TimeDecisionOrchestrator.INSTANCE.hasMembership()
                    ? TimeTrackingIntegrationFragment.class
                    : TrackTimeFragment.class;
        } else if (tabId == TabConfiguration.Tabs.Money) {
            return MoneyFragment.class;
        } else if (tabId == TabConfiguration.Tabs.Expenses) {
            return ExpensesTabFragment.class;
        } else if (tabId == TabConfiguration.Tabs.Benefits) {
            return BenefitsContainerFragment.class;
        } else if (tabId == TabConfiguration.Tabs.Schedule) {
            return ScheduleFragment.class;
        } else if (tabId == TabConfiguration.Tabs.Projects) {
            return ProjectsListFragment.class;
        } else if (tabId == TabConfiguration.Tabs.W2s) {
            return W2Fragment.class;
        } else if (tabId == TabConfiguration.Tabs.Help) {
            return HelpList.class;
        } else if (tabId == TabConfiguration.Tabs.Crew) {
            return CrewListMainFragment.class;
        } else if (tabId == TabConfiguration.Tabs.WhosWorking) {
            return WhosWorkingTabViewFragment.class;
        } else if (tabId == TabConfiguration.Tabs.ManageJobcodes) {
            return TimeDecisionOrchestrator.INSTANCE.hasMembership()
                    ? CustomerDetailsContainerFragment.class
                    : ManageJobcodeListFragment.class;
        } else if (tabId == TabConfiguration.Tabs.Timeoff) {
            return PayrollTimeOffFragment.Companion.getTimeOffFragmentClass();
        } else if (tabId == TabConfiguration.Tabs.HoursByEmployeeReport) {
            return ApproveTimeListFragment.class;
        } else if (tabId == TabConfiguration.Tabs.Notifications) {
            return NotificationsListFragment.class;
        } else if (tabId == TabConfiguration.Tabs.Settings) {
            return SettingsFragment.class;
        } else if (tabId == TabConfiguration.Tabs.MyTeam) {
            // My Team opens StepUpFragment, which receives its next screen through
            // getTabClassBundle.
            return StepUpFragment.class;
        } else if (tabId == TabConfiguration.Tabs.More) {
            return MoreFragment.class;
        } else {
            return null;
        }
    }

    public Bundle getTabClassBundle(TabConfiguration.Tabs tabId) {
        // Only MyTeam has arguments: a title string and the class name of
        // ManageActiveUsersFragment to open next; every other tab gets null, which startFragment
        // turns into an empty Bundle.
        Bundle mBundle = new Bundle();
        if (tabId == TabConfiguration.Tabs.MyTeam) {

            mBundle.putString("nextFragmentTitle", getString(R.string.layout_MyTeam_title));
            mBundle.putString("nextFragment", ManageActiveUsersFragment.class.getName());
            return mBundle;
        } else {
            return null;
        }
    }

    /**
     * MAIN_ORDERED delivers on the main thread and always queues the event, so the poster never
     * runs the snackbar code inline. A BrivaDorFragment must be on screen when the event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void showSnackbarEvent(@NotNull ShowSnackbarEvent showSnackbarEvent) {
        // The snackbar is anchored to the visible fragment's view, with the event's extra bottom
        // padding in dp.
        SnackBarManager.INSTANCE.showSnackWithoutMagicPad(((BrivaDorFragment) getCurrentFragment()).view, showSnackbarEvent.getMessage(), showSnackbarEvent.getExtraBottomPaddingInDp());
    }

    @Override
    public void position(int position) {
        // Relays the selected bottom sheet position to the assigned callback.
        bottomsheetItemCallback.position(position);
    }

    public void hideToolbar(){
        // Hides the shared toolbar; nothing in this class makes it visible again.
        View brivadorToolbar = findViewById(com.intuit.time.R.id.toolbar);
        brivadorToolbar.setVisibility(View.GONE);
    }
    public abstract void abort();

    /**
     * Null until initializeContentView has run.
     */
    public BrivaDorBanner getBanner(){
        return banner;
    }

    /**
     * Holds only one listener; a later call replaces the earlier one.
     */
    public void setDrawerListener(LocationMapDrawerListener drawerListener) {
        this.drawerListener = drawerListener;
    }

    public abstract void setTab(TabConfiguration.Tabs tab);

    public Boolean showingDrawerView() {
        // True between setDrawerContentFragment and the next hideDrawerContentFragment.
        return showingDrawerView;
    }
}
