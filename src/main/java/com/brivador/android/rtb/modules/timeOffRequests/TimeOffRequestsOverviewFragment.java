/*
 * Builds the time off screen. When the network is online at creation it shows a content layout;
 * otherwise it shows a no-network empty state whose retry button can switch to the content later.
 * Two child fragments sit in a ViewPager that is kept in step with the tab bar. Which workflow
 * starts and which title the first tab gets depend on whether direct entry is enabled. The user's
 * time off balances load on resume or retry while content is visible, and results from the
 * create-request modal or child fragments show snackbars and repaint the tabs.
 */
package com.brivador.android.rtb.modules.timeOffRequests;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.capabilities.ITimeSyncDependent;
import com.brivador.android.modules.navigation.TSMModalActivity;
import com.brivador.android.modules.navigation.BrivaDorFragment;
import com.brivador.android.rtb.components.CustomTabLayout;
import com.brivador.android.rtb.components.ViewStatePagerAdapter;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking;
import com.brivador.android.rtb.modules.permissions.PermissionService;
import com.brivador.android.rtb.modules.workflow.TimeOffBalanceWorkflow;
import com.brivador.android.rtb.modules.workflow.TimeOffRequestWorkflow;
import com.brivador.android.rtb.modules.workflow.TimeOffTimeOffWorkflow;
import com.brivador.android.utils.Flags;
import com.brivador.android.utils.ReusableEmptyState;
import com.brivador.android.utils.SnackBarManager;
import com.brivador.android.utils.TLog;
import com.brivador.android.utils.TSToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

public class TimeOffRequestsOverviewFragment extends BrivaDorFragment implements TabLayout.OnTabSelectedListener, AnalyticsTracking, ITimeSyncDependent {

    //region Properties
    private TimeOffRequestsOverviewFragment analyticContext = this;
    /**
     * Gets its tabs in initializeView and stays in step with viewPager through the listeners added
     * in updateViewPager.
     */
    private CustomTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Bundle keys under which onSaveInstanceState stores the two flags below so they survive
     * fragment recreation.
     */
    private final String SAVEINSTANCEKEY_NO_BALANCES_ALERT_HAS_BEEN_DISPLAYED = "noBalancesAlertHasBeenDisplayed";
    private final String SAVEINSTANCEKEY_FORCE_REFRESH_BALANCES = "forceRefreshUserTimeoffBalances";
    /**
     * Starts true so the first load while content is visible fetches balances even when a shared
     * copy is already loaded. It is cleared after that first load, so later resumes only load when
     * nothing has been loaded yet.
     */
    private Boolean forceRefreshUserTimeoffBalances = true;
    /**
     * Set on the first failed balance load so the error alert is shown once per screen, including
     * across recreation.
     */
    private Boolean noBalancesAlertHasBeenDisplayed = false;
    private AsyncTask getUserTimeoffBalancesAsyncTask;
    /**
     * Kept in a field so the balance callback can cancel the "updating" toast when the load
     * finishes.
     */
    private TSToast tsToast;
    //endregion

    //region Fragment Lifecycle
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        // The base class inflates the layout. If it returns null, nothing is bound and null is
        // passed through.
        View view = super.onCreateView(R.layout.time_off_requests_overview, inflater, container);

        if (view != null) {
            final RelativeLayout noNetworkEmptyStateLayout = (RelativeLayout) view.findViewById(R.id.timeOffRequestsOverviewNoNetworkLayout);
            final LinearLayout timeOffContentLayout = (LinearLayout) view.findViewById(R.id.timeOffRequestsOverviewContentView);
            // Network state is checked only here and on retry. The content layout's visibility
            // then acts as the online marker for onResume and redrawNavigationBar.
            if (dataHelper.isNetworkOnline()) {
                noNetworkEmptyStateLayout.setVisibility(View.GONE);
                timeOffContentLayout.setVisibility(View.VISIBLE);
            } else {
                noNetworkEmptyStateLayout.setVisibility(View.VISIBLE);
                timeOffContentLayout.setVisibility(View.GONE);

                // Shows the not-connected title and message on a transparent background, with the
                // image hidden but its spacing kept.
                ReusableEmptyState.init(view, android.R.color.transparent, android.R.color.transparent, R.drawable.img_cloud_off_w_background, R.string.not_connected, R.string.time_off_requests_not_connected_message);
                ReusableEmptyState.hideImageWithSpacingForTitles(view);
                ReusableEmptyState.setActionButton(view, com.intuit.time.R.string.try_again, new View.OnClickListener() {
                    @Override

                    public void onClick(View view) {
                        // Dims the tapped button as feedback before the network is checked again.
                        view.startAnimation(new AlphaAnimation(1.0f, 0.5f));
                        //Let's see if we can load the content layout now
                        if (dataHelper.isNetworkOnline()) {
                            //Show content view, hide no network view
                            noNetworkEmptyStateLayout.setVisibility(View.GONE);
                            timeOffContentLayout.setVisibility(View.VISIBLE);

                            // The toolbar actions follow the content layout's visibility, so they
                            // must be redrawn after that layout is shown.
                            redrawNavigationBar();
                            repaint();

                            // Same rule as onResume: load when forced or when no balances have
                            // been loaded yet, then clear the force flag so it applies only once.
                            if (forceRefreshUserTimeoffBalances || !BrivaDorUserTimeoffBalance.haveLoadedUserTimeoffBalances) {
                                loadUserTimeoffBalances();
                                forceRefreshUserTimeoffBalances = false;
                            }
                        } else {
                            //Not online still
                            noNetworkEmptyStateLayout.setVisibility(View.VISIBLE);
                            timeOffContentLayout.setVisibility(View.GONE);

                        }
                    }
                });
            }

            // Each key is checked first, so a bundle without it keeps the field defaults (force
            // true, alert false).
            if (savedInstance != null) {
                if (savedInstance.containsKey(SAVEINSTANCEKEY_NO_BALANCES_ALERT_HAS_BEEN_DISPLAYED)) {
                    noBalancesAlertHasBeenDisplayed = savedInstance.getBoolean(SAVEINSTANCEKEY_NO_BALANCES_ALERT_HAS_BEEN_DISPLAYED);
                }
                if (savedInstance.containsKey(SAVEINSTANCEKEY_FORCE_REFRESH_BALANCES)) {
                    forceRefreshUserTimeoffBalances = savedInstance.getBoolean(SAVEINSTANCEKEY_FORCE_REFRESH_BALANCES);
                }
            }
            // Both views must be bound before initializeView, which adds the tabs and the adapter.
            // This happens even offline, so the hidden content is ready when retry shows it.
            tabLayout     = (CustomTabLayout) view.findViewById(R.id.timeOffRequestsOverviewTabLayout);
            viewPager     = (ViewPager) view.findViewById(R.id.timeOffRequestsOverviewViewPager);
            // Initialize the view.
            initializeView();
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstance) {
        // Both flags are saved, so a recreated fragment neither forces a second refresh nor
        // repeats the no-balances alert.
        savedInstance.putBoolean(SAVEINSTANCEKEY_NO_BALANCES_ALERT_HAS_BEEN_DISPLAYED, noBalancesAlertHasBeenDisplayed);
        savedInstance.putBoolean(SAVEINSTANCEKEY_FORCE_REFRESH_BALANCES, forceRefreshUserTimeoffBalances);
        super.onSaveInstanceState(savedInstance);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A GONE content layout means the screen was offline at creation, so no load is attempted
        // until retry shows the content.
        LinearLayout contentLayout = (LinearLayout) view.findViewById(R.id.timeOffRequestsOverviewContentView);

        if (contentLayout.getVisibility() != View.GONE) { // layout is visible...
            // Example: on the first resume force is true, so balances load and force becomes
            // false. On the next resume, with balances loaded, nothing is fetched.
            if (forceRefreshUserTimeoffBalances || !BrivaDorUserTimeoffBalance.haveLoadedUserTimeoffBalances) {
                loadUserTimeoffBalances();
                // We should only ever force refresh once. This allows us to add forceRefresh to the resume without worry.
                forceRefreshUserTimeoffBalances = false;
            }
        }
    }

    /**
     * Override this method in order to inform the async task that it should not interact with the
     * activity once the fragment is no longer attached.
     */
    @Override
    public void onStop() {
        super.onStop();
        //If there was an async task running, let's stop it
        if (getUserTimeoffBalancesAsyncTask != null) {
            getUserTimeoffBalancesAsyncTask.cancel(true);
        }
    }
    //endregion

    //region Fragment Methods
    @Override
    public void redrawNavigationBar() {
        super.redrawNavigationBar();
        LinearLayout contentLayout = (LinearLayout) view.findViewById(R.id.timeOffRequestsOverviewContentView);

        // The add icon and its container are hidden while offline, so a request cannot be started
        // from the empty state.
        if (contentLayout.getVisibility() != View.GONE) {
            layout.setActionMenuItemVisibility(R.id.toolbar_addIcon, View.VISIBLE);
            layout.setActionMenuItemVisibility(R.id.toolbar_buttonContainer, View.VISIBLE);
        } else {
            layout.setActionMenuItemVisibility(R.id.toolbar_addIcon, View.GONE);
            layout.setActionMenuItemVisibility(R.id.toolbar_buttonContainer, View.GONE);
        }
    }

    @Override
    protected void onMenuItemSelected(int buttonType) {
        switch (buttonType) {
            case R.id.toolbar_addIcon:
                // Records the tap in analytics before the modal is opened.
                AnalyticsEngine.Companion.getShared().trackButtonTap(
                        analyticContext,
                        AnalyticsLabel.TIMEOFF_ADDREQUESTADDBUTTON,
                        "time_off_add_request_add_button"
                );
                // The modal activity receives the type-selection fragment's class name as an
                // extra. The request code is matched in onActivityResult.
                Intent i = new Intent(layout, TSMModalActivity.class);
                i.putExtra("fragmentClassnameKey", TimeOffRequestsSelectTimeOffTypeListFragment.class.getName());
                startActivityForResult(i, Flags.FLAG_CREATE_TIME_OFF_REQUEST_RESULT);
                break;
            default:
                TLog.info("Unknown toolbar item selected");
        }
    }

    @Override
    protected void onFragmentResult(Bundle resultBundle){
        super.onFragmentResult(resultBundle);
        // A missing flag counts as false. Admins see the canceled wording; other users see
        // request-canceled wording.
        if(resultBundle.getBoolean("time_off_request_canceled", false)){
            if (PermissionService.INSTANCE.isCurrentUserAdmin()) {
                SnackBarManager.showSnack(view, getResources().getString(R.string.snack_time_off_canceled));
            } else {
                SnackBarManager.showSnack(view, getResources().getString(R.string.snack_time_off_request_canceled));
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK from the create flow is handled. Without data, or without the marker in
        // the action, the list still repaints but no snackbar appears.
        if (requestCode == Flags.FLAG_CREATE_TIME_OFF_REQUEST_RESULT){
            if(resultCode == Activity.RESULT_OK){
                if (data != null) {
                    if(data.getAction() != null && data.getAction().contains("time_off_request_created")){
                        //The user successfully created a time off request
                        if (PermissionService.INSTANCE.isCurrentUserAdmin()) {
                            // Admins see "entered" wording and other users see "submitted",
                            // matching the cancel messages in onFragmentResult.
                            SnackBarManager.showSnack(view, getResources().getString(R.string.snack_time_off_entered));
                        } else {
                            SnackBarManager.showSnack(view, getResources().getString(R.string.snack_time_off_request_submitted));
                        }
                    }
                }
                //Update the view with the newly created request
                repaint();
            }
        }
    }
    //endregion

    //region Private Methods
    private void initializeView() {

        // Order matters: index 0 is the request list and index 1 is the type list, which are the
        // positions repaint reads with instantiateItem.
        ArrayList<Fragment> fragmentList = new ArrayList<>();

        //Tab 1: List view
        fragmentList.add(new TimeOffRequestsListFragment());
        //Tab 2: TimeOff type selection for requests/direct entry creation
        fragmentList.add(new TimeOffRequestsTimeOffTypeListFragment());


        // Exactly one of the two workflows starts, and the first tab's title matches it: direct
        // entry list or request list.
        if (TimeOffService.INSTANCE.isTimeOffRequestsDirectEntryEnabled()) {
            TimeOffTimeOffWorkflow.INSTANCE
                    .addProperty("capability", "time")
                    .addProperty("flow", "time")
                    .addProperty("moduleName", "classicTime")
                    .addProperty("tab", "timeOff")
                    .start(Collections.<String, String>emptyMap());

            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.time_off_requests_time_off_direct_entry_list_tab_title)));
        } else {
            TimeOffRequestWorkflow.INSTANCE
                    .addProperty("capability", "time")
                    .addProperty("flow", "time")
                    .addProperty("moduleName", "classicTime")
                    .addProperty("tab", "requests")
                    .start(Collections.<String, String>emptyMap());

            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.time_off_requests_time_off_request_list_tab_title)));
        }

        // The balance workflow starts in both modes, and its tab is added second.
        TimeOffBalanceWorkflow.INSTANCE
                .addProperty("capability", "time")
                .addProperty("flow", "time")
                .addProperty("moduleName", "classicTime")
                .addProperty("tab", "balance")
                .start(Collections.<String, String>emptyMap());

        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.time_off_requests_time_off_request_balance_tab_title)));


        // add the fragments to the viewpager
        updateViewPager(fragmentList);
        setTitle(R.string.time_off_requests_fragment_list_title);

        // Runs last so the toolbar reflects the content visibility chosen earlier in onCreateView.
        redrawNavigationBar();
    }

    /**
     * Loads the current user's time off balances and repaints the tabs once they arrive.
     */
    private void loadUserTimeoffBalances(){
        // The toast stays up while the load runs and is canceled first in the callback, whatever
        // the result.
        tsToast = TSToast.makeText(getActivity(), getResources().getString(R.string.time_off_requests_updating), 1);
        tsToast.show();
        // The callback is tied to the view lifecycle. It returns Unit.INSTANCE because it is a
        // Kotlin function type.
        TimeOffService.loadTimeOffBalances(getViewLifecycleOwner(), result -> {
            tsToast.cancel();
            // If the fragment is no longer attached to an activity, the result is dropped without
            // touching the UI.
            if(getActivity() == null)
                return Unit.INSTANCE;

            if(!result.isSuccessful()){
                // The first failure shows the result's alert. Setting the flag afterwards keeps
                // every later failure silent.
                if(!noBalancesAlertHasBeenDisplayed){
                    result.display(getActivity());
                }
                noBalancesAlertHasBeenDisplayed = true;
            } else {

                // Repaint each time off type list with the new balances
                for(Fragment fragment : getChildFragmentManager().getFragments()) {
                    // On success, every type list child fragment is repainted with the new
                    // balances, and then both tabs are repainted through repaint().
                    if (fragment instanceof TimeOffRequestsTimeOffTypeListFragment) {

                        TimeOffRequestsTimeOffTypeListFragment typeListFragment = (TimeOffRequestsTimeOffTypeListFragment) fragment;

                        typeListFragment.repaint();
                    }

                }

                repaint();
            }
            return Unit.INSTANCE;
        });
    }

    private void updateViewPager( List<Fragment> fragments) {
        // No page titles are passed; the tab text comes from the tabs added in initializeView.
        ViewStatePagerAdapter viewStatePagerAdapter = new ViewStatePagerAdapter(getChildFragmentManager(), fragments, new String[0]);
        viewPager.setAdapter(viewStatePagerAdapter);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Sync runs both ways: a swipe updates the selected tab through this listener, and a tab
        // tap moves the pager in onTabSelected.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(this);
    }

    @Override
    public void repaint() {
        PagerAdapter pagerAdapter = viewPager.getAdapter();
        if (pagerAdapter != null) {
            // instantiateItem returns the fragment at that position, creating it if needed. The
            // instanceof checks skip repainting if a position holds another type.
            Fragment fragment0 = (Fragment) pagerAdapter.instantiateItem(viewPager, 0);
            if (fragment0 instanceof TimeOffRequestsListFragment) {
                ((TimeOffRequestsListFragment) fragment0).repaint(false);
            }
            Fragment fragment1 = (Fragment) pagerAdapter.instantiateItem(viewPager, 1);
            if (fragment1 instanceof TimeOffRequestsTimeOffTypeListFragment) {
                ((TimeOffRequestsTimeOffTypeListFragment) fragment1).repaint();
            }
        }
    }
    //endregion

    //region Tab Listeners
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Moves the pager to the tapped tab's index, which lines up with the fragment list order.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        //required to override
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        //required to override
    }
    //endregion

    //region Analytic Methods

    @Override
    public String getAnalyticsScopeArea() {
        // Scope and screen names identify this screen to the analytics engine.
        return  "time_off";
    }

    @Override
    public String getAnalyticsScreenName() {
        return "time_off_requests";
    }

    @Override
    public boolean isDependentOnTimeSync() {
        // Marks this screen as depending on time sync.
        return true;
    }
    //endregion
}
