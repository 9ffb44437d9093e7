/*
 * Runs the track-time screen. It shows a pager with a time-clock page and a timesheet list, a
 * persistent transparency-card area above it, and the entry points for clocking in, switching
 * jobs, breaks, clocking out and adding, submitting or approving timesheets. TrackTimeViewModel is
 * shared at activity scope and holds the clock state. This fragment assigns itself to
 * model.timesheetActions, so the model can call back into methods such as
 * selectStartingTimesheetFields, selectEndTime and selectRequiredFields to put UI on screen.
 * Results come back through onActivityResult (by request code), onFragmentResult (by bundle key)
 * and EventBus subscriptions, and each one is passed on to the model or opens another screen.
 * onCreateView must run before onViewCreated and the lifecycle callbacks, because it sets up the
 * binding, model, adapter and card fragment that they all use.
 */
package com.brivador.android.rtb.modules.trackTime

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.intuit.workforcecommons.extensions.registerReceiverWithApiCheck
import com.intuit.workforcecommons.extensions.toLowerCaseString
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.util.NetworkObserver
import com.intuit.workforcecommons.util.NetworkUtil
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.FragmentTrackTimeBinding
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.capabilities.ITimeSyncDependent
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.modules.navigation.TSMNavigationController
import com.brivador.android.modules.navigation.TSMTabBarController
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.modules.navigation.TabOrdering.TabConfiguration
import com.brivador.android.objects.TrackTimeResetClockInFlowEvent
import com.brivador.android.rtb.components.CustomTabLayout
import com.brivador.android.rtb.components.card.TransparencyCardFragment
import com.brivador.android.rtb.components.card.UnsyncedTimesheetsTransparencyCardViewModel
import com.brivador.android.rtb.components.card.informational.ClockInOnArrivalCard
import com.brivador.android.rtb.components.card.negative.NetworkOfflineTransparencyCard
import com.brivador.android.rtb.components.composables.showBottomSheet
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.appPerformance.TrackTimePerformanceManager
import com.brivador.android.rtb.modules.approveTime.ApproveTimeListFragment
import com.brivador.android.rtb.modules.geofence.GeofenceNotInGeofenceFragment
import com.brivador.android.rtb.modules.geofence.PendingArrival
import com.brivador.android.rtb.modules.geofence.PendingArrivalCancelEvent
import com.brivador.android.rtb.modules.geofence.TrackTimeClockoutMissingRequiredFieldsFragment
import com.brivador.android.rtb.modules.geofence.TrackTimeSwitchMissingRequiredFieldsFragment
import com.brivador.android.rtb.modules.geofence.att.clockout.ATTActionFragment
import com.brivador.android.rtb.modules.geofence.att.clockout.AutoTimeTrackingClockOutHandler
import com.brivador.android.rtb.modules.help.HelpList
import com.brivador.android.rtb.modules.jobcode.JobcodeDao
import com.brivador.android.rtb.modules.jobcode.JobcodeService
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode
import com.brivador.android.rtb.modules.jobcodeList.BetterJobcodeListFragment
import com.brivador.android.rtb.modules.location.AutoClockInCancelledEvent
import com.brivador.android.rtb.modules.modifyClockout.ClockOutBottomsheetData
import com.brivador.android.rtb.modules.notes.AddNoteModalFragment
import com.brivador.android.rtb.modules.notification.EventBusUtils
import com.brivador.android.rtb.modules.notification.events.NavigateToHelpScreenEvent
import com.brivador.android.rtb.modules.settings.PreferenceService
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.timesheet.TimesheetInvalidException
import com.brivador.android.rtb.modules.timesheet.isBreakTimesheet
import com.brivador.android.rtb.modules.timesheetCrud.TimesheetFragment
import com.brivador.android.rtb.modules.timesheetCrud.TimesheetFragmentResponse
import com.brivador.android.rtb.modules.timesheetList.SubmitTimeListFragment
import com.brivador.android.rtb.modules.trackTime.kebabOptions.TrackTimeKebabOptionsActionSheet
import com.brivador.android.rtb.modules.trackTime.timeClock.TimeClockFragment
import com.brivador.android.rtb.modules.trackTime.timesheetSelection.BreakTimesheetSelectionActionSheet
import com.brivador.android.rtb.modules.trackTime.timesheetSelection.TimesheetSelectionActionSheet
import com.brivador.android.rtb.modules.trackTime.timesheetSelection.TimesheetSelectionFactory
import com.brivador.android.rtb.modules.users.LoggedInUserUpdatedEvent
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.rtb.modules.workflow.AddTimeSheetWorkFlow
import com.brivador.android.rtb.modules.workflow.ApproveTimeSheetWorkFlow
import com.brivador.android.rtb.modules.workflow.ClockInWorkflow
import com.brivador.android.rtb.modules.workflow.OptionsBottomSheetWorkflow
import com.brivador.android.rtb.modules.workflow.ScreenTrackingName
import com.brivador.android.rtb.modules.workflow.SelectCustomerBottomSheetWorkflow
import com.brivador.android.rtb.modules.workflow.SubmitTimeSheetWorkFlow
import com.brivador.android.rtb.modules.workflow.TimeClockTabWorkflow
import com.brivador.android.rtb.modules.workflow.TimesheetsTabWorkflow
import com.brivador.android.utils.BarcodeScannerFragment
import com.brivador.android.utils.Flags
import com.brivador.android.utils.SnackBarManager
import com.brivador.android.utils.TSToast
import com.brivador.android.utils.extensions.onTabSelected
import com.brivador.android.utils.prefs.Prefs
import com.brivador.android.utils.resourceString
import com.brivador.android.utils.getStringSafe
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements the TimesheetActions callbacks that the view model invokes and the WorkflowHandler
 * snackbar methods, so the model and child screens can drive UI here without holding views
 * themselves.
 */
class TrackTimeFragment : BrivaDorFragment(), TimesheetActions, AnalyticsTracking, ITimeSyncDependent, WorkflowHandler {

    /**
     * Child fragment in the persistent card container, assigned in onCreateView right after
     * addChildFragments commits it; every addCard/removeCard call in this class depends on that
     * assignment having happened.
     */
    lateinit var transparencyCardFragment: TransparencyCardFragment

    /**
     * Fetched from the activity's ViewModelProvider, so it outlives this fragment's view; its card
     * flow is started in onStart and reset in onStop.
     */
    private lateinit var unsyncedTimesheetsTransparencyCardViewModel: UnsyncedTimesheetsTransparencyCardViewModel

    /**
     * Activity-scoped through requireActivity(), so fields like isOnTimeClockTab, draftTimesheet
     * and clockingInFromTimeClock persist across recreations of this fragment's view and are read
     * back after other screens return.
     */
    lateinit var model: TrackTimeViewModel
    private lateinit var binding: FragmentTrackTimeBinding

    /**
     * Resolved in onViewCreated, so goToTimeClockTab works only once the view exists.
     */
    private lateinit var tabLayout: CustomTabLayout
    private lateinit var viewPager: ViewPager2

    /**
     * Supplies tabList, timeClockPosition and timesheetListPosition, which map pager positions to
     * pages everywhere in this class.
     */
    private lateinit var trackTimeAdapter: TrackTimeAdapter

    /**
     * Kept so hideWorkflowSnackbar can dismiss the most recent workflow snackbar; stays null until
     * showWorkflowSnackbar first runs.
     */
    private var lastShownCoreWorkflowSnackbar: Snackbar? = null

    /**
     * Points to whichever bottom sheet this fragment opened most recently (options, job selection
     * or break selection); each new sheet overwrites it.
     */
    private var bottomSheetDialog: BottomSheetDialogFragment? = null

    /**
     * Same values as the companion's scopeArea and screenName constants, exposed for analytics
     * tracking on the instance.
     */
    override val analyticsScopeArea = "timesheets"
    override val analyticsScreenName = "track_time"

    companion object {
        const val screenName = "track_time"
        const val scopeArea = "timesheets"

        /**
         * Writes the tab choice to the "defaultTrackTimeTab" preference before switching to the
         * Track Time tab, so the value is stored before this screen is shown; passing null leaves
         * the stored value as it was, while the default false overwrites it with false.
         */
        fun show(controller: TSMNavigationController, navigateToTimeClock: Boolean? = false) {
            navigateToTimeClock?.let {
                PreferenceService.set("defaultTrackTimeTab", it)
            }
            controller.setTab(TabConfiguration.Tabs.TrackTime)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without a parent container; the root is attached by the fragment framework from
        // the returned view.
        binding = FragmentTrackTimeBinding.inflate(inflater)
        // The factory is given this fragment; ViewModelProvider only builds a new model when the
        // activity has none yet, otherwise the existing instance comes back.
        model = ViewModelProvider(
            requireActivity(), TrackTimeViewModelFactory(this)
        ).get(TrackTimeViewModel::class.java)

        unsyncedTimesheetsTransparencyCardViewModel = ViewModelProvider(requireActivity()).get(
                UnsyncedTimesheetsTransparencyCardViewModel::class.java)

        binding.viewModel = model
        // Lets LiveData expressions in the layout update while this fragment is alive.
        binding.lifecycleOwner = this

        // Sets the toolbar title and the more icon as soon as the view is built; onStart and
        // onResume repeat this after returning from other screens.
        redrawNavigationBar()

        // A result carrying "selectedJobcode" keeps clockingInFromTimeClock as it is, so a job
        // picked from a list continues a time-clock clock-in; any other result, or no
        // "resultBundle" at all, resets the flag to false.
        arguments?.getBundle("resultBundle")?.let { result ->
            when {
                result.containsKey("selectedJobcode") -> { // keep the current clock-in source
                }
                else -> model.clockingInFromTimeClock = false
            }
        } ?: run {
            model.clockingInFromTimeClock = false
        }

        view = binding.root

        // The adapter receives the model and this fragment; its tab positions are used by the
        // pager, the tab mediator and goToTimeClockTab.
        trackTimeAdapter = TrackTimeAdapter(model, this)
        viewPager = binding.root.findViewById(R.id.trackTimeViewPager)
        viewPager.adapter = trackTimeAdapter

        // addChildFragments uses commitNow, so the card fragment already exists when
        // findFragmentById runs on the next statement; the cast there would throw if the lookup
        // found nothing.
        addChildFragments()

        transparencyCardFragment = childFragmentManager.findFragmentById(R.id.trackTimePersistentTransparencyCardFragment) as TransparencyCardFragment

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The tab layout is resolved here rather than in onCreateView, so tab wiring happens only
        // once the view hierarchy is attached.
        tabLayout = view.findViewById(R.id.trackTimeTabLayout)

        // The mediator titles each tab from the adapter's tabList entry at the same position and
        // keeps tab selection and pager page in step in both directions.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = trackTimeAdapter.tabList[position].title
        }.attach()

        // Viewed as a TabLayout so the onTabSelected extension can be attached.
        val tab = (tabLayout as TabLayout)

        // Starts the time-clock workflow each time the view is created. "source" is
        // "directLoading" when the activity is not a TSMTabBarController or has no
        // lastSelectedTab, otherwise "userTap", and only in the userTap case is "navFrom" set to
        // that tab's string.
        TimeClockTabWorkflow
            .addProperty("capability", "time")
            .addProperty("flow", "time")
            .addProperty("tab", "timeClock")
            .addProperty("source", if ((activity as? TSMTabBarController)?.lastSelectedTab == null) "directLoading" else "userTap")
            .apply {
                (activity as? TSMTabBarController)?.lastSelectedTab?.let {
                    addProperty("navFrom", it.toString())
                }
            }
            .addProperty("moduleName", "classicTime")
            .start()

        // On each tab selection the model decides whether the time clock is showing by comparing
        // the page fragment's class with TimeClockFragment, then persists that as the default tab;
        // only a move to a non-time-clock page starts the timesheets workflow.
        tab.onTabSelected {
            model.isOnTimeClockTab = trackTimeAdapter.tabList[it.position].fragment::class == TimeClockFragment::class
            model.saveDefaultTabPreference()
            if (!model.isOnTimeClockTab) {
                TimesheetsTabWorkflow
                    .addProperty("capability", "time")
                    .addProperty("flow", "time")
                    .addProperty("tab", "timesheets")
                    .addProperty("source", if ((activity as? TSMTabBarController)?.lastSelectedTab == null) "directLoading" else "userTap")
                    .apply {
                        (activity as? TSMTabBarController)?.lastSelectedTab?.let {
                            addProperty("navFrom", it.toString())
                        }
                    }
                    .addProperty("moduleName", "classicTime")
                    .start()
            }
        }

        // Puts the pager on the page the model chooses once the tab listener is attached.
        refreshAndShowCorrectPageView()

        // The accessibility text is built from the switch_jobs string formatted with
        // JobcodeService's jobcode label, so it follows however that label is configured.
        binding.switchJobsButton.contentDescription = resources.getString(
            R.string.switch_jobs,
            JobcodeService.getJobcodeLabel(false)
        )


        // A non-null value replaces the shown cards through stompOutCards; null clears every card
        // from the transparency area.
        unsyncedTimesheetsTransparencyCardViewModel.stompCardWith.observe(viewLifecycleOwner){
            if (it != null) {
                transparencyCardFragment.stompOutCards(it)
            } else {
                transparencyCardFragment.removeAllCards()
            }
        }

        // clockInWithNote acts as a one-shot trigger: after the note modal is opened the value is
        // set back to false, so a later re-observation does not open the modal a second time.
        model.clockInWithNote.observe(viewLifecycleOwner) {
            if (it) {
                AddNoteModalFragment.show(
                    this,
                    R.string.fragment_add_notes_modal_clock_in.resourceString(),
                    R.string.fragment_add_notes_modal_hint.resourceString(),
                    R.string.fragment_add_notes_modal_title.resourceString()
                )
                model.clockInWithNote.value = false
            }
        }

        // Once the user is on the clock, the clock-in-on-arrival prompt no longer applies and is
        // removed.
        model.clockState.observe(viewLifecycleOwner) {
            if (it == TrackTimeViewModel.UserClockState.ON_THE_CLOCK) {
                transparencyCardFragment.removeCard(ClockInOnArrivalCard::class)
            }
        }
    }

    /**
     * Chooses between the two auto-time-tracking action screens. The work is posted to the view
     * and re-checks isAdded and !isDetached, because the fragment may be gone by the time the post
     * runs.
     */
    private fun handleATTNavigation() {
        context?.let { context ->
            val attHandler = AutoTimeTrackingClockOutHandler.getInstance(context = context)
            view?.post {
                if (isAdded && !isDetached) {

                    // A pending clock-out request opens the action screen only while no
                    // auto-clocked-out timesheet id is recorded (-1); with a recorded id nothing
                    // is launched and the model flag is left set.
                    if (attHandler.hasPendingClockOutRequest()) {
                        if (Prefs.mostRecentAutoClockedOutTimesheetId == -1) {
                            activity?.startActivity(ATTActionFragment.getLaunchIntent(context))
                            model.updateShouldShowATTActionsScreen(false)
                        }

                    } else if (Prefs.mostRecentAutoClockedOutTimesheetId != -1 && !attHandler.hasPendingClockOutRequest()) {
                        activity?.startActivity(
                            ATTActionFragment.getPostAutoClockOutATTActionFragmentIntent(context)
                        )
                        Prefs.mostRecentAutoClockedOutTimesheetId = -1
                        model.updateShouldShowATTActionsScreen(false)
                    }
                }
            }
        }
    }

    /**
     * Runs on every return to the screen: the clock state reloads, timesheetActions is reassigned
     * to this instance, and the pager is re-aligned before the arrival, auto-tracking and offline
     * cards are checked.
     */
    override fun onResume() {
        super.onResume()
        redrawNavigationBar()
        model.reloadClockStateAsync()
        model.timesheetActions = this
        refreshAndShowCorrectPageView()

        // The arrival card shows only while PendingArrival is clocking in on arrival and its job
        // has a name. Tapping it opens GeofenceNotInGeofenceFragment in the modal activity with
        // the model's draftTimesheet and show_existing_arrival_details=true, then removes the
        // card. In any other state the card is removed.
        if (PendingArrival.isClockingInOnArrival) {
            PendingArrival.job?.let { job ->
                job.name?.let { orCreatingJobcode ->
                    transparencyCardFragment.addCard(ClockInOnArrivalCard(orCreatingJobcode) {
                        val bundle = Bundle()
                        bundle.putParcelable("timesheet_clock_in_data", model.draftTimesheet)
                        bundle.putBoolean("show_existing_arrival_details", true)
                        val intent = Intent(this.activity, TSMModalActivity::class.java)
                        intent.putExtra("fragmentClassnameKey", GeofenceNotInGeofenceFragment::class.java.name)
                        intent.putExtras(bundle)
                        this.activity?.startActivity(intent)

                        transparencyCardFragment.removeCard(ClockInOnArrivalCard::class)
                    })
                }
            }
        }
        else {
            transparencyCardFragment.removeCard(ClockInOnArrivalCard::class)
        }

        // Posted so the check reads shouldShowATTActionsScreen after the current frame; only an
        // explicit true leads to navigation, and null counts as false.
        view?.post {
            if (model.shouldShowATTActionsScreen.value == true) {
                handleATTNavigation()
            }
        }

        // Added when the device is offline at resume time; networkObserver removes it when
        // connectivity returns.
        if (NetworkUtil.isNetworkOffline()) transparencyCardFragment.addCard(NetworkOfflineTransparencyCard())
    }

    /**
     * Reads model.isOnTimeClockTab only after recalculatePageToShow has run, then maps it to the
     * adapter's time-clock or timesheet-list position.
     */
    private fun refreshAndShowCorrectPageView() {
        model.recalculatePageToShow()
        // set the current tab after we draw the screen
        val pageToShow = if (model.isOnTimeClockTab) {
            trackTimeAdapter.timeClockPosition
        }
        else {
            trackTimeAdapter.timesheetListPosition
        }

        // Posted so the page change happens after the pager has laid out; smoothScroll=false jumps
        // straight there instead of animating across pages.
        viewPager.post {
            viewPager.setCurrentItem(pageToShow, false)
        }
    }

    /**
     * Adds the card fragment only when the container has none, so when the fragment manager
     * restores children after recreation no second copy is stacked on top.
     */
    private fun addChildFragments() {
        WLog.info("Adding all the child fragments to TrackTimeFragment")

        val fragmentTx = childFragmentManager.beginTransaction()

        // Add persistent transparency card fragment
        val userFragment: Fragment? = childFragmentManager
            .findFragmentById(R.id.trackTimePersistentTransparencyCardFragment)
        if (userFragment == null) {
            fragmentTx.add(R.id.trackTimePersistentTransparencyCardFragment, TransparencyCardFragment())
        }

        fragmentTx.commitNow()
    }

    /**
     * The three BACKGROUND subscribers only touch model state or start an async reload, so they
     * run off the main thread without touching views.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun trackTimeResetClockInFlowEventListener(trackTimeResetClockInFlowEvent: TrackTimeResetClockInFlowEvent) {
        model.clockingInFromTimeClock = false
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun autoClockInCancelledEventListener(autoClockInCancelledEvent: AutoClockInCancelledEvent) {
        model.reloadClockStateAsync()
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun loggedInUserUpdatedEventListener(loggedInUserUpdatedEvent: LoggedInUserUpdatedEvent) {
        model.reloadClockStateAsync()
    }

    /**
     * MAIN_ORDERED subscribers change cards or navigate, so they run on the main thread and in the
     * order the events were posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun pendingArrivalCancelEvent(pendingArrivalCancelEvent: PendingArrivalCancelEvent) {
        transparencyCardFragment.removeCard(ClockInOnArrivalCard::class)
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun pointToHelpEventListener(event: NavigateToHelpScreenEvent) {
        layout.startFragment(HelpList::class.java)
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun selectNewCompletion(event: SelectNewCompletionEvent){
        // The event's bundle is forwarded unchanged to the job list; its selection comes back
        // through onFragmentResult.
        layout.startFragment(BetterJobcodeListFragment::class.java, event.bundle)
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun nearbyJobSelection(event: NearbyJobSelectionEvent){
        WLog.debug("Bundle is ${event.bundle}")
        layout.startFragment(BetterJobcodeListFragment::class.java, event.bundle)
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun handleBarcodeClockIn(event: HandleBarcodeClockInEvent) {
        handleBarcodeClockIn()
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun selectGeofenceCompletion(event: SelectGeofenceCompletionEvent){
        layout.startFragment(BetterJobcodeListFragment::class.java, event.bundle)
    }

    /**
     * As a sticky subscriber this also receives a clock-in event posted before registration in
     * onStart. On an IO coroutine it clears the performance timer, ends the clock-in workflows and
     * removes the sticky event, so later registrations do not handle the same clock-in again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN_ORDERED)
    fun trackTimeClockInListener(clockInEvent: TrackTimeClockInEvent) {
        CoroutineScope(Dispatchers.IO).launch {
            TrackTimePerformanceManager.clearEventTimer()
            model.endAllOfTheClockInWorkflows()
            EventBusUtils.removeStickyEvent(clockInEvent)
        }
    }

    /**
     * Registration here is undone in onStop: EventBus, the network observer and the broadcast
     * receiver all live between these two callbacks.
     */
    override fun onStart() {
        super.onStart()
        redrawNavigationBar()
        EventBusUtils.registerIfNeeded(this)
        NetworkObserver.addObserver(networkObserver)
        model.timesheetActions = this

        // Created fresh on every start and discarded in onStop; only the "reload_timesheets"
        // action triggers a clock-state reload.
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.action == "reload_timesheets") {
                    model.reloadClockStateAsync()
                }
            }
        }

        val intentFilter = IntentFilter()
        intentFilter.addAction("reload_timesheets")
        intentFilter.addAction(Intent.ACTION_TIME_TICK)

        // The same receiver is registered with LocalBroadcastManager for in-process broadcasts and
        // with the activity for system broadcasts. With no context the method returns here and the
        // unsynced-card flow is not started.
        context?.let { LocalBroadcastManager.getInstance(it).registerReceiver(broadcastReceiver!!, intentFilter) } ?: return
        activity?.registerReceiverWithApiCheck(broadcastReceiver, intentFilter)

        unsyncedTimesheetsTransparencyCardViewModel.beginTransparencyCardFlowIfAppropriate()
    }

    override fun onStop() {
        super.onStop()

        // Unregisters the receiver from both places it was registered and then nulls it, so a
        // second onStop finds nothing to unregister; with no context the method returns before the
        // EventBus and observer cleanup.
        context?.let { context ->
            broadcastReceiver?.let { receiver ->
                LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)
                activity?.unregisterReceiver(receiver)
                broadcastReceiver = null
            }
        } ?: return

        EventBusUtils.unregister(this)
        NetworkObserver.removeObserver(networkObserver)
        unsyncedTimesheetsTransparencyCardViewModel.reset()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Successful results are routed by request code; the timesheet response and the
        // required-fields cancel are handled further down for non-OK results.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // missing required fields were filled in
                113 -> {
                    model.doNextAction()
                }
                // barcode scanner
                Flags.FLAG_BARCODE_REQUEST_RESULT -> {
                    // A barcode result without the "barcodeJsonString" extra does nothing.
                    // Otherwise clockIntoBarcodeJsonString decides success: true records the QR
                    // scanner analytics event and shows the success snack, false shows the failure
                    // snack.
                    if (data?.hasExtra("barcodeJsonString") == true) {
                        if (BrivaDorTimesheet.clockIntoBarcodeJsonString(data.getStringExtra("barcodeJsonString"))) {
                            AnalyticsEngine.shared.trackDataEvent(
                                this, AnalyticsLabel.QR_SCANNER
                            )
                            SnackBarManager.showSnack(
                                view,
                                resources.getString(R.string.snack_clocked_in_with_barcode)
                            )
                        } else {
                            SnackBarManager.showSnack(
                                view,
                                resources.getString(R.string.snack_clock_in_with_barcode_failed)
                            )
                        }
                    }
                }
                // auto clock-out request or clock in with note
                Flags.FLAG_NOTE_MODAL_NEW_NOTE -> {
                    // The same request code has three outcomes. A cancelled auto clock-out shows a
                    // workflow snackbar. A missing draftTimesheet or a failed
                    // PendingArrival.clockInWithNote shows a toast and logs. A successful clock-in
                    // removes the arrival card.
                    if (data?.getBooleanExtra("shouldShowClockOutSnackBar", false) == true) {
                        val alertMessage =
                            getString(R.string.att_clockout_request_cancelled_snackbar_message)
                        showWorkflowSnackbar(alertMessage)
                    } else if ((model.draftTimesheet == null ||
                            !PendingArrival.clockInWithNote(model.draftTimesheet!!, data, ScreenTrackingName.TRACK_TIME_SCREEN_FROM_ADD_NOTE))) {
                        TSToast.makeText(
                            context,
                            getString(R.string.timesheet_validation_clock_in_failed_please_try_again),
                            Toast.LENGTH_SHORT
                        ).show()
                        WLog.error("User failed to clock in with note outside of geofence.")
                    } else {
                        transparencyCardFragment.removeCard(ClockInOnArrivalCard::class)
                    }
                }
            }
        } else if (requestCode == Flags.FLAG_TIMESHEET_TASK_AFFINITIY) {
            // Reached only when the result code is not RESULT_OK. A response that cannot be read
            // as TimesheetFragmentResponse is logged instead of shown.
            if (data?.hasExtra("timesheet_fragment_response") == true) {
                (data.extras?.getSerializable("timesheet_fragment_response") as? TimesheetFragmentResponse)
                    ?.also { timesheetFragmentResponse ->
                        handleWorkflowMessaging(timesheetFragmentResponse)
                    } ?: run {
                    WLog.error("We have an entry for timesheet_fragment_response, but couldn't parse into an object!")
                }
            }
        } else if (requestCode == 113 && resultCode == Activity.RESULT_CANCELED) {
            // Cancelling required fields clears the running performance timer and drops the queued
            // next actions, so a later doNextAction does not resume the abandoned flow.
            TrackTimePerformanceManager.clearEventTimer()
            model.nextActions.clear()
        }
    }

    /**
     * Called from onCreateView, onStart and onResume so the title and more icon are restored after
     * other screens change the toolbar.
     */
    override fun redrawNavigationBar() {
        super.redrawNavigationBar()
        setTitle(getString(R.string.track_time_title))
        layout.setActionMenuItemVisibility(R.id.toolbar_moreIcon, View.VISIBLE)
    }

    override fun onMenuItemSelected(menuItemId: Int) {
        super.onMenuItemSelected(menuItemId)
        if (R.id.toolbar_moreIcon == menuItemId) {
            // Tapping the more icon records the options workflow and opens the kebab options sheet
            // in the parent fragment manager; the sheet is shown only while the fragment has an
            // activity.
            OptionsBottomSheetWorkflow
                .addProperty("capability", "time")
                .addProperty("flow", "time")
                .addProperty("moduleName", "classicTime")
                .start()

            activity?.let {
                val bottomSheetDialogFragment = TrackTimeKebabOptionsActionSheet()
                bottomSheetDialog = bottomSheetDialogFragment
                bottomSheetDialogFragment.show(parentFragmentManager)
            }
        }
    }

    override fun onFragmentResult(bundle: Bundle) {
        super.onFragmentResult(bundle)
        // Results are ignored while detached from an activity, because both clock-in paths below
        // need one.
        val activity = activity ?: return

        // Keys are checked in order, so a bundle carrying several of them is handled only by the
        // first that matches.
        when {
            bundle.containsKey("selectedJobcode") -> {
                val jobcode = bundle.getParcelable<BrivaDorJobcode>("selectedJobcode")
                // The custom field map is built only when both ids are present; for example field
                // 7 with item 42 gives {7: "42"}, and with either id missing null is passed on.
                val customFieldItems = if(bundle.containsKey("selected_custom_field_id") && bundle.containsKey("selected_custom_field_item_id")) {
                    hashMapOf(bundle.getInt("selected_custom_field_id") to bundle.getInt("selected_custom_field_item_id").toString() )
                } else null
                val forSwitch = bundle.getBoolean("for_switch", false)
                // A missing jobcode parcel becomes local id 0, and the current tab decides how the
                // model handles the selection.
                model.handleJobcodeSelection(model.isOnTimeClockTab, jobcode?.localId ?: 0, customFieldItems, layout as Activity, forSwitch)
            }
            bundle.containsKey("newlyCreatedJobcode") -> {
                val configuredWorkflow : ClockInWorkflow?
                val forSwitch = bundle.getBoolean("for_switch", false)
                // A newly created jobcode used for clocking in marks the jobcode-selection step on
                // ClockInWorkflow and passes that workflow along; a switch passes no workflow.
                configuredWorkflow = if (!forSwitch) {
                    ClockInWorkflow.selectJobcode()
                    ClockInWorkflow
                } else null
                model.clockinToJobcode(activity as Activity, bundle.getParcelable<BrivaDorJobcode>("newlyCreatedJobcode")?.localId ?: 0, null, configuredWorkflow, forSwitch)
            }
            bundle.containsKey("selectedCustomFieldManagedListItem") -> {
                // A string that is not valid JSON is logged and the selection is dropped.
                bundle.getString("selectedCustomFieldManagedListItem")?.let {
                    try {
                        model.handleCustomFieldSelection(JSONObject(it))
                    } catch (e: JSONException) {
                        WLog.error("JSONException from custom field list item $it", e)
                    }
                }
            }
        }
    }

    /**
     * Decides between clocking in directly and showing a job picker. Switching clears
     * model.clockInWorkflow, while a plain clock-in sets it, and the choice depends on how many
     * jobcodes are assigned to the current user.
     */
    override fun selectStartingTimesheetFields(forSwitch: Boolean) {
        val activity = activity ?: return
        model.clockInWorkflow = if (!forSwitch) ClockInWorkflow else null

        val assignedJobCodesCount =
            JobcodeService.getAssignedJobcodeCount(model.currentUser.id).toInt()
        // With zero or one assigned jobcode the picker is skipped: the only regular jobcode id, if
        // there is one, becomes a new timesheet that carries over the draft's notes; with no id a
        // null timesheet goes to the model.
        if (assignedJobCodesCount == 0 || assignedJobCodesCount == 1) {
            val jobcodeId = JobcodeDao.findOnlyRegularJobcodeIdForClockIn(
                UserService.getLoggedInUserId()
            )
            val jobcode = jobcodeId?.let { id ->
                BrivaDorTimesheet(context).apply {
                    this.jobcodeId = id
                    notes = model.draftTimesheet?.notes
                }
            }
            if (forSwitch) {
                // When switching to the job already active, the switch is still performed, and a
                // "same_jobcode" analytics event is recorded with the current tab.
                if (model.activeTimesheet?.jobcodeId == jobcode?.jobcodeId) {  // previous job is same as new job
                    val params = mapOf("tab" to if (model.isOnTimeClockTab) "timeclock" else "timesheet_list")
                    AnalyticsEngine.shared.trackDataEvent(this, AnalyticsLabel.MYTIMECARD_SWITCH, "recent", "same_jobcode", params)
                }
            }

            model.clockInToTimesheet(activity as Activity, jobcode, model.clockInWorkflow, forSwitch, ScreenTrackingName.TRACK_TIME_SCREEN_WHEN_SKIPS_JOB_CODE_SELECTION)
        } else {
            // With two or more jobcodes the selection sheet opens, and the workflow's mode is
            // "switchJob", "clockInFromTimeClock" or "clockIn" depending on forSwitch and where
            // the clock-in started.
            val bottomSheetDialogFragment =
                TimesheetSelectionActionSheet.newInstance(forSwitch, model.clockingInFromTimeClock)
            bottomSheetDialog = bottomSheetDialogFragment

            val workflow = SelectCustomerBottomSheetWorkflow
                .addProperty("capability", "time")
                .addProperty("flow", "time")
                .addProperty("moduleName", "classicTime")

            if (forSwitch) {
                workflow.addProperty("mode", "switchJob")
            } else {
                if (model.clockingInFromTimeClock) {
                    workflow.addProperty("mode", "clockInFromTimeClock")
                } else {
                    workflow.addProperty("mode", "clockIn")
                }
            }

            workflow.start()

            bottomSheetDialogFragment.show(parentFragmentManager)
        }
    }

    /**
     * The clock-out data is loaded on the IO dispatcher and the bottom sheet is built on Main;
     * null data is passed through to the sheet content as is.
     */
    override fun selectEndTime(forSwitch: Boolean, forBreak: Boolean) {
        lifecycleScope.launch(Dispatchers.Main) {
            val data: ClockOutBottomsheetData? = withContext(Dispatchers.IO) { loadClockoutData() }

            showBottomSheet (
                fragment = this@TrackTimeFragment,
                composable = { ClockOutBottomSheetContent(data, this@TrackTimeFragment, forSwitch, forBreak)(it) }
            )
        }
    }

    /**
     * Opens the switch or clock-out missing-fields screen in the modal activity with an empty
     * modal bundle; request code 113 sends the result back to onActivityResult.
     */
    override fun selectRequiredFields(forSwitch: Boolean) {
        val i = Intent(BrivaDorMobile.getContext(), TSMModalActivity::class.java)
        i.putExtra("fragmentClassnameKey",
            if (forSwitch) TrackTimeSwitchMissingRequiredFieldsFragment::class.java.name else TrackTimeClockoutMissingRequiredFieldsFragment::class.java.name)
        i.putExtra("modalBundle", Bundle())
        startActivityForResult(i, 113)
    }

    override fun takeBreak() {
        WLog.info("Take break tapped")
        model.takeBreak()
    }

    /**
     * Logs analytics with the source and current tab, then opens TimesheetFragment in the modal
     * activity; its response comes back under FLAG_TIMESHEET_TASK_AFFINITIY and is shown through
     * handleWorkflowMessaging.
     */
    override fun createTimesheet(fromFab: Boolean) {
        WLog.info("Add timesheet tapped, fromFab: $fromFab")
        AddTimeSheetWorkFlow
            .addProperty("capability", "time")
            .addProperty("flow", "time")
            .addProperty("moduleName", "classicTime")
            .addProperty("source", if (fromFab) "plusButton" else "optionsMenu")
            .addProperty("tab", if(model.isOnTimeClockTab) "timeClock" else "timesheets")
            .start()

        AnalyticsEngine.shared.trackButtonTap(
            this,
            AnalyticsLabel.TIMESHEETLIST_ADDTIMESHEET,
            properties = mapOf("from_fab" to fromFab.toLowerCaseString())
        )

        // The workflow and button-tap events above are recorded even when there is no activity to
        // launch from.
        val activity = activity ?: return
        val i = Intent(activity, TSMModalActivity::class.java)
        i.putExtra("fragmentClassnameKey", TimesheetFragment::class.java.name)
        startActivityForResult(i, Flags.FLAG_TIMESHEET_TASK_AFFINITIY)
    }

    override fun submitTime() {
        WLog.info("Submit time tapped")
        SubmitTimeSheetWorkFlow
            .addProperty("capability", "time")
            .addProperty("flow", "time")
            .addProperty("moduleName", "classicTime")
            .addProperty("optionsMenu", "true")
            .start()

        val activity = activity ?: return
        val i = Intent(activity, TSMModalActivity::class.java)
        i.putExtra("fragmentClassnameKey", SubmitTimeListFragment::class.java.name)
        // Started without a request code, so no result is routed back from the submit screen.
        startActivity(i)
    }

    override fun approveTime() {
        WLog.info("Approve time tapped")
        ApproveTimeSheetWorkFlow
            .addProperty("capability", "time")
            .addProperty("flow", "time")
            .addProperty("moduleName", "classicTime")
            .addProperty("optionsMenu", "true")
            .start()

        val activity = activity ?: return
        val i = Intent(activity, TSMModalActivity::class.java)
        i.putExtra("fragmentClassnameKey", ApproveTimeListFragment::class.java.name)
        // The approve list is told the user can approve time; like submit, no result is expected
        // back.
        i.putExtra("canApproveTime", true)
        startActivity(i)
    }

    /**
     * Turns string resources into a TimesheetInvalidException so both overloads share one dialog
     * path; without a context nothing is shown.
     */
    override fun showAlertDialog(messageRes: Int, titleRes: Int) {
        context?.let {
            val title = it.getString(titleRes)
            val message = it.getString(messageRes)

            val exception = TimesheetInvalidException(message, "", title)
            showAlertDialog(exception)
        }
    }

    override fun showAlertDialog(e: Exception) {
        // Hops to the UI thread so it can be called from any thread. Only
        // TimesheetInvalidException produces a dialog, and dismissing it reloads the clock state.
        activity?.runOnUiThread {
            if (e is TimesheetInvalidException) {
                alertDialogHelper.createAlertDialogWithDismissAction(context, e.title, e.message) { _, _ ->
                    model.reloadClockStateAsync()
                }
            }
        }
    }

    /**
     * One break suggestion clocks straight into that break's jobcode, several open the break
     * selection sheet, and none does nothing.
     */
    override fun selectBreak() {
        val breaks = TimesheetSelectionFactory.getBreakSuggestions(model.currentUser.id)

        if (breaks.size == 1) {
            model.clockInToBreak(breaks[0].breakTimesheet.jobcodeId)
        }
        else if (breaks.size > 1) {
            lifecycleScope.launch(Dispatchers.Main) {
                val bottomSheetDialogFragment = BreakTimesheetSelectionActionSheet()
                bottomSheetDialog = bottomSheetDialogFragment
                bottomSheetDialogFragment.show(parentFragmentManager)
            }
        }
    }

    override fun goToTimeClockTab() {
        // Selecting the tab with the tab listener attached updates model.isOnTimeClockTab and
        // saves it as the default tab.
        tabLayout.selectTab(tabLayout.getTabAt(trackTimeAdapter.timeClockPosition), true)
    }

    private fun handleBarcodeClockIn() {
        // Launched as an activity from the layout context with the "qrCodeClockIn" action; the
        // scanned JSON is handled under FLAG_BARCODE_REQUEST_RESULT.
        val intent = Intent(layout, BarcodeScannerFragment::class.java)
        intent.putExtra("barcodeActionType", "qrCodeClockIn")
        startActivityForResult(intent, Flags.FLAG_BARCODE_REQUEST_RESULT)
    }

    override fun handleWorkflowMessaging(timesheetFragmentResponse: TimesheetFragmentResponse) {
        // newTimesheet picks the "added" or "updated" message. If the string resource cannot be
        // read, an error naming "new" or "edited" is logged and no snackbar is shown.
        val isNewTimesheet = timesheetFragmentResponse.newTimesheet
        val messageRes = if (isNewTimesheet) {
            R.string.snack_timesheet_added
        } else {
            R.string.snack_timesheet_updated
        }

        resources.getStringSafe(messageRes)?.also { message ->
            showWorkflowSnackbar(message)
        } ?: run {
            val timesheetAction =
                if (isNewTimesheet) "new" else "edited"
            WLog.error("Unable to retrieve string resource for $timesheetAction timesheet!")
        }
    }

    override fun showWorkflowSnackbar(message: String) {
        // The snackbar's button state comes from three inputs: whether a timesheet is active,
        // whether that timesheet is a break, and canCancelBreak. The snackbar is kept for
        // hideWorkflowSnackbar.
        val buttonState = TrackTimeFabButtonState.getButtonStateGivenParams(
            model.activeTimesheet != null,
            model.activeTimesheet?.isBreakTimesheet() ?: false,
            model.canCancelBreak.value
        )
        lastShownCoreWorkflowSnackbar = TrackTimeWorkflowSnackbarManager.showTrackTimeWorkflowMessage(
            view,
            message,
            buttonState
        )
    }

    override fun hideWorkflowSnackbar() {
        // Dismisses the last workflow snackbar if one was shown; otherwise it does nothing.
        lastShownCoreWorkflowSnackbar?.dismiss()
    }

    override fun isDependentOnTimeSync(): Boolean {
        return true
    }

    /**
     * Callbacks may arrive off the main thread, so each one switches to Main before touching
     * cards: connectivity returning removes the offline card and losing it adds one. It is
     * registered in onStart and removed in onStop.
     */
    private val networkObserver = NetworkObserver.Observer(
        onAvailable = {
            CoroutineScope(Dispatchers.Main).launch {
                transparencyCardFragment.removeCard(NetworkOfflineTransparencyCard::class)
            }
        }, onLost = {
            CoroutineScope(Dispatchers.Main).launch {
                transparencyCardFragment.addCard(NetworkOfflineTransparencyCard())
            }
        })
}
