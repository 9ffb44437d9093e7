/*
 * Shows each team member's worked time for a date range. When the canApproveTime argument is set,
 * it also lets the user approve or reject time per person or approve everyone at once. The view
 * setup reads that flag, adds the child list fragment once, and wires the retry button and filter
 * chips. Each start launches an ApproveTimeRequest whose listener switches between the results,
 * no-results, no-employees and unavailable layouts and hands sorted rows to the child. startDate
 * and endDate are shared state: chipFiltersInit overwrites them, and the load, the flag checks and
 * every approval call read them.
 */
package com.brivador.android.rtb.modules.approveTime;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.intuit.workforcecommons.logging.WLog;
import com.brivador.android.components.InformationalBottomSheetData;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.capabilities.ITimeSyncDependent;
import com.brivador.android.modules.navigation.TSMModalActivity;
import com.brivador.android.modules.navigation.TSMNavigationController;
import com.brivador.android.modules.navigation.BrivaDorFragment;
import com.brivador.android.modules.network.ApiServiceResult;
import com.brivador.android.rtb.components.BrivaDorMaterialBannerViewModel;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking;
import com.brivador.android.rtb.modules.chipview.Chip;
import com.brivador.android.rtb.modules.chipview.ChipView;
import com.brivador.android.rtb.modules.database.TimeDatabase;
import com.brivador.android.rtb.modules.filter.DateRangeFilter;
import com.brivador.android.rtb.modules.filter.FiltersFragment;
import com.brivador.android.rtb.modules.filter.MoreFilter;
import com.brivador.android.rtb.modules.filter.adapters.FilterChipViewAdapter;
import com.brivador.android.rtb.modules.filter.interfaces.Filter;
import com.brivador.android.rtb.modules.filter.interfaces.FilterOption;
import com.brivador.android.rtb.modules.flags.FlagsDao;
import com.brivador.android.rtb.modules.flags.FlagsService;
import com.brivador.android.rtb.modules.flags.BrivaDorFlag;
import com.brivador.android.rtb.modules.onboarding.OnboardingProgressItem;
import com.brivador.android.rtb.modules.onboarding.OnboardingProgressListFragment;
import com.brivador.android.rtb.modules.permissions.PermissionService;
import com.brivador.android.rtb.modules.settings.PreferenceService;
import com.brivador.android.rtb.modules.syncEngine.BrivaDorSyncJob;
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncSource;
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet;
import com.brivador.android.rtb.modules.users.DbUser;
import com.brivador.android.rtb.modules.users.TimeApprovalService;
import com.brivador.android.rtb.modules.users.UserService;
import com.brivador.android.rtb.modules.workflow.ApproveTimeSheetWorkFlow;
import com.brivador.android.uimanagers.InfoBottomSheetType;
import com.brivador.android.uimanagers.InformationalBottomSheetManager;
import com.brivador.android.utils.SnackBarManager;
import com.brivador.android.utils.helpers.DateTimeHelper;
import com.brivador.android.utils.helpers.UIHelper;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;

import kotlinx.datetime.ConvertersKt;

import org.json.JSONException;
import org.json.JSONObject;

public class ApproveTimeListFragment extends BrivaDorFragment implements AnalyticsTracking, ITimeSyncDependent {

    /**
     * Created anew on every chipFiltersInit call; the chip click listener calls notifyUpdate on it
     * after each tap.
     */
    private FilterChipViewAdapter chipListAdapter;
    /**
     * Holds the most recently started load so that onStop can cancel it; each call to
     * updateApproveTimeListInBackground replaces it.
     */
    private AsyncTask approveTimeRequest;
    /**
     * Key handed to the DateRangeFilter constructor; the filter built with it supplies startDate
     * and endDate.
     */
    private final String DATE_RANGE_APPROVE_TIME_FILTER = "filter_date_range_approve_time";
    /**
     * Key handed to the MoreFilter constructor in chipFiltersInit.
     */
    private final String MORE_APPROVE_TIME_FILTER = "filter_more_approve_time";
    /**
     * Initial values only: chipFiltersInit runs in onCreateView, before the first load in onStart,
     * and replaces both from the date-range filter. The yyyy-MM-dd format matters, because
     * LocalDate.parse and dateFromString with that pattern both read these strings.
     */
    private String startDate = "2017-03-01";
    private String endDate = "2017-05-05";
    /**
     * False, the default when no arguments or no key are given, puts the screen in the
     * hours-by-team-member mode: no approve-all item and no screen tracking.
     */
    private boolean canApproveTime = false;
    /**
     * Ensures the ApproveTimeSheetWorkFlow end or fail call happens once per fragment instance;
     * only the first load outcome (success, failure or sync failure) is reported.
     */
    private boolean addedFCIForApproveTime = false;
    /**
     * Rebuilt by chipFiltersInit and passed whole to the filter modal as a parcelable extra when a
     * date or plain chip is tapped.
     */
    private ArrayList<Filter> filterList;
    /**
     * Alias of this, passed to analytics calls that take the AnalyticsTracking interface so they
     * read the scope area and screen name defined below.
     */
    private ApproveTimeListFragment analyticsContext = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The canApproveTime parameter determines whether the Fragment is used for Approve Time or for Hours by Team Member
        if (getArguments() != null) {
            // A missing key reads as false, the same as having no arguments at all.
            this.canApproveTime = getArguments().getBoolean("canApproveTime", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated root is stored in the inherited view field, which the helpers below use for
        // findViewById, so none of them may run before this line.
        view = super.onCreateView(R.layout.fragment_approve_time_list, inflater, container);
        if (canApproveTime) {
            setTitle(R.string.approve_time);
        } else {
            setTitle(R.string.layout_HoursByEmployeeReport_title);
        }

        // On restore the fragment manager re-creates the child fragment itself, so adding it again
        // here would put a second copy in the same container.
        if (savedInstanceState == null) {
            createChildFragments();
        }
        loadClickHandlers();
        // Must come before onStart, because it sets the startDate and endDate that the first load
        // and the flag queries read.
        chipFiltersInit();

        // Runs in both modes each time the view is built, so opening either screen marks the
        // onboarding item as done.
        PreferenceService.INSTANCE.completeGettingStartedItem(OnboardingProgressItem.HoursByTeamMember.name());
        OnboardingProgressListFragment.Companion.setCompletionAnalyticsAndHide();

        return view;
    }

    @Override
    public void onStart() {

        super.onStart();

        // Only track the screen view when time can be approved
        if (canApproveTime) {
            // Hours-by-team-member mode records no screen view here; its bottom sheet tracks its
            // own screen event instead.
            AnalyticsEngine.Companion.getShared().trackScreen(analyticsContext, AnalyticsLabel.APPROVETIME);
        }

        showHoursByTeamMemberBanner();
        // repaint rebuilds the chips and recomputes the approve-all state before the
        // pull-to-refresh setup and the load, so the request uses the current date range.
        repaint();
        loadSwipeReload();
        showHoursByTeamMemberBottomSheet();

        // Every start, including a return from the filter or reject modal, reloads the list with
        // the current range.
        updateApproveTimeListInBackground();
    }

    @Override
    public void onStop() {

        super.onStop();

        if (approveTimeRequest != null) {
            WLog.INSTANCE.info("approveTimeRequest is cancelled in onStop");
            // The true argument allows the running background work to be interrupted; the field
            // keeps the cancelled task until the next load replaces it.
            approveTimeRequest.cancel(true);
        }
    }

    @Override
    protected Boolean onBackPressed() {
        WLog.INSTANCE.info("Starting sync from leaving ApproveTime");
        // Leaving by back forces a sync before the default back handling decides the return value.
        new BrivaDorSyncJob(getContext()).forceSync(false, SyncSource.OTHER);
        return super.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Nothing extra is saved: canApproveTime comes back from the arguments in onCreate, and
        // the filters and dates are rebuilt by chipFiltersInit.
        super.onSaveInstanceState(outState);
    }

    @Override
    public void redrawNavigationBar() {

        super.redrawNavigationBar();
        // The text item is only made visible here; whether it can be tapped is set separately by
        // checkApproveAllStatus and by the load callbacks.
        if (canApproveTime) {
            layout.setActionMenuItemVisibility(R.id.toolbar_textIcon, View.VISIBLE);
            layout.setTextIconText(R.id.toolbar_textIcon, getString(R.string.approve_time_fragment_approve_all));
        }
    }

    @Override
    protected void onMenuItemSelected(int menuItemId) {

        if (menuItemId == R.id.toolbar_textIcon) {
            // When flags are shown, it looks for any timesheet flag in the whole range for all
            // users; a non-empty result asks for confirmation and includes the count, and an empty
            // one approves straight away.
            if (FlagsService.INSTANCE.shouldShowFlags()) {
                List<BrivaDorFlag> flags = FlagsDao.INSTANCE.getTimesheetFlagsBetweenDates(
                        DateTimeHelper.getInstance().dateFromString(startDate, "yyyy-MM-dd"),
                        DateTimeHelper.getInstance().dateFromString(endDate, "yyyy-MM-dd")
                );
                if (flags.isEmpty()) {
                    approveAllUsersTime();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), UIHelper.getAlertDialogStyle()));
                    builder.setTitle(getString(R.string.approve_time_fragment_approve_all_time));
                    builder.setMessage(String.format(getString(R.string.approve_time_fragment_flags_exist_on_timesheets), flags.size()));
                    builder.setPositiveButton(getString(R.string.approve), (dialog, which) -> approveAllUsersTime());
                    builder.setNegativeButton(getString(com.intuit.payroll.R.string.cancel), (dialog, which) -> dialog.cancel());
                    builder.create().show();
                }
            } else {
                approveAllUsersTime();
            }
        } else {
            // Any other menu id is only logged.
            WLog.INSTANCE.info("Unknown toolbar item selected");
        }
    }

    private void showHoursByTeamMemberBanner() {

        // replace, rather than add, keeps one banner in the container even though this runs on
        // every start.
        if (BrivaDorMaterialBannerViewModel.Companion.shouldShowInviteWorkerBanner()) {
            HoursByTeamMemberInvitationBanner hoursByTeamMemberInvitationBanner = new HoursByTeamMemberInvitationBanner();
            getChildFragmentManager().beginTransaction().replace(
                    R.id.hoursByTeamMemberBannerLayout,
                    hoursByTeamMemberInvitationBanner
            ).commit();
        }
    }

    private void showHoursByTeamMemberBottomSheet() {
        // The sheet is shown at most once, since both preference keys are cleared after it
        // appears.
        if (!shouldShowHBTMBottomsheet()) return;

        InformationalBottomSheetData infoBottomSheetData = new InformationalBottomSheetData(
                getString(R.string.hours_by_team_member),
                getString(R.string.hours_by_team_member_info_sheet_title),
                getString(R.string.hours_by_team_member_info_sheet_description),
                getString(com.intuit.workforcecommons.R.string.got_it),
                null,
                () -> {
                    // The primary button only records the tap and logs it; returning Unit
                    // satisfies the Kotlin function type the sheet data expects.
                    AnalyticsEngine.Companion
                            .getShared()
                            .trackButtonTap(
                            AnalyticsLabel.SUCCESS_HOURS_BY_TEAM_MEMBER_GOT_IT,
                            "reporting",
                            "hours_by_team_member",
                            "bottom_sheet"
                    );
                    WLog.INSTANCE.info("Informational bottomsheet primary button clicked");
                    return Unit.INSTANCE;
                }
        );

        InformationalBottomSheetManager.INSTANCE.showAnnouncement(getContext(), infoBottomSheetData, InfoBottomSheetType.HoursByTeamMember, 1, -1, null, null, null);
        AnalyticsEngine.Companion.getShared().trackScreen(
                AnalyticsLabel.SUCCESS_HOURS_BY_TEAM_MEMBER_GOT_IT_VIEWED,
                "reporting",
                "hours_by_team_member",
                "bottom_sheet"
        );

        // Clearing both keys stops the sheet from showing again and also hides the onboarding
        // card. A failure is only logged, so the sheet can appear again on the next start.
        try {
            PreferenceService.INSTANCE.set("show_hours_by_team_member_bottomsheet", false);
            PreferenceService.INSTANCE.set("show_hours_by_team_member_onboarding_card", false);
        } catch (Exception e) {
            WLog.INSTANCE.error("Failed to save hbtm db preference");
        }
    }

    /**
     * Every check must pass: the preference is still true (true when unset), the current user is
     * an admin, getAllActiveUsers(1, 2) returns no more than one row, and the stored GetToKnowMe
     * answer is exactly "manager".
     */
    private boolean shouldShowHBTMBottomsheet() {
        if (!PreferenceService.INSTANCE.getBoolean("show_hours_by_team_member_bottomsheet", true)) {
            return false;
        }
        if (!PermissionService.INSTANCE.isCurrentUserAdmin()) {
            return false;
        }
        // Any result with two or more active users hides the sheet, whatever the other checks say.
        if (TimeDatabase.Companion.getUserDao().getAllActiveUsers(1, 2).size() > 1) return false;

        String answer = PreferenceService.INSTANCE.get("GetToKnowMe", "");
        // When no answer is stored, the empty default never matches, so the sheet stays hidden.
        return answer.equals("manager");
    }

    /**
     * The retry button runs the same load as pull-to-refresh and onStart.
     */
    private void tryAgainClickHandler() {

        updateApproveTimeListInBackground();
    }

    private void createChildFragments() {

        ApproveTimeUserTimeWorkedFragment approveTimeUserTimeWorkedFragment = new ApproveTimeUserTimeWorkedFragment();

        Bundle bundle = new Bundle();
        // The child receives the same mode flag, so its rows match this screen's mode.
        bundle.putBoolean("canApproveTime", canApproveTime);
        approveTimeUserTimeWorkedFragment.setArguments(bundle);

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.add(
                R.id.approveTimeListUserDetailsFragment,
                approveTimeUserTimeWorkedFragment
        );
        ft.commit();
        // Running the transaction at once makes the child findable by id straight away, which
        // loadSwipeReload and loadApproveTimeList depend on when they look it up.
        getChildFragmentManager().executePendingTransactions();
    }

    private void loadClickHandlers() {

        // The retry button sits inside the unavailable or failure content; tapping it starts a new
        // load.
        view.findViewById(
                R.id.approveTimeListTryAgainButton
        ).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tryAgainClickHandler();
                    }
                }
        );
    }

    private void loadSwipeReload() {

        // The same SwipeRefreshLayout id is looked up again in each load callback to turn the
        // spinner on or off.
        final SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.approveTimeListUserDetailsLayout);
        swipeRefreshLayout.setColorSchemeResources(UIHelper.resolveColorId(getContext(), com.qualtrics.R.attr.colorAccent));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                WLog.INSTANCE.info("User pulled to refresh");
                updateApproveTimeListInBackground();
            }
        });

        // If the child is missing, neither the scroll listener nor the initial spinner is set up,
        // though pull-to-refresh still works.
        ApproveTimeUserTimeWorkedFragment approveTimeUserTimeWorkedFragment = (ApproveTimeUserTimeWorkedFragment) getChildFragmentManager().findFragmentById(R.id.approveTimeListUserDetailsFragment);

        if (approveTimeUserTimeWorkedFragment != null) {

            final ListView userTimeWorkedListView = approveTimeUserTimeWorkedFragment.getUserTimeWorkedListView();
            userTimeWorkedListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Do Nothing
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // With no rows drawn, the offset counts as 0, so refresh stays possible on an
                    // empty list.
                    int topRowVerticalPosition =
                            (userTimeWorkedListView == null || userTimeWorkedListView.getChildCount() == 0) ?
                                    0 : userTimeWorkedListView.getChildAt(0).getTop();
                    // Refresh is only possible when the list is at its very top. For example,
                    // firstVisibleItem 0 with a first-row top of -12 means partly scrolled, so a
                    // downward pull scrolls the list instead of reloading.
                    swipeRefreshLayout.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
                }
            });

            // Posted so the spinner is turned on after the layout is attached; the load started in
            // onStart turns it off in its callbacks.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                }
            });
        }
    }

    /**
     * Called from onCreateView and from each repaint, so it rebuilds the list and the adapter
     * every time instead of keeping earlier chip state.
     */
    private void chipFiltersInit() {

        // load date range filter
        filterList = new ArrayList<>();
        filterList.add(new DateRangeFilter(DATE_RANGE_APPROVE_TIME_FILTER));
        filterList.add(new MoreFilter(MORE_APPROVE_TIME_FILTER));

        // Remove hidden more filter option where filter type is ONONLY if it's not selected
        for (int i = (filterList.size() - 1); i >= 0; i--) {

            // check type
            Filter hiddenFilterOption = filterList.get(i);
            // ONONLY filters stay only while selected; any other type, or a selected ONONLY one,
            // is kept.
            if ((hiddenFilterOption.getFilterType() == Filter.FilterType.ONONLY) && !hiddenFilterOption.getSelected()) {

                // is not selected, safe to remove from list
                filterList.remove(i);
            }
        }

        // set up filter options
        for (Filter filter : filterList) {
            // Only DATE filters set the range; if several existed, the last one in the list would
            // win.
            if (filter.getFilterType() == Filter.FilterType.DATE) {
                startDate = dateTimeHelper.stringFromDate(((DateRangeFilter) filter).getStartDate(), "yyyy-MM-dd");
                endDate = dateTimeHelper.stringFromDate(((DateRangeFilter) filter).getEndDate(), "yyyy-MM-dd");
            }
        }

        // hook up adapter to chip view
        chipListAdapter = new FilterChipViewAdapter(getContext(), false);
        ChipView chipView = view.findViewById(R.id.approveTimeListChipFilterView);
        chipView.setAdapter(chipListAdapter);
        chipView.setFilterList(filterList); // set filterList
        chipView.setOnChipClickListener((Chip chip, boolean shouldNotify) -> {
            Filter selectedFilter = ((FilterOption) chip).getFilter();

            // Only NONE and DATE chips open the filter modal. Other chip types go straight to the
            // refresh below.
            if (selectedFilter.getFilterType() == Filter.FilterType.NONE ||
                    selectedFilter.getFilterType() == Filter.FilterType.DATE) {
                // open filter activity
                Intent intent = new Intent(layout, TSMModalActivity.class);
                intent.putParcelableArrayListExtra("filterList", filterList);
                intent.putExtra("fragmentClassnameKey", FiltersFragment.class.getName());
                startActivity(intent);
            }

            // notify that something happened
            chipListAdapter.notifyUpdate();
            redrawNavigationBar();
        });
    }

    /**
     * A new request is built each call from the current dates and mode. Its callbacks touch view
     * and layout, so they assume the fragment is still attached when they arrive.
     */
    private void updateApproveTimeListInBackground() {

        approveTimeRequest = new ApproveTimeRequest(
                getContext(),
                startDate,
                endDate,
                canApproveTime,
                new ApproveTimeRequest.ApproveTimeRequestListener() {
                    @Override
                    public void onPreExecute() {

                        // Before the load starts, approve-all is disabled until the success path
                        // recomputes it, and the results layout is shown with the spinner on.
                        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.approveTimeListUserDetailsLayout);
                        swipeRefreshLayout.setRefreshing(true);
                        layout.setActionMenuItemEnabled(R.id.toolbar_textIcon, false);
                        view.findViewById(R.id.approveTimeListUnavailableLayout).setVisibility(View.GONE);
                        view.findViewById(R.id.approveTimeListNoResultsLayout).setVisibility(View.GONE);
                        view.findViewById(R.id.approveTimeListNoEmployeesLayout).setVisibility(View.GONE);
                        view.findViewById(R.id.approveTimeListResultsLayout).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onRequestFailure(Exception exception) {

                        // All four layouts are hidden first, and then at most one outcome is
                        // shown.
                        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.approveTimeListUserDetailsLayout);
                        swipeRefreshLayout.setRefreshing(false);
                        view.findViewById(R.id.approveTimeListUnavailableLayout).setVisibility(View.GONE);
                        view.findViewById(R.id.approveTimeListNoResultsLayout).setVisibility(View.GONE);
                        view.findViewById(R.id.approveTimeListNoEmployeesLayout).setVisibility(View.GONE);
                        view.findViewById(R.id.approveTimeListResultsLayout).setVisibility(View.GONE);

                        String approveTimeListResultsHandlerJSONExceptionString = layout.getResources().getString(R.string.alert_dialog_sync_failure_message);

                        try {

                            // The exception message is read as JSON. Only a code of 405 shows the
                            // unavailable layout. Another code is turned into a JSONException, so
                            // it ends up in the same generic alert as a message that is not JSON.
                            // For example, {"code":405} shows the unavailable layout and
                            // {"code":500} shows the alert.
                            JSONObject jsonErrorMessage = new JSONObject(exception.getMessage());

                            if (jsonErrorMessage.getInt("code") == 405) {
                                view.findViewById(R.id.approveTimeListUnavailableLayout).setVisibility(View.VISIBLE);
                            } else {
                                throw (new JSONException("N/A"));
                            }
                        } catch (JSONException jsonException) {

                            WLog.INSTANCE.error(
                                "Error grabbing error message from JSON object. " +
                                   "Exception: " + Log.getStackTraceString(jsonException)
                            );
                            alertDialogHelper.createAlertDialog(
                                    getString(R.string.error),
                                    approveTimeListResultsHandlerJSONExceptionString,
                                    layout
                            );
                        }
                        // Only the first load outcome is reported; later retries report nothing to
                        // the workflow.
                        if (!addedFCIForApproveTime) {
                            addedFCIForApproveTime = true;
                            ApproveTimeSheetWorkFlow.INSTANCE.fail("Failed to load user's timesheets.", Collections.emptyMap());
                        }
                    }

                    @Override
                    public void onRequestSuccess(ArrayList<HashMap<String, String>> approveTimeResponseArray) {

                        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.approveTimeListUserDetailsLayout);
                        swipeRefreshLayout.setRefreshing(false);

                        // The rows are loaded before the approve-all state is recomputed, so the
                        // menu item matches the data just shown.
                        loadApproveTimeList(approveTimeResponseArray);
                        checkApproveAllStatus();
                        if (!addedFCIForApproveTime) {
                            addedFCIForApproveTime = true;
                            ApproveTimeSheetWorkFlow.INSTANCE.end(Collections.emptyMap());
                        }
                    }

                    @Override
                    public void onSyncFailed() {
                        // Unlike a request failure, a sync failure leaves the layout visibilities
                        // as onPreExecute set them and shows only the sync failure dialog.
                        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.approveTimeListUserDetailsLayout);
                        swipeRefreshLayout.setRefreshing(false);

                        WLog.INSTANCE.error("Error occurred during sync, canceling load of payroll information.");

                        alertDialogHelper.createSyncFailureAlertDialog(
                                getContext()
                        );
                        if (!addedFCIForApproveTime) {
                            addedFCIForApproveTime = true;
                            ApproveTimeSheetWorkFlow.INSTANCE.fail("Error occurred during sync, canceling load of payroll information.", Collections.emptyMap());
                        }
                    }
                }
        );
        ((ApproveTimeRequest) approveTimeRequest).execute();
    }

    private void loadApproveTimeList(ArrayList<HashMap<String, String>> approveTimeResponseArray) {

        // A null list and an empty list are handled alike. The message depends on whether the
        // logged-in user manages anyone: with no managed users it shows the no-employees layout,
        // otherwise the no-results layout.
        if((approveTimeResponseArray == null) || (approveTimeResponseArray.size() == 0)) {

            if(UserService.INSTANCE.getUserIdsManagedByUser(UserService.getLoggedInUserId(), false).size() == 0) {

                view.findViewById(R.id.approveTimeListNoResultsLayout).setVisibility(View.GONE);
                view.findViewById(R.id.approveTimeListNoEmployeesLayout).setVisibility(View.VISIBLE);

            } else {

                view.findViewById(R.id.approveTimeListNoResultsLayout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.approveTimeListNoEmployeesLayout).setVisibility(View.GONE);
            }

            view.findViewById(R.id.approveTimeListUnavailableLayout).setVisibility(View.GONE);
            view.findViewById(R.id.approveTimeListResultsLayout).setVisibility(View.GONE);

        } else {

            view.findViewById(R.id.approveTimeListUnavailableLayout).setVisibility(View.GONE);
            view.findViewById(R.id.approveTimeListNoResultsLayout).setVisibility(View.GONE);
            view.findViewById(R.id.approveTimeListNoEmployeesLayout).setVisibility(View.GONE);
            view.findViewById(R.id.approveTimeListResultsLayout).setVisibility(View.VISIBLE);

            // The sort is by first name, then last name, both ignoring case. For example, "anna
            // Smith" and "Anna Jones" have equal first names, so Jones comes first because J sorts
            // before S.
            Collections.sort(approveTimeResponseArray,
                new Comparator<HashMap<String, String>>() {
                    @Override
                    public int compare(HashMap<String, String> obj1, HashMap<String, String> obj2) {

                        int displayNameResult = obj1.get(
                                "first_name"
                        ).compareToIgnoreCase(
                                obj2.get("first_name")
                        );

                        if(displayNameResult != 0) {

                            return displayNameResult;
                        }

                        return (
                                obj1.get("last_name").compareToIgnoreCase(
                                    obj2.get(
                                            "last_name"
                                    )
                                )
                        );
                    }
                }
            );

            ApproveTimeUserTimeWorkedFragment approveTimeUserTimeWorkedFragment = (ApproveTimeUserTimeWorkedFragment) getChildFragmentManager().findFragmentById(R.id.approveTimeListUserDetailsFragment);
            if (approveTimeUserTimeWorkedFragment != null) {
                // Each successful load installs a fresh click handler, whose calls reach back into
                // this fragment's dates and helpers.
                approveTimeUserTimeWorkedFragment.setApproveTimeItemAdapterOnClick(new ApproveTimeItemAdapterOnClick());
                // The child receives the sorted rows together with the range they were loaded for.
                approveTimeUserTimeWorkedFragment.updateUserDisplay(approveTimeResponseArray, startDate, endDate);
            }
        }
    }

    private void checkApproveAllStatus() {
        // If I'm an admin and admins are treated as managers, include all users in the Approve All Time logic.
        List<Integer> team = (PermissionService.INSTANCE.isAdmin(UserService.getLoggedInUserId())
                && PreferenceService.INSTANCE.getBoolean("treat_admin_as_manager", false)) ?
                TimeDatabase.Companion.getUserDao().getAllUserIds(new ArrayList<>(), true) :
                UserService.INSTANCE.getUserIdsManagedByUser(UserService.getLoggedInUserId(), false);

        // default disable approval
        layout.setActionMenuItemEnabled(R.id.toolbar_textIcon,false);
        // Approved members are skipped. Without required submittals, the first unapproved member
        // enables the item. With required submittals, an unapproved member who has not submitted
        // disables it and stops. For example, with B unapproved and submitted and C unapproved and
        // not submitted, B enables it and C disables it again.
        for (Integer teamMemberId : team) {
            if (!UserService.INSTANCE.isUserTimeApproved(teamMemberId, endDate)) {
                // if we DON'T require timecard submittals, they are able to approve now.
                if (!TimeApprovalService.INSTANCE.isEmployeeSubmittalRequired()) {
                    layout.setActionMenuItemEnabled(R.id.toolbar_textIcon,true);
                    break;
                }
                // if we require timecard submittals, everyone must have submitted for them to be able to approve.
                if (!UserService.INSTANCE.isUserTimeSubmitted(teamMemberId, endDate)) {
                    layout.setActionMenuItemEnabled(R.id.toolbar_textIcon,false);
                    break;
                } else {
                    layout.setActionMenuItemEnabled(R.id.toolbar_textIcon,true);
                }
            }
        }
    }

    private void approveAllUsersTime() {
        ApproveTimeUserTimeWorkedFragment approveTimeUserTimeWorkedFragment = (ApproveTimeUserTimeWorkedFragment) getChildFragmentManager()
                .findFragmentById(R.id.approveTimeListUserDetailsFragment);
        // It silently does nothing if the child fragment or its row list is absent, and nothing is
        // tracked in that case.
        if (approveTimeUserTimeWorkedFragment == null) return;

        // The approval covers the rows the child currently shows, not the team list used by
        // checkApproveAllStatus.
        ArrayList<HashMap<String, String>> userTimeWorkedList = approveTimeUserTimeWorkedFragment.getUserTimeWorkedList();
        if (userTimeWorkedList == null) return;

        AnalyticsEngine.Companion.getShared().trackButtonTap(
                analyticsContext,
                AnalyticsLabel.APPROVETIME_APPROVEALL,
                "approve_all_button"
        );

        approveAllUserTimeLive(userTimeWorkedList);
    }


    private void approveAllUserTimeLive(List<HashMap<String, String>> userDetailsList) {
        TSMNavigationController navController = (TSMNavigationController) requireActivity();
        // The loading overlay is shown before the request and hidden in handleApproveTimeEnd when
        // the callback arrives.
        navController.updateTransparentLoadingView(true);

        // Each row must carry a numeric local_user_id; a missing value throws from requireNonNull,
        // and text that is not a number throws from parseInt.
        List<Integer> userIdsList = userDetailsList.stream()
                .map(item -> Integer.parseInt(Objects.requireNonNull(item.get("local_user_id"))))
                .collect(Collectors.toList());

        LocalDate endDateInclusive = LocalDate.parse(endDate);

        // The end date is passed as the day after endDate, so endDate itself is included. For
        // example, an endDate of day D sends D+1. The true flag marks this as an approval.
        TimeApprovalService.INSTANCE.setApproveTime(
                userIdsList,
                ConvertersKt.toKotlinLocalDate(endDateInclusive.plusDays(1)),
                true,
                (ApiServiceResult<DbUser, DbUser> result) -> {
                    handleApproveTimeEnd(result, true);
                    return Unit.INSTANCE;
                }
        );
    }

    private void rejectUserTime(Integer localUserId) {
        WLog.INSTANCE.debug("Rejecting time for local user: " + localUserId);
        // Opens the reject screen in the modal activity with the user id and the current range.
        Intent intent = new Intent(layout, TSMModalActivity.class);
        intent.putExtra("localUserId", localUserId);
        intent.putExtra("startDate", startDate);
        intent.putExtra("endDate", endDate);
        intent.putExtra("fragmentClassnameKey", RejectTimeFragment.class.getName());
        AnalyticsEngine.Companion.getShared().trackButtonTap(
                AnalyticsLabel.APPROVETIME_REJECT,
                "timesheets",
                "approve_time_summary",
                "reject_time_summary_button"
        );
        startActivity(intent);
    }

    @Override
    public void repaint() {

        // The base repaint runs first, then the approve-all state is recomputed from local data.
        super.repaint();

        checkApproveAllStatus();
        // Chips are rebuilt only when the view exists and not under unit testing, since
        // chipFiltersInit needs the inflated chip view.
        if (view != null && !dataHelper.isUnitTesting()) {
            chipFiltersInit();
        }
    }

    private void handleApproveTimeEnd(ApiServiceResult<DbUser, DbUser> result, boolean isApproval) {
        FragmentActivity activity = getActivity();
        // A null activity means the fragment is no longer attached, so it skips the child refresh,
        // the overlay and the messages.
        if (activity == null) {
            WLog.INSTANCE.debug("Not refreshing ApproveTimeListFragment as it no longer appears to be loaded");
            return;
        }

        ApproveTimeUserTimeWorkedFragment userTimeWorkedFragment =
                (ApproveTimeUserTimeWorkedFragment) getChildFragmentManager()
                .findFragmentById(R.id.approveTimeListUserDetailsFragment);
        if (userTimeWorkedFragment != null) {
            // The child redraws its rows so they show the new approval state.
            userTimeWorkedFragment.notifyDataSetChanged();
        }
        TSMNavigationController navController = (TSMNavigationController) activity;
        navController.updateTransparentLoadingView(false);
        // Failures are shown by the result itself. Success shows a snackbar whose text depends on
        // whether this was an approval or an unapproval.
        if (result.isNotSuccessful()) {
            result.display(activity);
        } else {
            int message = isApproval ? R.string.snack_time_approved : R.string.snack_time_unapproved;
            SnackBarManager.showSnack(view, getString(message));
        }
    }

    @Override
    public String getAnalyticsScopeArea() {
        return "timesheets";
    }

    @Override
    public String getAnalyticsScreenName() {
        return "approve_time_list";
    }

    /**
     * Returning true marks this screen as one that depends on time sync.
     */
    @Override
    public boolean isDependentOnTimeSync() { return true; }

    /**
     * Non-static, so each handler method reads the enclosing fragment's current startDate and
     * endDate and uses its dialog and navigation helpers; loadApproveTimeList hands one to the
     * child on every successful load.
     */
    class ApproveTimeItemAdapterOnClick {

        void approveTimeItemRejectTimeClickHandler(Integer localUserId) {

            WLog.INSTANCE.info("BEGIN: approveTimeItemRejectTimeClickHandler");

            // A null id is logged and otherwise ignored.
            if (localUserId != null) {
                rejectUserTime(localUserId);
            }
            WLog.INSTANCE.info("END: approveTimeItemRejectTimeClickHandler");
        }

        void approveTimeItemApproveTimeClickHandler(Integer localUserId) {

            WLog.INSTANCE.info("BEGIN: approveTimeItemApproveTimeClickHandler");

            if (localUserId != null) {
                if (FlagsService.INSTANCE.shouldShowFlags()) {
                    // Unlike approve-all, this flag lookup is limited to the given user within the
                    // current range.
                    List<BrivaDorFlag> flags = FlagsDao.INSTANCE.getTimesheetFlagsBetweenDates(
                            DateTimeHelper.getInstance().dateFromString(startDate, "yyyy-MM-dd"),
                            DateTimeHelper.getInstance().dateFromString(endDate, "yyyy-MM-dd"),
                            localUserId
                    );
                    if (flags.isEmpty()) {
                        changeApproveTimeLive(localUserId, true);
                    } else {
                        // flags for this user, show dialog asking if they want to approve anyway
                        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), UIHelper.getAlertDialogStyle()));
                        // The confirmation reuses the approve-all title and message strings, with
                        // the flag count inserted by String.format.
                        builder.setTitle(getString(R.string.approve_time_fragment_approve_all_time));
                        builder.setMessage(String.format(getString(R.string.approve_time_fragment_flags_exist_on_timesheets), flags.size()));
                        builder.setPositiveButton(getString(R.string.approve), (dialog, which) -> changeApproveTimeLive(localUserId, true));
                        builder.setNegativeButton(getString(com.intuit.payroll.R.string.cancel), (dialog, which) -> dialog.cancel());
                        builder.create().show();
                    }
                } else {
                    changeApproveTimeLive(localUserId, true);
                }
            }
            WLog.INSTANCE.info("END: approveTimeItemApproveTimeClickHandler");
        }

        private void changeApproveTimeLive(final int localUserId, final boolean isApproved) {
            // Approval sends the day after endDate, so the end date is included; unapproval sends
            // startDate. For example, for a range S to E, approve sends E+1 and unapprove sends S.
            LocalDate endDateInclusive = isApproved
                    ? LocalDate.parse(endDate).plusDays(1)
                    : LocalDate.parse(startDate);

            // Check for an active clock
            if (isApproved && BrivaDorTimesheet.isUserOnTheClockForPayPeriod(localUserId, endDateInclusive.toString())) {
                DbUser user = (DbUser) TimeDatabase.Companion.getUserDao().findById(localUserId);
                // If the user is not found, it logs at critical level and stops without a dialog
                // or a request.
                if (user == null) {
                    WLog.INSTANCE.crit("Somehow did not find user while approving time with ID " + localUserId);
                    return;
                }
                // The error names the user still on the clock, and no approval request is sent.
                String errorMessage = getString(R.string.approve_time_user_still_on_the_clock, user.getFullName());
                alertDialogHelper.createAlertDialog(
                        getString(R.string.error),
                        errorMessage,
                        requireContext()
                );
                return;
            }

            TSMNavigationController navController = (TSMNavigationController) requireActivity();
            // requireActivity throws if the fragment is detached. The overlay stays up until
            // handleApproveTimeEnd hides it.
            navController.updateTransparentLoadingView(true);

            TimeApprovalService.INSTANCE.setApproveTime(
                    CollectionsKt.listOf(localUserId),
                    ConvertersKt.toKotlinLocalDate(endDateInclusive),
                    isApproved,
                    (ApiServiceResult<DbUser, DbUser> result) -> {
                        handleApproveTimeEnd(result, isApproved);
                        return Unit.INSTANCE;
                    }
            );
        }

        /**
         * Takes a primitive int, so there is no null check. Unapproval skips the flag and clock
         * checks and goes straight to changeApproveTimeLive with false.
         */
        void approveTimeItemUnapproveTimeClickHandler(int localUserId) {

            WLog.INSTANCE.info("BEGIN: approveTimeItemUnapproveTimeClickHandler");
            changeApproveTimeLive(localUserId, false);
        }
    }
}
