/*
 * Shows a user's timesheets in a RecyclerView backed by TimesheetListViewModel and reacts to the
 * LiveData it exposes: list contents, refresh spinner, filter and summary sheets, and a timesheet
 * to open. Taps open a detail screen in TSMModalActivity under one request code. onActivityResult
 * passes the returned response to the parent workflow handler and may show a survey. Left swipes
 * on editable rows open a delete dialog whose outcome refreshes the list and posts
 * RefreshTimesheets. Receivers registered in onStart and the EventBus subscription made in
 * onResume are both released in onStop while the fragment still has a context.
 */
package com.brivador.android.rtb.modules.trackTime.list

import android.app.Activity.RESULT_OK
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.intuit.workforcecommons.extensions.registerReceiverWithApiCheck
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.performance.PerformanceManager
import com.intuit.workforcecommons.util.NetworkUtil
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.FragmentTimesheetListNewBinding
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.modules.survey.CapabilitySurveyService
import com.brivador.android.modules.survey.ManagerEditTimesheetCesSurvey
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.approveTime.ApproveTimeUserBreakdownFragment
import com.brivador.android.rtb.modules.chipview.ChipView
import com.brivador.android.rtb.modules.filter.adapters.FilterChipViewAdapter
import com.brivador.android.rtb.modules.notification.EventBusUtils
import com.brivador.android.rtb.modules.syncEngine.SyncMessageEvent
import com.brivador.android.rtb.modules.syncEngine.BrivaDorSyncJob
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncSource
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheetException
import com.brivador.android.rtb.modules.timesheet.TimesheetDao
import com.brivador.android.rtb.modules.timesheetCrud.ReadOnlyTimesheetFragment
import com.brivador.android.rtb.modules.timesheetCrud.TimesheetFragment
import com.brivador.android.rtb.modules.timesheetCrud.TimesheetFragmentResponse
import com.brivador.android.rtb.modules.trackTime.TimesheetListScrollEvent
import com.brivador.android.rtb.modules.trackTime.TrackTimeFragment
import com.brivador.android.rtb.modules.trackTime.WorkflowHandler
import com.brivador.android.rtb.modules.trackTime.list.views.TimesheetListItem
import com.brivador.android.rtb.modules.trackTime.list.views.TimesheetListRow
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.rtb.modules.workflow.TimesheetsTabWorkflow
import com.brivador.android.utils.Flags
import com.brivador.android.utils.ReusableEmptyState
import com.brivador.android.utils.extensions.gone
import com.brivador.android.utils.getStringSafe
import com.brivador.android.utils.helpers.UIHelper

import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Also reports analytics under the scope area and screen name declared below.
 */
class TimesheetListFragment : BrivaDorFragment(), AnalyticsTracking {

    /**
     * Built in onCreateView, so any use of it before the view exists throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: TimesheetListAdapter
    /**
     * Holds whichever filter or summary sheet was shown most recently; each new sheet replaces the
     * previous reference.
     */
    private var bottomSheetDialog: BottomSheetDialogFragment? = null
    /**
     * Internal rather than private so code in the same module can reach the shared model.
     */
    internal lateinit var viewModel: TimesheetListViewModel
    internal lateinit var binding: FragmentTimesheetListNewBinding

    /**
     * Assigned in initializeItemTouchHelper, which onCreateView calls before the list observer
     * first reads it.
     */
    private lateinit var itemTouchHelperCallback: ItemTouchHelper.SimpleCallback
    /**
     * Created at most once, on the first non-empty list, then reused and reattached on later list
     * updates.
     */
    private var itemTouchHelper: ItemTouchHelper? = null

    override val analyticsScopeArea = "TimesheetListFragment"
    override val analyticsScreenName = "timesheet_list"
    /**
     * The interaction is created in onCreateView and ended in onResume, so it measures the time
     * from view creation to the screen resuming.
     */
    private val performanceInteractionName = "TimesheetList"

    /**
     * Resolved on every access, so it always reflects the current parent. With no arguments bundle
     * the parent is cast to TrackTimeFragment. With any arguments bundle it is cast to
     * ApproveTimeUserBreakdownFragment. A parent of the other type throws ClassCastException.
     */
    private val parentTrackTimeFragment: WorkflowHandler
        get() = if (arguments?.getBoolean("fromApproval") == null) {
            parentFragment as TrackTimeFragment
        } else {
            parentFragment as ApproveTimeUserBreakdownFragment
        }

    override fun onStart() {
        super.onStart()
        // A new receiver object is created on every start, and onStop releases it, so at most one
        // is registered at a time.
        this.setBroadcastReceivers()
    }

    override fun onStop() {
        super.onStop()
        // Cleared before the context check so that a tap lock never outlives the stop, even if the
        // method returns early.
        viewModel.timesheetDetailLoading = false
        parentTrackTimeFragment.hideWorkflowSnackbar()
        var context: Context = this.context ?: return
        // The same receiver was registered twice, once locally for reload_timesheets and once on
        // the activity for time ticks, so both registrations are removed.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver)
        this.activity?.unregisterReceiver(broadcastReceiver)
        broadcastReceiver = null
        EventBusUtils.unregister(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cleared for every result code so the list accepts taps again after any child screen
        // closes.
        viewModel.timesheetDetailLoading = false
        // Both navigation helpers launch with this request code, so read-only and editable detail
        // screens come through here alike.
        if (requestCode == Flags.FLAG_TIMESHEET_TASK_AFFINITIY)  {
            if (resultCode == RESULT_OK)  {
                if (data == null) {
                    return
                }
                // Runs before the response parsing and independently of it, so the survey check
                // happens even when no fragment response extra is present.
                this.showTimesheetEditedCesSurveyIfNeeded(data)
                if (data.hasExtra("timesheet_fragment_response")) {
                    val bundle = data.extras
                    // A missing or wrongly typed serializable becomes null through the safe cast
                    // and is logged instead of crashing.
                    val fragmentResponse = bundle?.getSerializable("timesheet_fragment_response") as? TimesheetFragmentResponse
                    if (fragmentResponse != null) {
                        this.parentTrackTimeFragment.handleWorkflowMessaging(fragmentResponse)
                    } else {
                        WLog.error("We have an entry for timesheet_fragment_response, but couldn't parse into an object!")
                    }
                }
            }
        }
    }

    /**
     * Shows the manager edit survey only when every check passes: the timesheet was edited, it was
     * not new, it has a non-zero ID, it is still in the database, and it belongs to someone other
     * than the logged-in user.
     */
    private fun showTimesheetEditedCesSurveyIfNeeded(data: Intent) {
        if (!data.getBooleanExtra("timesheet_edited", false)) return

        // The default of true means a result without this extra is treated as new and skipped.
        val isNew = data.getBooleanExtra("new_timesheet", true)
        if (isNew) return

        // Zero is the default for a missing extra, so it is read as "no ID".
        val timesheetId = data.getIntExtra("timesheet_id", 0)
        if (timesheetId == 0) {
            WLog.error("No timesheet_id found from the TimesheetList result!")
            return
        }

        val timesheet = TimesheetDao.findById(timesheetId)
        if (timesheet == null) {
            WLog.error("Failed to find timesheet with ID $timesheetId after editing it!")
            return
        }

        val timesheetUserId = timesheet.userId
        val loggedInUserId = UserService.getLoggedInUserId()
        // For example, a timesheet with userId 7 viewed by logged-in user 3 counts as editing a
        // managed user. A user editing their own timesheet gets no survey.
        val isEditingManagedUser = timesheetUserId != loggedInUserId

        if (isEditingManagedUser) {
            // Launched in the fragment's lifecycle scope, and it quits if the fragment has lost
            // its activity by the time it runs.
            lifecycleScope.launch {
                val activity = activity ?: return@launch
                CapabilitySurveyService.showSurveyIfNeeded(activity, ManagerEditTimesheetCesSurvey)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The IfNeeded variant avoids double registration when the fragment resumes again without
        // a stop in between.
        EventBusUtils.registerIfNeeded(this)
        // Reloads on every resume, in addition to the load in onCreateView, so filter changes made
        // while away show on return.
        viewModel.loadDataWithFilters()
        PerformanceManager.endWFTimedCustomerInteraction(performanceInteractionName, true, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the host activity when one is attached. Any other component in that activity
        // that asks for this ViewModel class gets the same instance. Otherwise it falls back to
        // the fragment itself.
        viewModel = ViewModelProvider(activity ?: this).get(
            TimesheetListViewModel::class.java
        )
        // Approval screens pass fromApproval=true and get the approval data source. A missing flag
        // defaults to false and selects the normal source.
        if (arguments?.getBoolean("fromApproval", false) == true) {
            viewModel.initializeApprovalDataSource()
        } else {
            viewModel.initializeDataSource()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        PerformanceManager.createWFTimedCustomerInteraction(performanceInteractionName)
        // Without a context the fragment returns no view, and none of the observers below are set
        // up.
        var context: Context = this.context ?: return null
        // Binding the ViewModel and lifecycle owner lets data-binding expressions in the layout
        // observe LiveData directly.
        binding = FragmentTimesheetListNewBinding.inflate(inflater, container, false).apply {
            viewModel = this@TimesheetListFragment.viewModel
            lifecycleOwner = this@TimesheetListFragment
        }
        adapter = TimesheetListAdapter(
                object : TimesheetListListener {
                    override fun timesheetSummaryClicked(index: Int) {
                        viewModel.showTimesheetSummaryForUser(index)
                    }

                    override fun filterClicked() {
                        viewModel.showFilters()
                    }

                    override fun timesheetClicked(pos: Int) {
                        // The flag blocks a second tap from opening another screen before the
                        // first launches. It is cleared when going to the Time Clock tab, in
                        // onActivityResult and in onStop.
                        if (!viewModel.timesheetDetailLoading) {
                            viewModel.timesheetDetailLoading = true
                            // getTimesheetStatus runs first, so the checks on the next line are
                            // made after it.
                            viewModel.getTimesheetStatus(pos)
                            // Timesheets that need a read-only view, that carry a required break,
                            // or that are time off all open the read-only screen. Anything else
                            // may go to the editor or the Time Clock.
                            if (viewModel.shouldGoToReadOnly() || viewModel.requiredBreak || viewModel.isTimeOffTimesheet) {
                                navigateToReadOnlyFragment(pos)
                            } else {
                                navigateToTimesheetFragment(pos)
                            }
                        }
                    }
                }
        )
        // Must come before the observer below, which builds the ItemTouchHelper from this
        // callback.
        initializeItemTouchHelper()
        viewModel.loadDataWithFilters()
        viewModel.timesheetList.observe(viewLifecycleOwner, Observer {
            // The list appears only with more than one item. A list of one item, or an empty list,
            // shows the empty state instead.
            if (it.size > 1) {
                binding.emptyState.visibility = View.GONE
                binding.timesheetListContainer.visibility = View.VISIBLE
                adapter.submitList(it)
                // Creates the helper on first use and keeps it. Reattaching the same helper to the
                // same RecyclerView on later updates is harmless.
                val helper = itemTouchHelper ?: ItemTouchHelper(itemTouchHelperCallback).also { itemTouchHelper = it }
                helper.attachToRecyclerView(binding.timesheetListRecyclerView)

                viewModel.stopLoading()
            } else {
                // Approval breakdown screens return early, before changing visibility or ending
                // the workflow below, so they never show this empty state.
                if (parentTrackTimeFragment is ApproveTimeUserBreakdownFragment) {
                    return@Observer
                }
                binding.emptyState.visibility = View.VISIBLE
                binding.timesheetListContainer.visibility = View.INVISIBLE
                // The empty-state setup runs in a coroutine tied to the fragment's lifecycle, so
                // it is dropped if the fragment is destroyed first.
                lifecycleScope.launch {
                    ReusableEmptyState.init(
                        binding.root,
                        android.R.color.transparent,
                        android.R.color.transparent,
                        0,
                        R.string.timesheet_list_empty_no_time_tracked,
                        viewModel.getEmptyStateSubTitleResourceId()
                    )
                    ReusableEmptyState.hideImageWithSpacingForTitles(view)
                }
            }

            // Any list delivery, whether empty or not, ends a running timesheets-tab workflow.
            if (TimesheetsTabWorkflow.hasStarted()) {
                TimesheetsTabWorkflow.end()
            }

            // Forces a full rebind on top of submitList. For an empty list it also redraws
            // whatever rows the adapter still holds.
            adapter.notifyDataSetChanged()
        })


        binding.timesheetListRecyclerView.adapter = adapter

        // Predictive item animations are turned off for this list.
        binding.timesheetListRecyclerView.layoutManager = object : LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            override fun supportsPredictiveItemAnimations(): Boolean {
                return false
            }
        }
        // The RecyclerView is told that adapter changes do not alter its size, which lets it skip
        // some layout passes.
        binding.timesheetListRecyclerView.setHasFixedSize(true)

        binding.timesheetListContainer.apply {

            // The user must pull down 300 pixels before a refresh fires.
            setDistanceToTriggerSync(300)
            setOnRefreshListener {
                val networkOnline = NetworkUtil.isNetworkOnline()
                // Offline, the spinner is switched off at once and no sync is started. Online, it
                // stays on until showLoadingSpinner reports otherwise.
                isRefreshing = networkOnline
                if (networkOnline) {
                    WLog.info("Starting sync from swipe refresh of timesheet list as we're online")
                    BrivaDorSyncJob(context).forceSync(false, SyncSource.FORCE)
                } else {
                    WLog.debug("User found to be offline during swipe refresh of timesheet list - not going to sync")
                }
            }
        }

        // Drives the pull-to-refresh spinner from the ViewModel, which lets loads started
        // elsewhere show the same indicator.
        viewModel.showLoadingSpinner.observe(viewLifecycleOwner, Observer {
            binding.timesheetListContainer.isRefreshing = it
        })

        viewModel.timesheetFilterVisible.observe(viewLifecycleOwner, Observer { timesheetFilterVisible ->
            if(timesheetFilterVisible) {
                val sheet = TimesheetListAdminFilterActionSheet()
                bottomSheetDialog = sheet
                sheet.show(parentFragmentManager)
                // Resets the trigger so the sheet is not shown again when the observer re-fires,
                // for example after the view is recreated.
                viewModel.timesheetFilterVisible.postValue(false)
            }
        })

        viewModel.timesheetTimeOffFilterVisible.observe(viewLifecycleOwner, Observer { timeOffFilterVisible ->
            if(timeOffFilterVisible) {
                val sheet = TimesheetListTimeOffFilterActionSheet()
                bottomSheetDialog = sheet
                sheet.show(parentFragmentManager)
                viewModel.timesheetTimeOffFilterVisible.postValue(false)
            }
        })

        // Unlike the filter triggers, this flag is not reset here, so a true value shows the sheet
        // again whenever the observer re-fires.
        viewModel.timesheetSummaryVisible.observe(viewLifecycleOwner, Observer { timesheetSummaryVisible ->
            WLog.debug("timesheetSummaryVisible.observe called with new value $timesheetSummaryVisible")
            if(timesheetSummaryVisible) {
                val sheet = TimesheetListSummaryActionSheet()
                bottomSheetDialog = sheet
                sheet.show(parentFragmentManager)
            }
        })

        viewModel.timesheetToFocus.observe(viewLifecycleOwner, Observer { timesheetToFocus ->
            WLog.debug("timesheetSummaryVisible.timesheetToFocus called with new value $timesheetToFocus")
            // A null value means there is no timesheet to open.
            if (timesheetToFocus != null) {
                goToAppropriateTimesheetFragmentForTimesheetId(timesheetToFocus)
            }
        })

        // The view has to be assigned before setupChips, which looks up the chip view through it.
        view = binding.root
        setupChips()
        return view
    }

    /**
     * Public entry point for parents that supply their own timesheet list for one user. The
     * binding must already exist, so it has to be called after onCreateView.
     */
    fun updateTimesheetDisplay(timesheetsArrayList: List<BrivaDorTimesheet>, userId: Int) {
        viewModel.updateDataSource(timesheetsArrayList, userId)
        // Hide list-specific filter options
        binding.timesheetFilterScrollview.gone()
    }

    /**
     * Builds a fresh chip adapter and stores it on the ViewModel, then loads the current filters
     * into the chip view. It is called again after syncs that change the filters. Each chip tap
     * updates the ViewModel and then asks the adapter to redraw.
     */
    private fun setupChips() {
        // The safe calls below mean that nothing is wired up if the layout has no chip view.
        val chipView = this.view.findViewById<ChipView>(R.id.timesheet_filter_chipview)
        viewModel.filterChipViewAdapter = FilterChipViewAdapter(context, true)
        chipView?.setAdapter(viewModel.filterChipViewAdapter)
        chipView?.setFilterList(viewModel.getAndUpdateCurrentChipFilters())
        chipView?.setOnChipClickListener { chip, _ ->
            viewModel.filterChipWasClicked(chip)
            viewModel.filterChipViewAdapter?.notifyUpdate()
        }
    }

    /**
     * Opens a timesheet by its ID. Unlike a tap on a row, this path only checks
     * shouldGoToReadOnly, and the tap lock is not checked here.
     */
    private fun goToAppropriateTimesheetFragmentForTimesheetId(timesheetId: Int) {
        viewModel.getTimesheetStatus(timesheetId)
        if (viewModel.shouldGoToReadOnly()) {
            this.navigateToReadOnlyFragment(timesheetId)
        } else {
            this.navigateToTimesheetFragment(timesheetId)
        }
    }

    /**
     * This toggles the Item Animator on or off
     * For new Items, we don't turn it off, the default is to show them being added to the list
     * Set enable to TRUE when adding new items to the list
     * Set enable to FALSE when refreshing the entire list
     */
    private fun toggleItemChangeAnimations(enabled: Boolean) {
            binding.timesheetListRecyclerView.itemAnimator = if (enabled) DefaultItemAnimator() else null
    }

    /******
     * SCREEN UPDATER
     */
    private fun setBroadcastReceivers() {
        // Without a context, no receiver is created or registered.
        var context : Context = this.context ?: return
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                handleBroadcast(intent)
            }
        }
        val intentFilter = IntentFilter()
        // Reload requests come through the local broadcast manager. Time ticks are system
        // broadcasts, so they are registered on the activity instead.
        intentFilter.addAction("reload_timesheets")

        LocalBroadcastManager.getInstance(context).registerReceiver(
                broadcastReceiver, intentFilter)

        // ACTION_TIME_TICK is sent by the system once a minute. It keeps running timesheets up to
        // date while the list is visible.
        activity?.registerReceiverWithApiCheck(broadcastReceiver, IntentFilter(Intent.ACTION_TIME_TICK))

    }
    private fun handleBroadcast(intent: Intent?) {
        var bc = intent?.action

        when (bc) {
            "reload_timesheets" -> {
                // Animations stay on for database reloads so that added rows animate in.
                this.toggleItemChangeAnimations(enabled = true)
                WLog.debug("Refreshing timesheets due to some write to the database...")
                lifecycleScope.launch {
                    viewModel.refreshAllTimesheets()
                }
            }
            Intent.ACTION_TIME_TICK -> {
                // Animations are turned off for the minute ticks so the periodic refresh of
                // running timesheets does not flash the rows.
                this.toggleItemChangeAnimations(enabled = false)
                WLog.debug("Refreshing timesheets because this user has active timesheets being displayed.")
                viewModel.refreshTimesheetsIfActive()
            }
            else -> {
                // invalid broadcast
            }

        }

    }


    /**
     * MAIN_ORDERED queues delivery on the main thread, even when the sync event is posted from the
     * main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun syncUpdatingListener(syncMessageEvent: SyncMessageEvent) {
        // When the sync changes the available filters, the chips are rebuilt before the reload so
        // the list and chips match. Otherwise only the spinner is stopped.
        if (viewModel.requiresFilterRefresh()) {
            setupChips()
            viewModel.loadDataWithFilters()
        } else {
            viewModel.stopLoading()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun trackTimeClockInListener(timesheetListScrollEvent: TimesheetListScrollEvent) {
        // Jumps to the top of the list when a scroll event is posted.
        binding.timesheetListRecyclerView.scrollToPosition(0)
    }

    /**
     * Opens the delete confirmation for a swiped row. It does nothing if the user cannot edit
     * timesheets or if another dialog is already showing. Breaks inside an active shift get three
     * choices: merge into the shift, delete only the break, or cancel. Other timesheets get delete
     * or cancel.
     */
    private fun deleteTimesheetButtonClickHandler(timesheetListItem: TimesheetListItem) {
        WLog.info("Going through the delete timesheet logic")
        if (viewModel.canEditTimesheet && !alertDialogHelper.isDialogShowing) {
            var builder = AlertDialog.Builder(
                ContextThemeWrapper(
                    activity,
                    UIHelper.getAlertDialogStyle()
                )
            )
            // Swipes are only enabled for TimesheetListRow items, so this cast matches the swipe
            // setup.
            val timesheetId = (timesheetListItem as TimesheetListRow).id
            val timesheet = BrivaDorTimesheet(context, timesheetId)

            // check if the timesheet to delete is a break time for an active shift
            val isBreakPartOfShift = dataHelper.isTimesheetBreakPartOfShift(timesheet)
            if (!isBreakPartOfShift) {
                builder.setTitle(getString(R.string.activity_edit_regular_timesheet_delete_this_timesheet))
            } else {
                // handle a break that is part of an active shift - give the option of merging the shift or deleting only the break
                builder.setTitle(getString(R.string.activity_edit_regular_timesheet_delete_break_merge_timesheet_title))
                builder.setMessage(getString(R.string.activity_edit_regular_timesheet_delete_break_merge_timesheet_message))
            }
            builder.setPositiveButton(
                if (isBreakPartOfShift) {
                    getString(R.string.activity_edit_regular_timesheet_delete_and_merge)
                } else {
                    getString(R.string.delete)
                }
            ) { _, _ ->
                AnalyticsEngine.shared.trackButtonTap(
                    this,
                    AnalyticsLabel.VIEWTIMESHEET_DELETE
                )
                // Merging succeeds when removeBreakFromShift returns zero or more. A negative
                // value counts as failure.
                var completionResult: Boolean
                if (isBreakPartOfShift) {
                    // merge the break timesheet with the shift
                    completionResult = dataHelper.removeBreakFromShift(timesheet) >= 0
                } else {
                    // not a break within a shift - delete the timesheet
                    try {
                        completionResult =
                            BrivaDorTimesheet.deleteTimesheet(
                                timesheetId, timesheet.mTime,
                                false, false
                            )
                    } catch (e: BrivaDorTimesheetException) {
                        WLog.error("Exception - deleting timesheet: " + e.message)
                        completionResult = false
                    }
                }

                // On success the list reloads in the fragment's lifecycle scope, a snackbar
                // confirms, and RefreshTimesheets is posted to other subscribers. On failure only
                // an error snackbar appears.
                if (completionResult) {
                    lifecycleScope.launch {
                        viewModel.refreshAllTimesheets()
                    }
                    giveFeedbackToUser(R.string.timesheet_deleted_successfully)
                    EventBusUtils.post(RefreshTimesheets())
                } else {
                    giveFeedbackToUser(R.string.activity_view_timesheet_unable_to_delete_timesheet_label)
                }
            }

            // The delete-only button appears just for breaks inside a shift. It deletes the break
            // without merging and reports the outcome with its own labels.
            if (isBreakPartOfShift) {

                // the break is part of an active shift - give the option to just delete the break
                builder.setNeutralButton(
                    getString(R.string.activity_edit_regular_timesheet_delete_only)
                ) { _, _ ->
                    AnalyticsEngine.shared.trackButtonTap(
                        this@TimesheetListFragment,
                        AnalyticsLabel.VIEWTIMESHEET_DELETE
                    )
                    var completionResult: Boolean
                    completionResult = try {
                        BrivaDorTimesheet.deleteTimesheet(
                            timesheetId,
                            timesheet.mTime,
                            false,
                            false
                        )
                    } catch (e: BrivaDorTimesheetException) {
                        WLog.error("Exception - deleting timesheet: " + e.message)
                        false
                    }
                    if (completionResult) {
                        // Refresh the timesheet list to reflect changes to the database, such as the removal of this timesheet
                        lifecycleScope.launch {
                            viewModel.refreshAllTimesheets()
                        }
                        giveFeedbackToUser(R.string.activity_view_timesheet_break_deleted_label)
                        EventBusUtils.post(RefreshTimesheets())
                    } else {
                        giveFeedbackToUser(R.string.activity_view_timesheet_unable_to_delete_break_label)
                    }
                }
            }

            builder.setNegativeButton(getString(com.intuit.payroll.R.string.cancel)) { _, _ ->
                // Redraw the list so the swiped row is restored
                adapter.notifyDataSetChanged()
            }


            // Not cancelable, so the user has to press a button. Only Cancel redraws the list to
            // undo the swipe; the delete paths reload it.
            builder.setCancelable(false)
            alertDialogHelper.showDialog(builder, layout, false)
        }
    }

    /**
     * Shows the message through the parent's workflow snackbar. If the string cannot be resolved,
     * it logs an error and shows nothing.
     */
    private fun giveFeedbackToUser(strId: Int) {
        val messageReceived = this.resources.getStringSafe(strId)
        if (messageReceived == null) {
            WLog.error("Unable to derive message! Not going to show anything.")
            return
        }
        parentTrackTimeFragment.showWorkflowSnackbar(
            messageReceived
        )
    }

    private fun initializeItemTouchHelper() {
        // No drag directions and left swipe only. Each row's actual permission is narrowed further
        // in getSwipeDirs and isItemViewSwipeEnabled.
        itemTouchHelperCallback = object :
            ItemTouchHelper.SimpleCallback(
                    0,
                    ItemTouchHelper.LEFT
            ) {

            private val deleteIcon = ContextCompat.getDrawable(BrivaDorMobile.getContext(), R.drawable.ic_delete_black_24)
            // The red comes from the current theme's trackTimeRedButton attribute, so it follows
            // the active theme.
            private val backgroundColor = UIHelper.resolveColorId(activity, R.attr.trackTimeRedButton)

            private val background = ColorDrawable(ContextCompat.getColor(BrivaDorMobile.getContext(), backgroundColor))

            override fun onMove(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    target: RecyclerView.ViewHolder
            ): Boolean {
                // Rows cannot be reordered, so moves are always refused.
                return false
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // The adapter position indexes the ViewModel's current list, so the two must hold
                // the same items in the same order.
                val position = viewHolder.adapterPosition
                val listItem = viewModel.timesheetList.value?.get(position) as TimesheetListRow
                AnalyticsEngine.shared.trackButtonTap(
                        this@TimesheetListFragment,
                        AnalyticsLabel.TRACKTIME_SWIPEDELETE
                )
                deleteTimesheetButtonClickHandler(listItem)
            }

            // Returning 0 disables the swipe for that row. Swipes are disabled when viewing all
            // timesheets, for holders that are not timesheet rows, and for rows that are running,
            // approved, submitted, time off ("unpaid_time_off" or "pto"), or not editable by the
            // user. The checks on the row apply only to positions above 0.
            override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                if (viewModel.viewingAllTimesheets) {
                    return 0
                }

                if (viewHolder is TimesheetListAdapter.TimesheetRowViewHolder) {
                    val pos = viewHolder.adapterPosition
                    if (pos > 0) {
                        val listItem = viewModel.timesheetList.value?.get(pos) as TimesheetListRow
                        if (listItem.active) {
                            return 0 // can't swipe if this timesheet is currently running
                        }
                        if (!viewModel.canEditTimesheet ||
                                listItem.approved ||
                                listItem.submitted) {
                            return 0
                        }

                        if (setOf("unpaid_time_off", "pto").contains(listItem.jobcodeType)) {
                            return 0
                        }
                    }
                } else {
                    return 0
                }

                // Rows that pass every check get the callback's default direction, a left swipe.
                return super.getSwipeDirs(recyclerView, viewHolder)
            }

            // Turns off swiping for the whole list when the user cannot edit timesheets, whatever
            // getSwipeDirs would allow.
            override fun isItemViewSwipeEnabled(): Boolean {
                return viewModel.canEditTimesheet
            }

            override fun onChildDraw(
                    c: Canvas,
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    dX: Float,
                    dY: Float,
                    actionState: Int,
                    isCurrentlyActive: Boolean
            ) {
                // The default implementation moves the row first, and the red background and icon
                // are then painted under it on the same canvas.
                super.onChildDraw(
                    c,
                    recyclerView,
                    viewHolder,
                    dX,
                    dY,
                    actionState,
                    isCurrentlyActive
                )

                val itemView = viewHolder.itemView
                val itemHeight = itemView.height

                deleteIcon?.let {
                    val intrinsicWidth = it.intrinsicWidth
                    val intrinsicHeight = it.intrinsicHeight

                    // mutate() gives this drawable its own state, so the white tint does not
                    // change other users of the same icon resource.
                    it.mutate().setColorFilter(BrivaDorMobile.getContext().resources.getColor(R.color.white), PorterDuff.Mode.SRC_IN)

                    // The same inset is used vertically and horizontally, centring the icon in the
                    // row's height. For example, a 120 px row with a 48 px icon gives an inset of
                    // 36, so the icon spans top+36 to top+84.
                    val inset = (itemHeight - intrinsicHeight) / 2
                    val iconTop = itemView.top + (itemHeight - intrinsicHeight) / 2
                    val iconBottom = iconTop + intrinsicHeight

                    when {
                        dX > 0 -> {
                            val iconLeft = itemView.left + inset + intrinsicWidth
                            val iconRight = itemView.left + inset
                            it.setBounds(iconLeft, iconTop, iconRight, iconBottom)
                            background.setBounds(itemView.left, itemView.top, itemView.left + dX.toInt() + 20,  itemView.bottom)
                        }
                        dX < 0 -> {
                            // For a left swipe the icon sits inset from the row's right edge. With
                            // a 1080 px right edge, an inset of 36 and a width of 48, it spans 996
                            // to 1044.
                            val iconLeft = itemView.right - inset - intrinsicWidth
                            val iconRight = itemView.right - inset
                            it.setBounds(iconLeft, iconTop, iconRight, iconBottom)
                            // The background runs 20 px beyond the swipe distance. A dX of -200 on
                            // a row whose right edge is 1080 starts the red at 860.
                            background.setBounds(itemView.right + dX.toInt() - 20, itemView.top, itemView.right, itemView.bottom)
                        }
                        else -> {
                            // With no horizontal offset the background collapses to an empty
                            // rectangle, so nothing red is drawn.
                            background.setBounds(0, 0, 0, 0)
                        }
                    }
                    background.draw(c)
                    it.draw(c)
                }
            }
        }
    }

    /**
     * The value arrives as a timesheet ID and is sent as the "timesheetId" string extra. Admins
     * also get the user's name shown on the read-only screen.
     */
    private fun navigateToReadOnlyFragment(pos: Int) {
        WLog.debug("Going to read-only timesheet fragment for timesheet ID $pos")
        val intent = Intent(activity, TSMModalActivity::class.java)
        intent.putExtra("fragmentClassnameKey", ReadOnlyTimesheetFragment::class.java.name)
        val b = Bundle()
        b.putBoolean("showUserName", viewModel.isUserAdmin)
        b.putString("timesheetId", pos.toString())
        intent.putExtras(b)
        startActivityForResult(intent, Flags.FLAG_TIMESHEET_TASK_AFFINITIY)
    }

    private fun navigateToTimesheetFragment(pos: Int) {
        // The parent fragment's class is passed to the ViewModel, which decides whether a running
        // timesheet should open in the Time Clock tab instead of the editor.
        if (viewModel.shouldGoToTimeClock(pos, parentFragment?.javaClass?.kotlin)) {
            WLog.debug("Going to Time Clock for active timesheet ID $pos")
            parentTrackTimeFragment.goToTimeClockTab()
            // No activity is launched on this path, so onActivityResult will not run. The tap lock
            // is released here instead.
            viewModel.timesheetDetailLoading = false
        } else {
            WLog.debug("Going to normal timesheet fragment for timesheet ID $pos")
            val intent = Intent(activity, TSMModalActivity::class.java)
            intent.putExtra(
                "fragmentClassnameKey",
                TimesheetFragment::class.java.name
            )
            val b = Bundle()
            b.putString("timesheetId", pos.toString())
            intent.putExtras(b)
            // Uses the same request code as the read-only screen, so the result handling in
            // onActivityResult is shared.
            startActivityForResult(intent, Flags.FLAG_TIMESHEET_TASK_AFFINITIY)
        }

    }

}
