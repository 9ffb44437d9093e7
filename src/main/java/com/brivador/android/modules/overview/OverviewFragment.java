/*
 * Builds the overview tab. When the compose overview is on, the tab is a single compose view.
 * Otherwise an XML layout of card containers gets its child fragments added once, is reordered
 * from a stored preference, and has each card shown or hidden by repaint. Creating the cards
 * starts a tracking workflow per card and marks it in the shared overviewChildrenLoading map,
 * which getWorkflow clears. Broadcasts registered between onResume and onPause trigger partial or
 * full repaints. The payroll cards wait for an asynchronous step-up check, so they are added or
 * removed only when its callback answers.
 */
package com.brivador.android.modules.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.intuit.payroll.SelfSetupManager;
import com.intuit.payroll.ui.views.composables.benefits.BenefitEventsCardKt;
import com.intuit.payroll.ui.views.fragments.LatestPaycheckFragment;
import com.intuit.payroll.ui.views.fragments.TurboTaxIpdFragment;
import com.intuit.payroll.utils.PayrollNativeAnalyticsHelper;
import com.intuit.payroll.webview.SelfSetupResumeCardFragment;
import com.intuit.workforcecommons.AALLevel;
import com.intuit.workforcecommons.StepUpManager;
import com.intuit.workforcecommons.capabilities.CapabilityType;
import com.intuit.workforcecommons.compose.AppComposeView;
import com.intuit.workforcecommons.extensions.ContextExtensionsKt;
import com.intuit.workforcecommons.logging.IWorkflowFragment;
import com.intuit.workforcecommons.logging.TrackableWorkflow;
import com.intuit.workforcecommons.logging.WLog;
import com.intuit.workforcecommons.webWidgets.analytics.WidgetAnalytics;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.auth.AuthClient;
import com.brivador.android.modules.capabilities.CapabilityService;
import com.brivador.android.modules.capabilities.CapabilityServiceUtils;
import com.brivador.android.modules.capabilities.ITimeSyncDependent;
import com.brivador.android.modules.navigation.TSMModalActivity;
import com.brivador.android.modules.navigation.BrivaDorFragment;
import com.brivador.android.modules.navigation.TabOrdering.TabConfiguration;
import com.brivador.android.modules.overview.compose.OverviewScreenKt;
import com.brivador.android.modules.overview.compose.schedule.ScheduleEventsCardKt;
import com.brivador.android.modules.payrollIntegration.PayrollAnalytics;
import com.brivador.android.modules.payrollIntegration.PayrollIntegrationManager;
import com.brivador.android.modules.payrollIntegration.SelfSetupCardDismissEvent;
import com.brivador.android.rtb.components.card.TransparencyCardFragment;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking;
import com.brivador.android.rtb.modules.approveTime.HoursByTeamMemberOverviewCard;
import com.brivador.android.rtb.modules.database.TimeDatabase;
import com.brivador.android.rtb.modules.flags.FlagsDao;
import com.brivador.android.rtb.modules.flags.FlagsService;
import com.brivador.android.rtb.modules.location.LocationSettingService;
import com.brivador.android.rtb.modules.location.map.TimesheetMapCardFragment;
import com.brivador.android.rtb.modules.location.map.TimesheetMapCardFragmentKt;
import com.brivador.android.rtb.modules.myTotals.MyTotalsFragment;
import com.brivador.android.rtb.modules.notification.EventBusUtils;
import com.brivador.android.rtb.modules.onboarding.OnboardingProgressListFragment;
import com.brivador.android.rtb.modules.onboarding.TrialDaysFragment;
import com.brivador.android.rtb.modules.permissions.PermissionService;
import com.brivador.android.rtb.modules.projects.model.BrivaDorProject;
import com.brivador.android.rtb.modules.projects.overview.ProjectsOverviewCardFragment;
import com.brivador.android.rtb.modules.settings.PreferenceService;
import com.brivador.android.rtb.modules.settings.payroll.PayrollService;
import com.brivador.android.rtb.modules.subscription.DbSubscription;
import com.brivador.android.rtb.modules.subscription.SubscriptionService;
import com.brivador.android.rtb.modules.timeOffRequests.TimeoffTotalsFragment;
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet;
import com.brivador.android.rtb.modules.tours.FirstTimeUseCallout;
import com.brivador.android.rtb.modules.tours.FirstTimeUseManager;
import com.brivador.android.rtb.modules.users.DbUser;
import com.brivador.android.rtb.modules.users.UserService;
import com.brivador.android.rtb.modules.weekSummary.WeekSummaryFragment;
import com.brivador.android.rtb.modules.workflow.HoursByTeamMemberCardWorkflow;
import com.brivador.android.rtb.modules.workflow.MyTotalsCardWorkflow;
import com.brivador.android.rtb.modules.workflow.OverviewTabWorkflow;
import com.brivador.android.rtb.modules.workflow.ProjectsOverviewCardWorkflow;
import com.brivador.android.rtb.modules.workflow.ScheduleCardWorkflow;
import com.brivador.android.rtb.modules.workflow.TimeOffTotalsCardWorkflow;
import com.brivador.android.rtb.modules.workflow.WeekSummaryCardWorkflow;
import com.brivador.android.utils.TLog;

import java.util.Collections;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OverviewFragment extends BrivaDorFragment implements AnalyticsTracking, ITimeSyncDependent, IWorkflowFragment {

    /**
     * Cached on-the-clock state of the logged-in user, refreshed in onStart and on each
     * regular_sync_complete broadcast. updateLocationInfo reads it, so the map reloads only while
     * the user is on the clock.
     */
    private boolean userOnTheClock = false;
    /**
     * Created in each onResume and cleared in onPause. One receiver serves both the system
     * clock-tick registration and the local broadcasts, so both registrations are removed
     * together.
     */
    private BroadcastReceiver broadcastReceiver;
    /**
     * Passed to the payroll card fragments as tab_access_point and to every step-up analytics
     * call, so all of them report this tab as the entry point.
     */
    private final String tabAccessPoint = "OVERVIEW";
    /**
     * Created in onCreateView, before the benefits callbacks that use it can fire.
     */
    private PayrollNativeAnalyticsHelper payrollNativeAnalyticsHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle(CapabilityServiceUtils.getCompanyName());
        payrollNativeAnalyticsHelper = new PayrollNativeAnalyticsHelper();
        // In compose mode none of the XML cards, child fragments, workflows or receivers below are
        // set up. onStart, onResume and repaint return early on the same check.
        if (OverviewScreenKt.getShowingOverviewCompose()) {
            AppComposeView overviewTabView = new AppComposeView(requireContext(), null, 0);
            OverviewScreenKt.setOverviewContent(overviewTabView);
            return overviewTabView;
        }

        // The inherited helper inflates the layout and stores it in the inherited view field.
        // Every update method below reads that field.
        view = super.onCreateView(R.layout.overview_fragment, inflater, container);

        ScheduleEventsCardKt.setContent((AppComposeView) view.findViewById(R.id.scheduleCardCompose));

        // The schedule card is marked as loading before its workflow starts. It is the only card
        // marked on every creation, because it is not a child fragment added in
        // createChildFragments.
        OverviewTabWorkflow.INSTANCE.getOverviewChildrenLoading().put(ScheduleCardWorkflow.INSTANCE.getName(), true);
        ScheduleCardWorkflow.INSTANCE
                .addProperty("capability", "time")
                .addProperty("flow", "time")
                .addProperty("moduleName", "classicTime")
                .start(Collections.emptyMap());

        // The first callback is "learn more". It turns the banner preference off before switching
        // to the Benefits tab, so the banner stays hidden on return. The second callback is
        // dismissal, which only turns the preference off and re-applies visibility. Both return
        // null to satisfy the Kotlin function type.
        BenefitEventsCardKt.setContent((AppComposeView) view.findViewById(R.id.benefitHealthCardCompose),
                () -> {
                    PreferenceService.INSTANCE.setShouldShowBenefitsBanner(false);
                    layout.setTab(TabConfiguration.Tabs.Benefits);
                    payrollNativeAnalyticsHelper.trackEngagedEvent("benefits_learn_more_overview",
                            "Overview", null,
                            "benefits_overview_card", null, null);
                    return null;
                }, () -> {
                    PreferenceService.INSTANCE.setShouldShowBenefitsBanner(false);
                    updateBenefitsBanner();
                    return null;
                });

        // After a recreation the child fragment manager restores the children it already held.
        // Adding them again would duplicate the cards, so only the trial banner and the payroll
        // cards, which depend on current data, are rechecked.
        if (savedInstanceState == null) {
            createChildFragments();
        } else {
            this.refreshAsyncFragmentsIfNeeded();
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only logs; the signed-out case is not redirected here and the method carries on.
        if (!(AuthClient.isUserSignedIn()) && CapabilityService.isEnabled(CapabilityType.TIME)) {
            TLog.error("Time user loaded the OverViewFragment without being logged in!");
        }
        if (OverviewScreenKt.getShowingOverviewCompose()) {
            return;
        }
        // Read before repaint, because updateLocationInfo inside repaint depends on it.
        userOnTheClock = BrivaDorTimesheet.isUserOnTheClock(UserService.getLoggedInUserId());
        AnalyticsEngine.Companion.getShared().trackScreen(this, AnalyticsLabel.OVERVIEW);
        // The stored order and per-card visibility are applied first. repaint then hides any card
        // whose own conditions rule it out, overriding the stored flag.
        reorderCardViews();
        repaint();
        // Paired with the unregister in onStop. Registering makes EventBus deliver any pending
        // sticky dismiss event, so a dismissal posted while the tab was stopped is handled here.
        EventBusUtils.registerIfNeeded(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (OverviewScreenKt.getShowingOverviewCompose()) {
            return;
        }
        // The isAdded guard stops broadcasts that arrive after detach from touching views or the
        // child fragment manager. Location broadcasts refresh only the map. Sync completion
        // rereads the clock state and repaints everything. The minute tick refreshes only My
        // Totals.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && intent.getAction() != null && isAdded()) {
                    if (intent.getAction().equals("requesting_location")
                            || intent.getAction().equals("location_gathered")
                            || intent.getAction().equals("location_gather_terminated")) {
                        updateLocationInfo();
                    } else if (intent.getAction().equals("regular_sync_complete")) {
                        userOnTheClock = BrivaDorTimesheet.isUserOnTheClock(UserService.getLoggedInUserId());
                        repaint();
                    } else if (intent.getAction().equals("update_add_employee_card")) {
                        repaint();
                    } else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                        updateMyTotals();
                    }
                }
            }
        };

        // The clock tick is a system broadcast and never reaches LocalBroadcastManager, so it gets
        // its own filter registered on the activity. The app's own actions go through the local
        // manager.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("regular_sync_complete");
        intentFilter.addAction("requesting_location");
        intentFilter.addAction("location_gathered");
        intentFilter.addAction("location_gather_terminated");
        intentFilter.addAction("update_add_employee_card");

        // Without an activity neither registration happens, and onPause then skips unregistering
        // for the same reason.
        if (getActivity() != null) {
            ContextExtensionsKt.registerReceiverWithApiCheck(getActivity(), broadcastReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, intentFilter);
        }

        // The week summary child may be missing after a recreation that has not restored it yet,
        // hence the null check.
        WeekSummaryFragment fragment = (WeekSummaryFragment) getChildFragmentManager().findFragmentById(R.id.overviewFragmentWeekSummaryFragment);
        if (fragment != null) {
            fragment.enableWeeklySummaryTeamViewInteraction();
        }
        // Rechecked on every resume because the subscription and the step-up answer can change
        // while the tab is away.
        this.refreshAsyncFragmentsIfNeeded();
        showFtu();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The null check avoids a second unregister after compose mode, or after an onResume with
        // no activity. Context.unregisterReceiver throws IllegalArgumentException for a receiver
        // it does not hold.
        if(broadcastReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(broadcastReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusUtils.unregister(this);
    }
    
    @Override 
    protected void onMenuItemSelected(int menuItemId) {
        super.onMenuItemSelected(menuItemId);
        // The modal hosts the reorder screen. reorderCardViews reads the saved order from
        // preferences in each onStart, not from the activity result.
        if (menuItemId == R.id.toolbar_reorderIcon) {
            Intent intent = new Intent(layout, TSMModalActivity.class);
            intent.putExtra("fragmentClassnameKey", OverviewReorderCardsFragment.class.getName());
            startActivityForResult(intent, 101);
        } else {
            TLog.info("Unknown toolbar item selected");
        }
    }
  
    @Override
    public void redrawNavigationBar() {
        super.redrawNavigationBar();
        // The reorder icon is made visible whenever this tab redraws the bar, on top of whatever
        // the base class sets.
        layout.setActionMenuItemVisibility(R.id.toolbar_reorderIcon, View.VISIBLE);
    }

    /**
     * All cards are added in one transaction. Some are always added, while others depend on
     * preferences, permissions or flags at this moment. The update methods therefore treat a
     * missing child as an unavailable card and hide or skip its container.
     */
    private void createChildFragments() {
        TransparencyCardFragment transparencyCardFragment = new TransparencyCardFragment();
        OnboardingCard onboardingCard = new OnboardingCard();
        GetToSuccessCard getToSuccessCard = new GetToSuccessCard();
        OverviewFlagsFragment flagsList = new OverviewFlagsFragment();
        MyTotalsFragment myTotalsFragment = new MyTotalsFragment();
        WeekSummaryFragment weekSummaryFragment = new WeekSummaryFragment();
        TimeoffTotalsFragment timeoffTotalsFragment = new TimeoffTotalsFragment();
        BrivaDorTimesheet activeTimesheet = BrivaDorTimesheet.getActiveTimesheet(UserService.getLoggedInUserId());
        HoursByTeamMemberOverviewCard hoursByTeamMemberCard = new HoursByTeamMemberOverviewCard();
        OnboardingProgressListFragment onboardingProgress = new OnboardingProgressListFragment();
        TimesheetMapCardFragment locationMapFragment = TimesheetMapCardFragmentKt
                .createTimesheetMapCardFragment(activeTimesheet, false, "overview");
        Bundle isOverview = new Bundle();
        // Boxed once and reused as the loading marker for every card put into the shared map
        // below.
        Boolean loadingValue = true;

        // The week summary gets isPreview set to true so it runs in its overview form. This is the
        // only child given arguments here.
        isOverview.putBoolean("isPreview", true);
        weekSummaryFragment.setArguments(isOverview);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.overviewFragmentTransparencyCardFragment, transparencyCardFragment);

        // Both preferences must hold. updateGettingStarted repeats the same test to show or hide
        // the container.
        if(PreferenceService.INSTANCE.shouldShowGettingStartedCard() && PreferenceService.INSTANCE.isGettingStartedReorderEnabled()) {
            fragmentTransaction.add(R.id.overviewFragmentGettingStartedCardView, onboardingProgress);
        }


        // The test runs only at creation. Flags need to be enabled, the user must be a manager or
        // admin, and the current pay period must have at least one flagged timesheet. If the card
        // is not added now, updateFlags keeps its container hidden until the fragment is created
        // again.
        if (FlagsService.INSTANCE.shouldShowFlags()
                && (PermissionService.INSTANCE.isCurrentUserManager() || PermissionService.INSTANCE.isCurrentUserAdmin())
                && !FlagsDao.INSTANCE.getTimesheetFlagsForThisPayPeriod().isEmpty()) {
            fragmentTransaction.add(R.id.overviewFragmentFlagsFragment, flagsList);
        }

        // The success and onboarding cards are added as a pair. updateSuccessCard and
        // updateOnboardingCard then show at most one of them, depending on whether the current
        // card type is an OnboardingCardType.
        if(PermissionService.INSTANCE.isAdmin(UserService.getLoggedInUserId()) && OnboardingSuccessCardManager.Companion.getShared().getCurrentCardType() != null) {
            fragmentTransaction.add(R.id.overviewFragmentGetToSuccessCardFragment, getToSuccessCard);
            fragmentTransaction.add(R.id.overviewFragmentOnboardingCardFragment, onboardingCard);
        }

        // My Totals, week summary, time-off totals and the location map are added for every user.
        // Their visibility is decided later in repaint.
        fragmentTransaction.add(R.id.overviewFragmentMyTotalsFragment, myTotalsFragment);
        OverviewTabWorkflow.INSTANCE.getOverviewChildrenLoading().put(MyTotalsCardWorkflow.INSTANCE.getName(), loadingValue);
        MyTotalsCardWorkflow.INSTANCE
                .addProperty("capability", "time")
                .addProperty("flow", "time")
                .addProperty("moduleName", "classicTime")
                .start(Collections.emptyMap());
        
        if(BrivaDorProject.canViewProjects()) {
            ProjectsOverviewCardFragment projectsOverviewCardFragment = new ProjectsOverviewCardFragment();
            fragmentTransaction.add(R.id.overviewFragmentProjectsCardFragment, projectsOverviewCardFragment);
            OverviewTabWorkflow.INSTANCE.getOverviewChildrenLoading().put(ProjectsOverviewCardWorkflow.INSTANCE.getName(), loadingValue);
            ProjectsOverviewCardWorkflow.INSTANCE
                    .addProperty("capability", "time")
                    .addProperty("flow", "time")
                    .addProperty("moduleName", "classicTime")
                    .start(Collections.emptyMap());
        }

        // The banner container lives in the layout rather than in a child fragment, so only its
        // visibility is set here. updateBenefitsBanner also requires payroll to be loaded.
        View benefitsBannerView = view.findViewById(R.id.benefitHealthCardCompose);
        if (benefitsBannerView != null) {
            if (PreferenceService.INSTANCE.shouldShowBenefitsBanner()) {
                benefitsBannerView.setVisibility(View.VISIBLE);
            } else {
                benefitsBannerView.setVisibility(View.GONE);
            }
        }

        fragmentTransaction.add(R.id.overviewFragmentWeekSummaryFragment, weekSummaryFragment);
        OverviewTabWorkflow.INSTANCE.getOverviewChildrenLoading().put(WeekSummaryCardWorkflow.INSTANCE.getName(), loadingValue);
        WeekSummaryCardWorkflow.INSTANCE
                .addProperty("capability", "time")
                .addProperty("flow", "time")
                .addProperty("moduleName", "classicTime")
                .start(Collections.emptyMap());

        fragmentTransaction.add(R.id.overviewFragmentTimeoffTotalsFragment, timeoffTotalsFragment);
        OverviewTabWorkflow.INSTANCE.getOverviewChildrenLoading().put(TimeOffTotalsCardWorkflow.INSTANCE.getName(), loadingValue);
        TimeOffTotalsCardWorkflow.INSTANCE
                .addProperty("capability", "time")
                .addProperty("flow", "time")
                .addProperty("moduleName", "classicTime")
                .start(Collections.emptyMap());

        fragmentTransaction.add(R.id.overviewFragmentLocationMapFragment, locationMapFragment);
        // Only this card is both added and tracked conditionally. updateHoursByTeamMemberReport
        // hides the container when the child is absent.
        if (TabConfiguration.Companion.shouldShowHoursByTeamMemberReport()) {
            fragmentTransaction.add(R.id.overviewFragmentHoursByTeamMemberSummaryFragment, hoursByTeamMemberCard);
            OverviewTabWorkflow.INSTANCE.getOverviewChildrenLoading().put(HoursByTeamMemberCardWorkflow.INSTANCE.getName(), loadingValue);
            HoursByTeamMemberCardWorkflow.INSTANCE
                    .addProperty("capability", "time")
                    .addProperty("flow", "time")
                    .addProperty("moduleName", "classicTime")
                    .start(Collections.emptyMap());
        }

        // Added only when time is the only capability loaded and the developer override is on.
        // updateTurboTaxPromotionalIpd re-tests the same pair before showing it.
        if (CapabilityService.isOnlyCapabilityLoaded(CapabilityType.TIME)
                && PayrollIntegrationManager.INSTANCE.getTurboTaxIpdDevOverride()) {
            TurboTaxIpdFragment turboTaxFragment = new TurboTaxIpdFragment();
            Bundle bundle = new Bundle();
            bundle.putString("tab_access_point", tabAccessPoint);
            turboTaxFragment.setArguments(bundle);
            fragmentTransaction.add(R.id.turboTaxFragmentContainer, turboTaxFragment);
        }

        // Executing the transaction at once makes the new children findable straight away, which
        // refreshAsyncFragmentsIfNeeded and the update methods rely on when they look them up by
        // id.
        fragmentTransaction.commit();
        getChildFragmentManager().executePendingTransactions();
        this.refreshAsyncFragmentsIfNeeded();
    }

    /**
     * Groups the two checks that can change a child fragment after creation: the trial banner and
     * the payroll cards.
     */
    private void refreshAsyncFragmentsIfNeeded() {
        addOrRemoveTrialDaysFragment();
        checkWorkforceCompliance();
    }

    /**
     * Keeps the trial banner in step with the subscription. An existing banner is removed when
     * shouldShowBanner turns false, and a missing banner is added when it turns true. The other
     * two cases change nothing. Without a local subscription nothing changes, not even an existing
     * banner.
     */
    private void addOrRemoveTrialDaysFragment() {
        DbSubscription localSubscription = TimeDatabase.Companion.getSubscriptionDao().getLocalSubscription();

        if (localSubscription == null) {
            TLog.info("No subscription found. This is normal for non-admins");
            return;
        }

        TrialDaysFragment trialDaysFragment = (TrialDaysFragment) getChildFragmentManager().findFragmentById(R.id.overviewFragmentTrialDaysFragment);
        boolean trialDaysFragmentExists = (trialDaysFragment != null);

        if(!trialDaysFragmentExists) {
            trialDaysFragment = new TrialDaysFragment();
        }

        // For any value of 5 or less, such as 5, 0 or a negative value, the close button is hidden
        // on both new and existing banners. Nothing here sets it back for larger values.
        if (localSubscription.timeUntilTrialExpires() <= 5 ) {
            trialDaysFragment.setShouldHideCloseButton(true);
        }

        if (trialDaysFragmentExists) {
            if (!SubscriptionService.INSTANCE.shouldShowBanner(localSubscription, UserService.getLoggedInUser(), false)) {
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                fragmentTransaction.remove(trialDaysFragment);
                fragmentTransaction.commit();
                getChildFragmentManager().executePendingTransactions();
            }

        } else if (SubscriptionService.INSTANCE.shouldShowBanner(localSubscription, UserService.getLoggedInUser(), false)) {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.overviewFragmentTrialDaysFragment, trialDaysFragment);
            fragmentTransaction.commit();
            getChildFragmentManager().executePendingTransactions();
        }

    }

    /**
     * Entries are applied in stored order. For example, "Projects:1,Location:0" moves the projects
     * card to index 0 and shows it, then moves the location card to index 1 and hides it. Views
     * that are not named keep their relative order below the named ones. Unknown names are logged
     * and do not advance cardIndex, so the known cards stay packed from the top.
     */
    private void reorderCardViews() {
        LinearLayout mainLayout = view.findViewById(R.id.overviewFragmentMainLayout);

        // Stored order is a comma-separated list of "cardName:visible" entries, visible being "1" or "0"
        String[] cardDisplayOrdering = PreferenceService.INSTANCE.getOverviewCardDisplayOrder().split(",");
        int cardIndex = 0;

        for (String card : cardDisplayOrdering) {
            String[] cardDetails = card.split(":");
            String cardName = cardDetails[0];
            // Only the exact string "1" shows a card; any other value hides it.
            boolean visible = cardDetails[1].equals("1");
            View cardView;
            switch (cardName) {
                case "Location":
                    cardView = mainLayout.findViewById(R.id.overviewFragmentLocationMapCardView);
                    break;
                case "TimeClockLabel":
                    cardView = mainLayout.findViewById(R.id.overviewFragmentMyTotalsCardView);
                    break;
                case "Projects":
                    cardView = mainLayout.findViewById(R.id.overviewFragmentProjectsCardView);
                    break;
                case "PayCheck":
                    cardView = mainLayout.findViewById(R.id.overviewFragmentLastPaycheckCardView);
                    break;
                case "TIMEOFF":
                    cardView = mainLayout.findViewById(R.id.overviewFragmentTimeoffTotalsCardView);
                    break;
                case "WeekSummary":
                    cardView = mainLayout.findViewById(R.id.overviewFragmentWeekSummaryCardView);
                    break;
                case "HoursReport":
                    cardView = mainLayout.findViewById(R.id.overviewFragmentHoursByTeamMemberCardView);
                    break;
                case "TurboTaxIpd":
                    cardView = mainLayout.findViewById(R.id.turboTaxFragmentContainer);
                    break;
                case "OnboardingProgress":
                    cardView = mainLayout.findViewById(R.id.overviewFragmentGettingStartedCardView);
                    break;
                case "FlaggedActivity":
                    cardView = mainLayout.findViewById(R.id.overviewFragmentFlagsCardView);
                    break;
                case "Schedule":
                    cardView = mainLayout.findViewById(R.id.scheduleCardCompose);
                    break;
                default:
                    cardView = null;
                    TLog.error("Unknown card " + cardName);
                    break;
            }
            if (cardView != null) {
                // A view can have only one parent, and addView throws IllegalStateException for a
                // view that is still attached, so it is detached first.
                mainLayout.removeView(cardView);
                mainLayout.addView(cardView, cardIndex);
                // Visibility set here can be replaced by repaint, which onStart calls right
                // afterwards with each card's own conditions.
                cardView.setVisibility(visible ? View.VISIBLE : View.GONE);
                cardIndex++;
            }
        }
    }

    /**
     * Shown only for an admin with none of the three integrations installed, and only when the
     * current card type is neither null nor an onboarding type. This keeps it exclusive with the
     * onboarding card.
     */
    private void updateSuccessCard() {
        if (!isAdminAndHasNoIntegrations()) {
            view.findViewById(R.id.overviewFragmentGetToSuccessCard).setVisibility(View.GONE);
            return;
        }

        if (OnboardingSuccessCardManager.Companion.getShared().getCurrentCardType() instanceof OnboardingCardType || OnboardingSuccessCardManager.Companion.getShared().getCurrentCardType() == null) {
             view.findViewById(R.id.overviewFragmentGetToSuccessCard).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.overviewFragmentGetToSuccessCard).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shown exactly when the current card type is an OnboardingCardType, which is the case
     * updateSuccessCard hides its own card for.
     */
    private void updateOnboardingCard() {
        view.findViewById(R.id.overviewFragmentOnboardingCard).setVisibility((OnboardingSuccessCardManager.Companion.getShared().getCurrentCardType() instanceof OnboardingCardType) ? View.VISIBLE : View.GONE);
    }

    /**
     * All four conditions must hold: the stored flag is on, the child exists, the report is
     * allowed, and at least one timesheet exists. With zero timesheets the card stays hidden even
     * when enabled.
     */
    private void updateHoursByTeamMemberReport() {
        HoursByTeamMemberOverviewCard hoursByTeamMemberCardFragment = (HoursByTeamMemberOverviewCard) getChildFragmentManager().findFragmentById(R.id.overviewFragmentHoursByTeamMemberSummaryFragment);
        if (OverviewReorderCardModel.Companion.isCardVisible("HoursReport") && hoursByTeamMemberCardFragment != null && TabConfiguration.Companion.shouldShowHoursByTeamMemberReport() && BrivaDorTimesheet.getTimesheetCount() > 0) {
            view.findViewById(R.id.overviewFragmentHoursByTeamMemberCardView).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.overviewFragmentHoursByTeamMemberCardView).setVisibility(View.GONE);
        }
    }

    private void updateGettingStarted() {
        if (PreferenceService.INSTANCE.shouldShowGettingStartedCard() && PreferenceService.INSTANCE.isGettingStartedReorderEnabled()) {
            view.findViewById(R.id.overviewFragmentGettingStartedCardView).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.overviewFragmentGettingStartedCardView).setVisibility(View.GONE);
        }
    }

    /**
     * The child is refreshed only when the card will be shown. A missing child, meaning no flags
     * at creation time, always hides the container.
     */
    private void updateFlags() {
        OverviewFlagsFragment flagsFragment = (OverviewFlagsFragment) getChildFragmentManager().findFragmentById(R.id.overviewFragmentFlagsFragment);
        if (OverviewReorderCardModel.Companion.isCardVisible("FlaggedActivity") && flagsFragment != null) {
            flagsFragment.refresh();
            view.findViewById(R.id.overviewFragmentFlagsCardView).setVisibility(View.VISIBLE);
        }
        else {
            view.findViewById(R.id.overviewFragmentFlagsCardView).setVisibility(View.GONE);
        }
    }

    /**
     * Called on every minute tick as well as from repaint, so the totals are recomputed roughly
     * once a minute while the tab is resumed.
     */
    private void updateMyTotals() {
        MyTotalsFragment myTotalsFragment = (MyTotalsFragment) getChildFragmentManager().findFragmentById(R.id.overviewFragmentMyTotalsFragment);
        if (OverviewReorderCardModel.Companion.isCardVisible("TimeClockLabel") && myTotalsFragment != null) {
            myTotalsFragment.repaint();
            view.findViewById(R.id.overviewFragmentMyTotalsCardView).setVisibility(View.VISIBLE);
        }
        else {
            view.findViewById(R.id.overviewFragmentMyTotalsCardView).setVisibility(View.GONE);
        }
    }

    /**
     * If the card is allowed but the child was never added, the container's visibility is left as
     * reorderCardViews set it.
     */
    private void updateProjects() {
        if (OverviewReorderCardModel.Companion.isCardVisible("Projects") && BrivaDorProject.canViewProjects()) {
            ProjectsOverviewCardFragment projectsOverviewCardFragment = (ProjectsOverviewCardFragment)getChildFragmentManager().findFragmentById(R.id.overviewFragmentProjectsCardFragment);
            if (projectsOverviewCardFragment != null) {
                projectsOverviewCardFragment.loadProjectEstimateReport();
                view.findViewById(R.id.overviewFragmentProjectsCardView).setVisibility(View.VISIBLE);
            }
        } else {
            view.findViewById(R.id.overviewFragmentProjectsCardView).setVisibility(View.GONE);
        }
    }

    /**
     * The child is repainted even when its container ends up hidden. Its own shouldHideFragment
     * answer can hide the card despite the stored flag.
     */
    private void updateWeekSummary() {
        WeekSummaryFragment weekSummaryFragment = (WeekSummaryFragment) getChildFragmentManager().findFragmentById(R.id.overviewFragmentWeekSummaryFragment);
        if (weekSummaryFragment != null) {
            weekSummaryFragment.repaint();
            if (OverviewReorderCardModel.Companion.isCardVisible("WeekSummary") && !weekSummaryFragment.shouldHideFragment()) {
                view.findViewById(R.id.overviewFragmentWeekSummaryCardView).setVisibility(View.VISIBLE);
            }
            else {
                view.findViewById(R.id.overviewFragmentWeekSummaryCardView).setVisibility(View.GONE);
            }
        }
    }

    /**
     * If any condition fails, the map card is hidden: the stored flag, on the clock, not on break,
     * and location tracking. When all hold, visibility is not changed here; only the map's
     * timesheet is reset and reloaded. As a result, a card hidden earlier does not reappear from
     * this method alone.
     */
    private void updateLocationInfo() {
        if (OverviewReorderCardModel.Companion.isCardVisible("Location")
                && userOnTheClock && !dataHelper.isUserOnBreak(UserService.getLoggedInUserId())
                && LocationSettingService.INSTANCE.isTrackingLocations(getContext())) {

            DbUser loggedInUser = UserService.getLoggedInUser();
            // A missing logged-in user leaves the card as it is rather than hiding it.
            if (loggedInUser == null)
                return;

            BrivaDorTimesheet activeTimesheet = BrivaDorTimesheet.getActiveTimesheet(loggedInUser.getId());
            if (activeTimesheet != null) {
                // Map loading failures of any kind are only logged, so a broken map does not stop
                // the rest of repaint.
                try {
                    TimesheetMapCardFragment locationMapFragment = (TimesheetMapCardFragment) getChildFragmentManager()
                            .findFragmentById(R.id.overviewFragmentLocationMapFragment);

                    if (locationMapFragment != null) {
                        locationMapFragment.mapViewModel.setTimesheet(activeTimesheet);
                        locationMapFragment.mapViewModel.setLoadingAndReloadData();
                    }
                } catch (Exception e) {
                    TLog.error("Unable to load map for active timesheet on overview exception: " + e);
                }
            }
        }
        else {
            view.findViewById(R.id.overviewFragmentLocationMapCardView).setVisibility(View.GONE);
        }
    }

    /**
     * The container is shown before the child is looked up. setupUI runs only when the child
     * exists, which it does after createChildFragments.
     */
    private void updateTimeoffTotals() {
        if (OverviewReorderCardModel.Companion.isCardVisible("TIMEOFF") && TimeoffTotalsFragment.Companion.shouldShowCard()) {
            view.findViewById(R.id.overviewFragmentTimeoffTotalsCardView).setVisibility(View.VISIBLE);
            TimeoffTotalsFragment timeoffTotalsFragment = (TimeoffTotalsFragment) getChildFragmentManager().findFragmentById(R.id.overviewFragmentTimeoffTotalsFragment);
            if (timeoffTotalsFragment != null) {
                timeoffTotalsFragment.setupUI();
            }
        }
        else {
            view.findViewById(R.id.overviewFragmentTimeoffTotalsCardView).setVisibility(View.GONE);
        }
    }

    /**
     * The paycheck child is added only by the asynchronous step-up callback. Until it exists the
     * container keeps the visibility set by reorderCardViews, so an early repaint leaves it
     * untouched.
     */
    private void updatePayCheck() {
        if (getChildFragmentManager().findFragmentById(R.id.overviewFragmentLastPaycheckFragment) != null) {
            if (OverviewReorderCardModel.Companion.isCardVisible("PayCheck") && CapabilityService.INSTANCE.isLoadedSuccessfully(CapabilityType.PAYROLL)) {
                view.findViewById(R.id.overviewFragmentLastPaycheckCardView).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.overviewFragmentLastPaycheckCardView).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shown only while the preference is on and payroll loaded. Both benefits callbacks turn the
     * preference off, so either one hides it permanently.
     */
    private void updateBenefitsBanner() {
        if (PreferenceService.INSTANCE.shouldShowBenefitsBanner() && CapabilityService.INSTANCE.isLoadedSuccessfully(CapabilityType.PAYROLL)) {
            view.findViewById(R.id.benefitHealthCardCompose).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.benefitHealthCardCompose).setVisibility(View.GONE);
        }
    }

    /**
     * Decided only when the promotional child was added at creation, using the same two conditions
     * plus the stored flag.
     */
    private void updateTurboTaxPromotionalIpd() {
        if (getChildFragmentManager().findFragmentById(R.id.turboTaxFragmentContainer) != null) {
            if (OverviewReorderCardModel.Companion.isCardVisible("TurboTaxIpd")
                    && CapabilityService.isOnlyCapabilityLoaded(CapabilityType.TIME)
                    && PayrollIntegrationManager.INSTANCE.getTurboTaxIpdDevOverride()) {
                view.findViewById(R.id.turboTaxFragmentContainer).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.turboTaxFragmentContainer).setVisibility(View.GONE);
            }
        }
    }

    /**
     * The updaters run in a fixed sequence. A NullPointerException in any of them skips all later
     * ones and is only logged. checkWorkforceCompliance starts an asynchronous check, so the
     * paycheck visibility set by updatePayCheck here reflects the previous step-up answer.
     */
    @Override
    public void repaint() {
        super.repaint();
        if (OverviewScreenKt.getShowingOverviewCompose()) {
            return;
        }
        try {
            updateOnboardingCard();
            updateSuccessCard();
            updateGettingStarted();
            updateHoursByTeamMemberReport();
            updateFlags();
            updateMyTotals();
            updateWeekSummary();
            updateBenefitsBanner();
            updateTurboTaxPromotionalIpd();
            updateProjects();
            updateLocationInfo();
            updateTimeoffTotals();
            checkWorkforceCompliance();
            updatePayCheck();
        }
        catch (NullPointerException e)
        {
            TLog.error("Null pointer exception. Most likely caused by attempting to update UI after resources have been released");
            TLog.error("OverviewFragment - repaint - stackTrace: \n" + Log.getStackTraceString(e));
        }
    }

    /**
     * Only called from onResume, when the fragment is attached, so requireActivity does not throw.
     * The callout is anchored to the profile icon and is skipped if the toolbar lacks it.
     */
    private void showFtu() {
        FragmentActivity fragmentActivity = requireActivity();

        View myProfileIcon = fragmentActivity.findViewById(R.id.toolbar_leftIconLayout);

        if (myProfileIcon != null) {
            FirstTimeUseManager firstTimeUseManager = new FirstTimeUseManager(requireContext(), fragmentActivity, getLayoutInflater(), myProfileIcon);

            firstTimeUseManager.showFirstTimeUseCalloutIfApplicable(FirstTimeUseCallout.TopToolbarProfile);
        }
    }

    /**
     * With payroll not loaded nothing happens and the payroll cards stay as they are. Otherwise
     * the callback's state is true when step-up is still required, so the cards are shown for
     * false. The result is posted to the UI thread and dropped if the activity is gone.
     */
    private void checkWorkforceCompliance () {
        boolean isWorkforceEnabled = CapabilityService.INSTANCE.isLoadedSuccessfully(CapabilityType.PAYROLL);

        if (isWorkforceEnabled) {
            new StepUpManager(AuthClient.INSTANCE.getIdentityClient()).isStepUpRequired(AALLevel.HIGH, null, (state) -> {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> updatePayrollCards( !state));
                }
                return null;
            });
        }
    }

    /**
     * Reached only from the step-up panel's button. A passed step-up shows the payroll cards and a
     * failed one keeps the panel shown.
     */
    private void setStepUpButtonHandler() {
        WidgetAnalytics.Companion.trackAALEmptyStateStepUpButton(tabAccessPoint);

        new StepUpManager(AuthClient.INSTANCE.getIdentityClient()).startStepUp(AALLevel.HIGH, null, true, (isStepUpPassed) -> {
            WidgetAnalytics.Companion.trackAALEmptyStateStepUpResult(tabAccessPoint, isStepUpPassed);
            updatePayrollCards(isStepUpPassed);
            return null;
        });
    }

    /**
     * Existing children are found and missing ones created first, but the new ones enter a
     * transaction only when shown. When shown, the panel is hidden, the paycheck is added if
     * missing, and the resume card is added or removed to match shouldShowResumeCard. When hidden,
     * the panel and its button appear and both cards are removed. commitAllowingStateLoss avoids
     * IllegalStateException when an asynchronous callback lands after state is saved.
     */
    private void updatePayrollCards(Boolean isVisible) {
        if (CapabilityService.INSTANCE.isLoadedSuccessfully(CapabilityType.PAYROLL) && isAdded()) {

            // One bundle is shared by both newly created fragments.
            Bundle bundle = new Bundle();
            bundle.putString("tab_access_point", tabAccessPoint);
            // Tracked on every call that passes the guard, so it fires after each repaint, resume
            // and step-up result.
            PayrollAnalytics.trackOverviewTabView();

            Fragment payCheckFragment = getChildFragmentManager().findFragmentById(R.id.overviewFragmentLastPaycheckFragment);
            Fragment selfSetupResumeCardFragment = getChildFragmentManager().findFragmentById(R.id.overviewFragmentEESSResumeCard);

            boolean payCheckFragmentExists = (payCheckFragment != null);
            boolean selfSetupResumeCardExists = (selfSetupResumeCardFragment != null);

            if(!payCheckFragmentExists) {
                payCheckFragment = new LatestPaycheckFragment();
                payCheckFragment.setArguments(bundle);
            }

            if (!selfSetupResumeCardExists) {
                selfSetupResumeCardFragment = new SelfSetupResumeCardFragment();
                selfSetupResumeCardFragment.setArguments(bundle);
            }

            if (isVisible) {
                TLog.info("User is Workforce enabled and AAL 25, showing Workforce cards");
                view.findViewById(R.id.overviewWorkforceStepUp).setVisibility(View.GONE);

                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

                if(!payCheckFragmentExists) {
                    fragmentTransaction.add(R.id.overviewFragmentLastPaycheckFragment, payCheckFragment);
                }

                if (!selfSetupResumeCardExists && SelfSetupManager.INSTANCE.shouldShowResumeCard()) {
                    fragmentTransaction.add(R.id.overviewFragmentEESSResumeCard, selfSetupResumeCardFragment);
                } else if (selfSetupResumeCardExists && !SelfSetupManager.INSTANCE.shouldShowResumeCard()) {
                    fragmentTransaction.remove(selfSetupResumeCardFragment);
                }

                fragmentTransaction.commitAllowingStateLoss();
                getChildFragmentManager().executePendingTransactions();
            } else {
                TLog.info("User is Workforce enabled and AAL 20, hiding Workforce cards. User must be AAL 25.");
                view.findViewById(R.id.overviewWorkforceStepUp).setVisibility(View.VISIBLE);

                WidgetAnalytics.Companion.trackAALEmptyStateView(tabAccessPoint);

                View stepUpButton = view.findViewById(R.id.overviewStepUpActionButton);
                // The listener is set again on every hidden-branch call. Each tap starts a new
                // step-up, whose result calls back into this method.
                stepUpButton.setOnClickListener(clickedView -> setStepUpButtonHandler());

                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                if(payCheckFragmentExists) {
                    fragmentTransaction.remove(payCheckFragment);
                }
                if (selfSetupResumeCardExists)
                    fragmentTransaction.remove(selfSetupResumeCardFragment);

                fragmentTransaction.commitAllowingStateLoss();
                getChildFragmentManager().executePendingTransactions();
            }
        }
    }

    /**
     * True only for an admin who has none of the three payroll integrations checked by
     * PayrollService.
     */
    private static boolean isAdminAndHasNoIntegrations() {
        return !PayrollService.INSTANCE.isXeroInstalled() && !PayrollService.INSTANCE.isQuickBooksInstalled() && !PayrollService.INSTANCE.isGustoInstalled()
                && PermissionService.INSTANCE.isAdmin(UserService.getLoggedInUserId());
    }

    /**
     * Because the subscription is sticky, a dismissal posted while the tab was stopped is
     * delivered at the next registration. The event is removed afterwards so later registrations
     * do not replay it. Rerunning the compliance check removes the resume card once
     * shouldShowResumeCard is false.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN_ORDERED)
    public void dismissSelfSetupEvent(SelfSetupCardDismissEvent selfSetupCardDismissEvent) {
        WLog.INSTANCE.info("Dismissing the Self Setup resume card on Overview");
        checkWorkforceCompliance();
        EventBusUtils.removeStickyEvent(selfSetupCardDismissEvent);
    }

    @Override
    public String getAnalyticsScopeArea() {
        return "overview";
    }

    @Override
    public String getAnalyticsScreenName() {
        return "overview";
    }

    /**
     * Always true, marking this tab as needing a completed time sync.
     */
    @Override
    public boolean isDependentOnTimeSync() {
        return true;
    }

    /**
     * The shared loading map is cleared each time the workflow is fetched. Only cards marked after
     * this call remain recorded as loading.
     */
    @Override
    public TrackableWorkflow getWorkflow() {
        OverviewTabWorkflow.INSTANCE.getOverviewChildrenLoading().clear();
        return OverviewTabWorkflow.INSTANCE
                .addProperty("capability", "time")
                .addProperty("flow", "time")
                .addProperty("moduleName", "classicTime");
    }
}
