/*
 * Drives the time-tracking screen. It loads the signed-in user's active timesheet, derives a clock
 * state and the break, notes and location display values from it, and runs clock-in, clock-out,
 * switch, break and edit requests. Button handlers log analytics and start workflow tracking, then
 * either act directly or ask the timesheetActions UI callbacks for a jobcode, a break or required
 * fields. When a clock-out must be followed by a clock-in or a break, a single-entry callback map
 * is pushed on nextActions before clocking out, and doNextAction later pops and runs it. Most work
 * runs in viewModelScope on coroutineContext, so observable values are published with postValue,
 * and saved results end in reloadClockState.
 */
package com.brivador.android.rtb.modules.trackTime

import android.app.Activity
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.intuit.workforcecommons.analytics.AnalyticsTracker
import com.intuit.workforcecommons.extensions.findChanges
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.auth.AuthClient
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.appPerformance.TrackTimePerformanceManager
import com.brivador.android.rtb.modules.appPerformance.TrackTimeWorkflowType
import com.brivador.android.rtb.modules.breaks.BreakRuleService
import com.brivador.android.rtb.modules.customFields.BrivaDorCustomField
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.geofence.PendingArrival
import com.brivador.android.rtb.modules.jobcode.JobcodeService
import com.brivador.android.rtb.modules.jobcode.JobcodeType
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcodeAssignment
import com.brivador.android.rtb.modules.location.LocationPermissionService
import com.brivador.android.rtb.modules.location.LocationSettingService
import com.brivador.android.rtb.modules.location.enums.ClientLocationSetting
import com.brivador.android.rtb.modules.notes.NoteService
import com.brivador.android.rtb.modules.permissions.PermissionService
import com.brivador.android.rtb.modules.rounding.RoundingService
import com.brivador.android.rtb.modules.settings.PreferenceService
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.timesheet.TimesheetDao
import com.brivador.android.rtb.modules.timesheet.TimesheetInvalidException
import com.brivador.android.rtb.modules.timesheet.TimesheetService
import com.brivador.android.rtb.modules.timesheet.TimesheetType
import com.brivador.android.rtb.modules.timesheet.getFormattedDuration
import com.brivador.android.rtb.modules.timesheet.isBreakTimesheet
import com.brivador.android.rtb.modules.trackTime.timesheetSelection.TimesheetSelectionFactory
import com.brivador.android.rtb.modules.trackTime.trackTimeRequestTest.TimesheetRequestResult
import com.brivador.android.rtb.modules.trackTime.trackTimeRequestTest.TrackTimeTestDelegate
import com.brivador.android.rtb.modules.users.DbUser
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.rtb.modules.workflow.ClockInButtonPressWorkflow
import com.brivador.android.rtb.modules.workflow.ClockInWorkflow
import com.brivador.android.rtb.modules.workflow.ClockOutButtonPressWorkflow
import com.brivador.android.rtb.modules.workflow.EndBreakWorkflow
import com.brivador.android.rtb.modules.workflow.ScreenTrackingName
import com.brivador.android.rtb.modules.workflow.StartBreakWorkflow
import com.brivador.android.utils.SystemTickTimer
import com.brivador.android.utils.beginningOfDay
import com.brivador.android.utils.extensions.KtLiveData
import com.brivador.android.utils.getStringSafe
import com.brivador.android.utils.helpers.DateTimeHelper
import com.brivador.android.utils.helpers.BrivaDorDataHelper
import com.brivador.android.utils.throttle
import java.util.Date
import java.util.Stack
import kotlin.coroutines.CoroutineContext
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/***
 * ViewModel to drive logic on the Time Tab
 */
class TrackTimeViewModel(
    var timesheetActions: TimesheetActions,
    val coroutineContext: CoroutineContext = Dispatchers.IO
) :
    ViewModel(), AnalyticsTracking {

    companion object {
        /**
         * Preference key holding a Boolean: true opens the Time Clock tab, false opens the
         * timesheet list, and a missing value means defaultTab.
         */
        const val defaultTabPrefKey = "defaultTrackTimeTab"
    }

    /**
     * Re-evaluated on every read, so analytics sent after a tab change report the new tab.
     */
    override val analyticsScreenName: String
        get() = if (isOnTimeClockTab) {
            "timeclock"
        } else {
            "timesheet_list"
        }

    override val analyticsScopeArea = "timesheets"

    var clockInWorkflow: ClockInWorkflow? = null

    /**
     * Keys for the callbacks stored on nextActions. doNextAction only logs the key and runs its
     * lambda, so the key labels the pending step but does not choose what runs.
     */
    enum class ClockActionStack {
        CLOCK_IN,
        CLOCK_OUT,
        TAKE_BREAK,
    }

    /**
     * Looked up again on every read rather than stored.
     */
    val context: Context
        get() = BrivaDorMobile.getContext()

    /**
     * Set by startJobcodeSelection and consumed by handleJobcodeSelection, which clocks the draft
     * in only while this is true.
     */
    var clockingInFromTimeClock = false

    /**
     * Holds the last job launched by reloadClockStateAsync or clockOut.
     */
    internal var internalStuffJob: Job? = null

    /**
     * Each action carries the detail string used in analytics. Several actions share one string:
     * all four break-related actions map to "break", and both switch actions map to "switch".
     */
    enum class TrackTimeAction(val analyticUiObjectDetailName: String) {
        CLOCK_IN("clock_in"),
        CLOCK_OUT("clock_out"),
        CLOCK_IN_AFTER_BREAK_END("break"),
        CLOCK_OUT_TO_START_BREAK("break"),
        UPDATE_TIMESHEET("update"),
        TAKE_BREAK("break"),
        END_BREAK("break"),
        SWITCH_CLOCK_IN("switch"),
        SWITCH_CLOCK_OUT("switch"),
        NONE("none")
    }

    /**
     * Parcelled by name. writeToParcel stores the constant's name and createFromParcel rebuilds it
     * with valueOf, so renaming a constant breaks restoring parcels written under the old name,
     * and a null string throws.
     */
    enum class UserClockState private constructor() :
        Parcelable {
        LOADING, ON_THE_CLOCK, OFF_THE_CLOCK, ON_BREAK, HIDDEN;

        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(name)
        }

        class Creator : Parcelable.Creator<UserClockState> {
            override fun createFromParcel(parcel: Parcel) =
                valueOf(parcel.readString()!!)

            override fun newArray(i: Int): Array<UserClockState?> {
                return arrayOfNulls(i)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<UserClockState> =
                Creator()
        }
    }


    /**
     * Set by reloadClockState. clockinToJobcode and clockInToBreak read it and throw if it has not
     * been set yet.
     */
    lateinit var currentUser: DbUser
    /**
     * Cached copy of the user's open timesheet, refreshed on each reloadClockState; null means
     * clocked out.
     */
    var activeTimesheet: BrivaDorTimesheet? = null
    /**
     * Holds the selections for the next clock-in while clocked out; reloadClockState clears it
     * whenever a timesheet is active.
     */
    var draftTimesheet: BrivaDorTimesheet? = null

    /**
     * Cached by calculateBreakInfo for the current break and reset to null when not on a break.
     */
    private var isFullBreakRequired: Boolean? = null

    /**
     * Jobcode of the last break whose auto-ending alarm was handled, so calculateBreakInfo repeats
     * the alarm setup only when the break jobcode changes.
     */
    private var lastCheckedJobcodeId: Int? = null
    /**
     * Optional override for the start time of the next jobcode clock-in; clockinToJobcode applies
     * it and then resets it to null.
     */
    var clockInStartTime: Date? = null

    /**
     * Starts as LOADING until the first reload posts a real state.
     */
    var clockState = KtLiveData(UserClockState.LOADING)
    /**
     * Whether the user may end the current break now; it is false only while a full break is
     * required and not yet served.
     */
    var canCancelBreak = KtLiveData(true)

    /**
     * Read by the per-tick check that enables the end-break button once the required break has
     * elapsed.
     */
    private var requiredBreakDurationInSeconds: Int? = null

    /**
     * True while the current break jobcode ends automatically.
     */
    var autoEndingBreak = KtLiveData(false)

    val dataHelper = BrivaDorDataHelper(context)

    /**
     * Stack of single-entry maps pushed before a clock-out that must be followed by another step;
     * the last one pushed runs first.
     */
    var nextActions = Stack<Map<ClockActionStack, () -> Unit>>()

    /**
     * Recomputed only when clockState emits, reading autoEndingBreak and canCancelBreak as they
     * are at that moment. ON_BREAK with both true gives the end-early label; ON_BREAK otherwise
     * gives the end-break label; any other state gives the empty-string resource.
     */
    var endBreakButtonStateText: LiveData<String> = clockState.map {
        val id: Int = if (it == UserClockState.ON_BREAK &&
            this.autoEndingBreak.value == true &&
            this.canCancelBreak.value == true
        ) {
            R.string.end_early

        } else if (it == UserClockState.ON_BREAK) {
            R.string.activity_on_break_end_break_label
        } else {
            R.string.empty_string
        }

        // Falls back to "" when getStringSafe returns null.
        context.resources.getStringSafe(id) ?: ""

    }

    /**
     * Starts with the clocked-out text; updateTimeLabel replaces it on each tick.
     */
    val durationTotal: KtLiveData<String> = KtLiveData(BrivaDorMobile.getContext().getString(R.string.clocked_out))

    val breakJobcodeName = KtLiveData<String>("")

    val readOnlyStartTimeText = KtLiveData<String>("")

    val defaultTab = TrackTimeTabs.TimeClock
    /**
     * Read once at construction from the stored preference and refreshed by recalculatePageToShow.
     * defaultTab must stay declared above this line: property initializers run top to bottom, and
     * getTabToShowFromPreference may return defaultTab.
     */
    var isOnTimeClockTab = getTabToShowFromPreference() == TrackTimeTabs.TimeClock

    /**
     * Calls updateTimeLabel on each tick. That refreshes the duration text and stops this timer
     * once there is no active timesheet.
     */
    val systemTickTimer = SystemTickTimer(viewModelScope) {
        updateTimeLabel()
    }

    /**
     * A no-op until reassigned. It is invoked with true when clocking in from the Time Clock tab,
     * and with false before a clock-out or a switch.
     */
    var saveTimeClockFieldsAndClockIn: (Boolean) -> Unit = { }

    val canShowAddTimeSheetFab: Boolean
        get() = PermissionService.canAddTimeSheets()


    /**
     * The notes and location visibility values start as GONE and are set on each reload.
     */
    var notesVisibility = KtLiveData(View.GONE)

    var locationMapVisibility = KtLiveData(View.GONE)

    val locationNotTrackingInfoVisibility = KtLiveData(View.GONE)
    /**
     * True only when the user has break permission and at least one break jobcode is returned for
     * them.
     */
    val userCanTakeBreaks: Boolean
        get() = PermissionService.canUserTakeBreaks() && JobcodeService.getBreakJobcodes(
            UserService.getLoggedInUserId(),
            true
        ).isNotEmpty()

    val locationHeaderVisibility = KtLiveData(View.GONE)

    val showRounding = KtLiveData(false)

    /**
     * One-off message for the Time Clock flow; acknowledgeTimeClockWorkflowMessage resets it to
     * null.
     */
    val timeClockWorkflowEventMessage = KtLiveData<String?>(null)

    /**
     * Set to true when clocking in on arrival, to ask the UI for a note.
     */
    var clockInWithNote = KtLiveData(false)

    /**
     * Stores the launched job in internalStuffJob, replacing any earlier reference without
     * cancelling that job.
     */
    fun reloadClockStateAsync() {
        internalStuffJob = viewModelScope.launch(coroutineContext) {
            reloadClockState()
        }
    }

    /**
     * Runs on coroutineContext. It returns without changing anything when signed out or when no
     * logged-in user is found, so on a first call in those cases clockState stays LOADING.
     */
    suspend fun reloadClockState() = withContext(coroutineContext) {
        WLog.info("Reload clock state")

        if (!AuthClient.isUserSignedIn()) {
            WLog.info("Tried to reload the clock state while signed out")
            return@withContext
        }
        val loggedInUser = UserService.getLoggedInUser()
        loggedInUser ?: return@withContext
        currentUser = loggedInUser
        activeTimesheet = TimesheetDao.getActiveTimesheet(currentUser.id)

        val activeTimesheet = activeTimesheet
        WLog.info("Active Timesheet: $activeTimesheet")

        // Reads the field before overwriting it, so an unsaved draft survives reloads while
        // clocked out; a fresh draft is built only when none exists.
        val currentDraftTimesheet = this@TrackTimeViewModel.draftTimesheet
        draftTimesheet = if (activeTimesheet != null) {
            null // don't show a draft timesheet while clocked in
        } else {
            currentDraftTimesheet ?: getInitialDraftTimesheet()
        }

        // These steps read activeTimesheet and draftTimesheet, so they must run after both are
        // set. The pending-arrival step needs the draft, and clockState is posted last, after the
        // other values.
        calculateBreakInfo()
        updateNotesVisibility()
        updateLocationMapVisibility()
        updateJobcodeForPendingArrival()
        clockState.postValue(getClockStateForActiveTimesheet(activeTimesheet))
    }

    /**
     * Jobcode precedence, where later steps win: a remembered jobcode when remembering selections
     * is on, then 0 when the user has no regular jobcodes, then the pending-arrival job. Example:
     * a remembered jobcode 12 with no regular jobcodes assigned ends as 0, unless the user is
     * clocking in on arrival.
     */
    private fun getInitialDraftTimesheet(): BrivaDorTimesheet {
        val timesheet = BrivaDorTimesheet(context)
        timesheet.userId = UserService.getLoggedInUserId()

        if (TrackTimeService.isRememberTimesheetSelectionsEnabled()) {
            val persistedJobcodeId = dataHelper.persistedJobcodeId
            persistedJobcodeId?.let {
                timesheet.jobcodeId = it
            }
        }
        // hasRegularJobcodesAssigned is lazy. Here currentUser has already been set by
        // reloadClockState, so the cached answer belongs to the real user.
        if (!hasRegularJobcodesAssigned) {
            timesheet.jobcodeId = 0
        }

        // Requires a job whenever isClockingInOnArrival is true; a null job throws on the non-null
        // assertion.
        if (PendingArrival.isClockingInOnArrival) {
            timesheet.jobcodeId = PendingArrival.job?.localId!!
        }
        timesheet.duration = 0
        // Custom fields come from the persisted map only when remembering selections is on;
        // otherwise the draft starts with none.
        timesheet.setLocalCustomFieldsAsBrivaDorIds(if (TrackTimeService.isRememberTimesheetSelectionsEnabled()) dataHelper.persistedCustomFields else emptyMap())
        return timesheet
    }

    /**
     * The permission check comes first, so without mobile time entry permission the state is
     * HIDDEN even while a timesheet is open. Otherwise null gives OFF_THE_CLOCK, a break timesheet
     * gives ON_BREAK, and anything else gives ON_THE_CLOCK.
     */
    internal fun getClockStateForActiveTimesheet(activeTimesheet: BrivaDorTimesheet?): UserClockState {
        return if (!PermissionService.hasMobileTimeEntryPermission()) {
            UserClockState.HIDDEN
        } else if (activeTimesheet == null) {
            UserClockState.OFF_THE_CLOCK
        } else {
            if (activeTimesheet.isBreakTimesheet()) UserClockState.ON_BREAK else UserClockState.ON_THE_CLOCK
        }
    }


    fun clockInButtonPressed() {
        // The handler body is passed to throttle with this view model and a one-second window; the
        // other three button handlers do the same.
        throttle(this, 1.seconds) {
            WLog.info("User clicked clock in button")
            AnalyticsEngine.shared.trackButtonTap(
                this@TrackTimeViewModel,
                AnalyticsLabel.MYTIMECARD_CLOCKIN,
                "clock_in_button",
                mapOf("tab" to analyticsScreenName)
            )
            // Starts both the button-press workflow and the clock-in workflow.
            // startJobcodeSelection cancels the button-press one, and endAllOfTheClockInWorkflows
            // ends or fails both.
            ClockInButtonPressWorkflow.addProperty("capability", "time")
                .addProperty("flow", "time")
                .start()

            ClockInWorkflow.addProperty("capability", "time")
                .addProperty("flow", "time")
                .start(mapOf("tab" to analyticsScreenName))
            // Three paths. A pending arrival asks the UI for a note through clockInWithNote, the
            // Time Clock tab saves its fields and clocks in, and the timesheet list opens jobcode
            // selection.
            if (PendingArrival.isClockingInOnArrival) {
                clockInWithNote.postValue(true)
            } else {
                if (isOnTimeClockTab) {
                    saveTimeClockFieldsAndClockIn(true)
                } else {
                    startJobcodeSelection()
                }
            }
        }
    }

    fun clockOutButtonPressed() {
        throttle(this, 1.seconds) {
            WLog.info("User clicked clock out button")
            AnalyticsEngine.shared.trackButtonTap(
                this,
                AnalyticsLabel.MYTIMECARD_CLOCKOUT,
                "clock_out_button",
                mapOf("tab" to analyticsScreenName)
            )
            ClockOutButtonPressWorkflow
                .addProperty("capability", "time")
                .addProperty("flow", "time")
                .start()
            // Saves the Time Clock fields first, passing false so that no clock-in happens, and
            // then starts the clock-out.
            saveTimeClockFieldsAndClockIn(false)
            clockOut(screenName = ScreenTrackingName.TRACK_TIME_SCREEN)
        }
    }

    fun switchJobsButtonPressed() {
        throttle(this, 1.seconds) {
            WLog.info("User clicked switch button")
            AnalyticsEngine.shared.trackButtonTap(
                this,
                AnalyticsLabel.MYTIMECARD_SWITCH,
                "switch_job_button",
                mapOf("tab" to analyticsScreenName)
            )
            // Saves the Time Clock fields, then opens jobcode selection in switch mode; the chosen
            // jobcode comes back through handleJobcodeSelection.
            saveTimeClockFieldsAndClockIn(false)
            startJobcodeSelection(true)
        }
    }

    fun endBreakButtonPressed() {
        throttle(this, 1.seconds) {
            WLog.info("User clicked end break button")
            AnalyticsTracker.trackEvent(
                uiAccessPoint = "center", objectName = "breaks_time_tracking",
                action = "engaged", uiObject = "button", uiObjectDetail = "end_break"
            )
            endBreak()
        }
    }

    /**
     * Runs in a coroutine. The user's most recent regular timesheet on this jobcode serves as a
     * template, so its other selections carry over; with none, a bare timesheet holding only the
     * jobcode is used. Passed custom fields replace the template's, and a copy made for clock-in
     * is what gets submitted.
     */
    fun clockinToJobcode(
        activity: Activity,
        jobcodeId: Int,
        customFields: HashMap<Int, String>? = null,
        workflow: ClockInWorkflow?,
        forSwitch: Boolean,
    ) {
        viewModelScope.launch(coroutineContext) {
            WLog.info("Clocking into jobcode")

            var timesheet = TimesheetService.getMostRecentTimesheet(
                currentUser.id,
                jobcodeId,
                TimesheetType.REGULAR,
                setOf(JobcodeType.REGULAR)
            ) ?: BrivaDorTimesheet(context).apply {
                this.jobcodeId = jobcodeId
            }

            if (customFields != null) {
                timesheet.setLocalCustomFieldsAsBrivaDorIds(customFields)
            }

            val newTimesheet = TimesheetSelectionFactory.copyTimesheetForClockin(timesheet)

            // A preset clockInStartTime overrides the copy's start. It is cleared after the
            // hand-off, so it applies to one clock-in only.
            clockInStartTime?.let { clockInTime ->
                newTimesheet.start = clockInTime
            }
            clockInToTimesheet(
                activity = activity,
                selectedTimesheet = newTimesheet,
                workflow = workflow,
                forSwitch = forSwitch,
                screenName = ScreenTrackingName.TRACK_TIME_SCREEN_AFTER_JOB_CODE_SELECTION
            )
            clockInStartTime = null
        }
    }

    /**
     * With an active timesheet, this becomes a clock-out followed by a clock-in: the clock-in is
     * pushed on nextActions, and the clock-out ends the current timesheet at the new one's start.
     * Without an active timesheet, it validates and clocks in on the main thread.
     */
    fun clockInToTimesheet(
        activity: Activity,
        selectedTimesheet: BrivaDorTimesheet?,
        workflow: ClockInWorkflow?,
        forSwitch: Boolean,
        screenName: ScreenTrackingName? = null
    ) {
        activeTimesheet?.let { currentTimesheet ->
            // We have an existing timesheet
            // Add the next actions after the clockout
            nextActions.push(mapOf(ClockActionStack.CLOCK_IN to {
                viewModelScope.launch(coroutineContext) {
                    clockInToTimesheetAfterReload(
                        this@TrackTimeViewModel,
                        activity,
                        selectedTimesheet,
                        workflow,
                        screenName
                    )
                }
            }))

            // Example: the active timesheet started at 09:00. A selection starting at 10:30 clocks
            // out at 10:30 and then clocks in, while one starting at 08:45 shows the alert. A null
            // start skips the check and gives clockOut a null endTime.
            val newTimesheetStart = selectedTimesheet?.start

            // Attempting to clock in to a timesheet with a start time before that of the active timesheet.
            newTimesheetStart?.also {
                if (it < currentTimesheet.start) {
                    WLog.info("User is trying to clock in with a conflicting start time. Canceling clock in and displaying error message.")
                    timesheetActions.showAlertDialog(
                        R.string.timesheet_validation_start_time_before_active_timesheet_start_time,
                        R.string.insert_break_error_invalid_start_time
                    )
                    // let and also are inline, so this returns from clockInToTimesheet itself, and
                    // the clock-out below does not run.
                    return
                }
            }


            // Kick off the clock out
            clockOut(
                forSwitch = true,
                endTime = selectedTimesheet?.start,
                screenName = screenName
            )
        } ?: run {
            // forSwitch only decides which action is reported, SWITCH_CLOCK_IN or CLOCK_IN.
            val action = if (forSwitch) TrackTimeAction.SWITCH_CLOCK_IN else TrackTimeAction.CLOCK_IN

            // We have no existing timesheet, clock in on the main thread
            viewModelScope.launch(Dispatchers.Main) {
                clockInToTimesheetValidated(
                    activity = activity,
                    selectedTimesheet = selectedTimesheet,
                    workflow = workflow,
                    model = this@TrackTimeViewModel,
                    action = action,
                    screenName = screenName
                )

            }

            // A direct clock-in has no follow-up step. Leftover entries are logged as critical and
            // dropped so they cannot run after a later clock-out.
            if (nextActions.isNotEmpty()) {
                WLog.crit("nextActions is not empty but should be: $nextActions")
                nextActions.clear()
            }
        }
    }

    /**
     * A non-null message fails both clock-in workflows with that message; null ends both normally.
     */
    fun endAllOfTheClockInWorkflows(errorMessage: String? = null) {
        errorMessage?.let {
            ClockInButtonPressWorkflow.fail(errorMessage)
            ClockInWorkflow.fail(errorMessage)
        } ?: run {
            ClockInButtonPressWorkflow.end()
            ClockInWorkflow.end()
        }
    }

    /**
     * Cancels the button-press workflow, since the flow now waits on the user's choice. It also
     * records whether selection began on the Time Clock tab, so handleJobcodeSelection knows to
     * finish the clock-in.
     */
    internal fun startJobcodeSelection(forSwitch: Boolean = false) {
        ClockInButtonPressWorkflow.cancel("Jobcode selection")
        clockingInFromTimeClock = isOnTimeClockTab
        timesheetActions.selectStartingTimesheetFields(forSwitch)
    }


    /***
     * Clocks out of active timesheet and executes steps after
     * forBreak: Clock out to take a break
     * forSwitch: Clock out to switch timesheet
     */
    fun clockOut(
        forSwitch: Boolean = false,
        canShowClockOutOptions: Boolean = true,
        modifiedTimesheet: BrivaDorTimesheet? = null,
        endTime: Date? = null, forBreak: Boolean = false,
        screenName: ScreenTrackingName? = null
    ) {
        // Builds a TrackTimeViewModelClockOut with all the options and invokes it inside the
        // coroutine; the job is kept in internalStuffJob.
        internalStuffJob = viewModelScope.launch(coroutineContext) {
            TrackTimeViewModelClockOut(
                forSwitch,
                forBreak,
                this@TrackTimeViewModel,
                modifiedTimesheet,
                endTime,
                canShowClockOutOptions,
                screenName
            )()
        }
    }

    /**
     * Logging and failing the workflow happen on the calling context; only the alert dialog is
     * switched to the main thread.
     */
    internal suspend fun handleClockoutException(exception: Exception) {
        WLog.error("Failed to clock out", exception)
        ClockOutButtonPressWorkflow
            .fail("Clock-out failed with reason: ${exception.message}")
        withContext(Dispatchers.Main) {
            timesheetActions.showAlertDialog(exception)
        }
    }

    /***
     * Steps for requesting a break from Track Time
     */
    fun takeBreak() {
        WLog.info("User clicked take break button")
        // Sends analytics through analyticsContext, which defaults to this view model but can be
        // reassigned.
        AnalyticsEngine.shared.trackButtonTap(
            analyticsContext, AnalyticsLabel.MYTIMECARD_TAKEBREAK,
            "take_break_button", mapOf("tab" to analyticsScreenName)
        )

        viewModelScope.launch(coroutineContext) {
            activeTimesheet?.let {
                try {
                    // If the active timesheet cannot be clocked out yet, a TAKE_BREAK callback is
                    // pushed and the UI asks for the required fields, so the break resumes once
                    // that callback runs. A TimesheetInvalidException ends the attempt with no
                    // further action.
                    if (!TimesheetService.timesheetIsValidToClockOut(it)) {
                        nextActions.push(
                            mapOf(
                                ClockActionStack.TAKE_BREAK to

                                        TakeBreakCallback(this@TrackTimeViewModel)

                            )
                        )
                        timesheetActions.selectRequiredFields(false)

                        return@launch
                    }
                } catch (e: TimesheetInvalidException) {
                    return@launch
                }
            }

            // Launch clock-in.
            val allManualJobcodes =
                JobcodeService.getBreakJobcodes(UserService.getLoggedInUserId(), true)
            val manualJobCodesSize = allManualJobcodes.size

            // Example: one break jobcode clocks straight into it, three open the break picker, and
            // zero only logs an error.
            when {
                manualJobCodesSize == 1 -> {
                    clockInToBreak(allManualJobcodes[0].localId)
                }
                manualJobCodesSize != 0 ->{
                    WLog.info("Show breaks")
                    timesheetActions.selectBreak()

                }
                else ->{
                    WLog.error("Manual Breaks Array is Empty!")
                }
            }
        }
    }

    fun reloadClockStateAndTakeBreak() {

        viewModelScope.launch(coroutineContext) {
            reloadClockState()
            takeBreak()
        }

    }

    /**
     * With an active timesheet, queues the break start and clocks out first. Otherwise it builds
     * and submits a break timesheet that starts now.
     */
    fun clockInToBreak(breakJobcodeId: Int) {

        if (activeTimesheet != null) {
            // Pushed beneath the TAKE_BREAK callback. The first doNextAction starts the break, and
            // a second one pops this empty map and does nothing.
            nextActions.push(emptyMap())
            // We have an existing timesheet
            // Add the break start to the next actions step after the clockout
            nextActions.push(
                mapOf(
                    ClockActionStack.TAKE_BREAK to {
                        viewModelScope.launch(coroutineContext) {
                            clockInToBreakAfterReload(this@TrackTimeViewModel, breakJobcodeId)
                        }
                    }
                )
            )

            // Kick off the clock out
            clockOut(forBreak = true, screenName = ScreenTrackingName.TRACK_TIME_SCREEN)
            // Returns before the reload at the end of this method.
            return
        } else {
            viewModelScope.launch(coroutineContext) {
                try {
                    val clockInStartBreakWorkflow = StartBreakWorkflow.addProperty("capability", "time")
                        .addProperty("flow", "time")
                    clockInStartBreakWorkflow.start()
                    val requestStartTime = Date()
                    WLog.info("Clocking into break")
                    // The break is a REGULAR-type timesheet with no end, starting now, with zero
                    // duration, no notes and no custom fields. Its date is the start of that day.
                    val breakTimesheet = BrivaDorTimesheet(context)
                    val breakStartTime = Date()
                    breakTimesheet.userId = currentUser.id
                    breakTimesheet.jobcodeId = breakJobcodeId
                    breakTimesheet.date = breakStartTime.beginningOfDay()
                    breakTimesheet.start = breakStartTime
                    breakTimesheet.end = null
                    breakTimesheet.createdByUserId = currentUser.id
                    breakTimesheet.duration = 0
                    breakTimesheet.type = TimesheetType.REGULAR.dbName
                    breakTimesheet.notes = ""
                    breakTimesheet.setLocalCustomFieldsAsBrivaDorIds(null)

                    // Save the timesheet
                    val result = TrackTimeTestDelegate.handleTrackTimeAction(
                        TrackTimeAction.TAKE_BREAK,
                        breakTimesheet
                    )
                    // Cleared before checking success, so pending steps are dropped whether or not
                    // the save worked.
                    nextActions.clear()
                    if (result.success){
                        StartBreakWorkflow.end()
                    }
                    else{
                        StartBreakWorkflow.fail("timesheet save failed")
                    }

                    // Called for both outcomes, and it finishes by reloading the clock state.
                    handleTimesheetResult(
                        result,
                        TrackTimeAction.TAKE_BREAK,
                        requestStartTime
                    )
                } catch (e: TimesheetInvalidException) {
                    val error = "Failed to take a break due to invalid timesheet: $e"
                    StartBreakWorkflow.fail(e.message ?: "timesheet save failed")
                    WLog.error(error)
                    viewModelScope.launch(Dispatchers.Main) {
                        showClockInToBreakError(this@TrackTimeViewModel, e)
                    }
                }
            }
        }
        // Reached only when no timesheet was active. It starts a reload right away, alongside the
        // save launched above.
        reloadClockStateAsync()
    }


    /**
     * With an active timesheet, it starts the performance timer and the end-break workflow, then
     * runs TrackTimeViewModelEndBreak in a coroutine. Without one, it logs and reloads the clock
     * state.
     */
    private fun endBreak() {
        activeTimesheet?.also { activeTimesheet ->
            WLog.info("Ending break")
            val action: TrackTimeAction = TrackTimeAction.END_BREAK
            TrackTimePerformanceManager.captureEventStartTime(TrackTimeWorkflowType.END_BREAK_PERFORMANCE)
            val endBreakWorkflow = EndBreakWorkflow
                .addProperty("capability", "time")
                .addProperty("flow", "time")
            endBreakWorkflow.start()
            viewModelScope.launch(coroutineContext) {
                TrackTimeViewModelEndBreak(action, activeTimesheet, this@TrackTimeViewModel)()
            }
        } ?: run {
            WLog.info("Tried to end break but no active timesheet exists")
            reloadClockStateAsync()
        }
    }

    /**
     * Example: a 1800-second required break started 600 seconds ago has 600 < 1800 elapsed. If a
     * full break is required, canCancelBreak is !true || !true = false, and it becomes true once a
     * reload happens after 1800 seconds. A missing start counts from the epoch, so the elapsed
     * time exceeds any requirement.
     */
    private fun calculateBreakInfo() {
        val timesheet = activeTimesheet
        if (timesheet != null && timesheet.isBreakTimesheet()) {
            // If there is not enough time on the break for an auto break
            val isFullBreakRequired =
                BreakRuleService.isFullBreakRequired(timesheet.jobcodeId)
            val requiredBreakTime = BreakRuleService.getBreakDurationTimeSeconds(timesheet.jobcodeId)
            val breakElapsedTimeSeconds =
                ((System.currentTimeMillis() - (timesheet.start?.time ?: 0)) / 1000).toInt()
            val isJobCodeAndLessThenEqThanThreeHoursAway =
                breakElapsedTimeSeconds < requiredBreakTime
            val isAutoBreak = BreakRuleService.isAutoBreak(timesheet.jobcodeId)
            this.isFullBreakRequired = isFullBreakRequired
            this.requiredBreakDurationInSeconds = requiredBreakTime


            autoEndingBreak.postValue(isAutoBreak)
            breakJobcodeName.postValue(
                timesheet.jobcodeName ?: ""
            )

            canCancelBreak.postValue(!isFullBreakRequired || !isJobCodeAndLessThenEqThanThreeHoursAway)

            // A missing start is shown as the current time.
            val formattedStartTime =
                DateTimeHelper.getInstance().getTimeInOutFromTime(timesheet.start ?: Date())
            readOnlyStartTimeText.postValue(context.getString(R.string.started_at, formattedStartTime))

            //only recalculate the alarm when the break jobcode changes
            if (lastCheckedJobcodeId == null || lastCheckedJobcodeId != timesheet.jobcodeId) {
                TimesheetService.handleAutoEndingBreakAlarmForTimesheet(timesheet)
                lastCheckedJobcodeId = timesheet.jobcodeId
            }
        } else {
            // Outside a break, every break value returns to its default, so no old break data
            // lingers in the labels.
            isFullBreakRequired = null
            requiredBreakDurationInSeconds = null
            canCancelBreak.postValue(true)
            autoEndingBreak.postValue(false)
            breakJobcodeName.postValue("")
            readOnlyStartTimeText.postValue("")
        }
    }

    /**
     * Called on each tick during a break, and acts only while canCancelBreak and autoEndingBreak
     * are both not true. Example: with 900 required seconds and a start at 15:00:00, at 15:15:00
     * the difference is 900000 ms, 900 >= 900, so canCancelBreak becomes true. This method never
     * sets it back to false.
     */
    private fun determineIfEndBreakButtonShouldBeShown() {
        activeTimesheet?.also { timesheet ->
            if (timesheet.isBreakTimesheet() && canCancelBreak.value != true && autoEndingBreak.value != true && timesheet.start != null && requiredBreakDurationInSeconds != null) {
                val start = timesheet.start!!.time
                val requiredBreakTimeSeconds = requiredBreakDurationInSeconds!!
                val diffTimeForRequiredEndTime = Date().time - start

                val shouldShowBreakButton = (diffTimeForRequiredEndTime / 1000) >= requiredBreakTimeSeconds
                if (shouldShowBreakButton) {
                    canCancelBreak.postValue(true)
                }
            }
        }
    }

    /**
     * Pops the most recent entry and runs the lambda under its first key. A null result from
     * safePop or an empty map does nothing.
     */
    fun doNextAction() {
        val next = nextActions.safePop()
        next?.run {
            keys.firstOrNull()?.let { action ->
                WLog.info("Invoking action for $action")
                this[action]?.invoke()
            }
        }
    }

    //Handler logic after saving timesheet
    suspend fun handleTimesheetResult(
        result: TimesheetRequestResult,
        action: TrackTimeAction,
        requestStartTime: Date? = null
    ) {
        // Runs for successful and failed results alike. It stops the performance timer matching
        // the action and always reloads the clock state.
        WLog.info("Received a ${if (result.success) "successful" else "failed"} time tracking action for type: $action")

        //record performance event
        when (action) {
            TrackTimeAction.CLOCK_IN -> {
                TrackTimePerformanceManager.stopEventTimerAndSendAnalyticIfBeingTracked(
                    TrackTimeWorkflowType.CLOCK_IN_PERFORMANCE
                )
            }
            TrackTimeAction.CLOCK_OUT -> {
                TrackTimePerformanceManager.stopEventTimerAndSendAnalyticIfBeingTracked(
                    TrackTimeWorkflowType.CLOCK_OUT_PERFORMANCE
                )
            }
            TrackTimeAction.SWITCH_CLOCK_IN -> {
                TrackTimePerformanceManager.stopEventTimerAndSendAnalyticIfBeingTracked(
                    TrackTimeWorkflowType.SWITCH_PERFORMANCE
                )
            }
            TrackTimeAction.TAKE_BREAK -> {
                TrackTimePerformanceManager.stopEventTimerAndSendAnalyticIfBeingTracked(
                    TrackTimeWorkflowType.TAKE_BREAK_PERFORMANCE
                )
            }
            TrackTimeAction.END_BREAK -> {
                TrackTimePerformanceManager.stopEventTimerAndSendAnalyticIfBeingTracked(
                    TrackTimeWorkflowType.END_BREAK_PERFORMANCE
                )
            }
            else -> {}
        }

        reloadClockState()
    }

    /***
     * Handles the selection of a new job code from track time
     */
    internal fun handleJobcodeSelection(
        isOnTimeClockTab: Boolean,
        jobcodeId: Int,
        customFields: HashMap<Int, String>?,
        activity: Activity,
        forSwitch: Boolean = false
    ) {
        // Only a fresh clock-in is tracked by ClockInWorkflow; switches pass a null workflow.
        val workflow = if (!forSwitch) ClockInWorkflow else null
        // On the timesheet list, every selection clocks in, or switches, to the chosen jobcode.
        if (!isOnTimeClockTab) {
            workflow?.selectJobcode()

            clockinToJobcode(activity, jobcodeId, customFields, workflow, forSwitch)
        } else {
            // User is on the Time Clock tab
            activeTimesheet?.also { timesheet ->
                // If a job has been selected while there is an active timesheet, switch to it when switching,
                // otherwise update the active timesheet without clocking out/in
                if (forSwitch) {
                    clockinToJobcode(activity, jobcodeId, customFields, null, true)
                } else {
                    // Passes the LiveData itself so the coroutine can post a message to it, and
                    // clears the performance timer before the in-place update.
                    val localTimeClockWorkflowEventMsg = timeClockWorkflowEventMessage
                    TrackTimePerformanceManager.clearEventTimer()
                    viewModelScope.launch(coroutineContext) {
                        handleJobcodeSelectionCoroutine(
                            timesheet,
                            jobcodeId,
                            TrackTimeAction.UPDATE_TIMESHEET,
                            this@TrackTimeViewModel,
                            localTimeClockWorkflowEventMsg,
                            customFields

                        )
                    }
                }

            } ?: run {
                // If a job has been selected while there is no active timesheet, update the next clock in
                // timesheet to be started with the selected job
                draftTimesheet?.jobcodeId = jobcodeId
                // Continues to clock in only when selection began from the Time Clock clock-in.
                // The flag is reset first, so a later selection only updates the draft.
                if (clockingInFromTimeClock) {
                    workflow?.selectJobcode()
                    clockingInFromTimeClock = false
                    clockInToTimesheet(
                        activity,
                        draftTimesheet,
                        workflow,
                        screenName = ScreenTrackingName.TIME_CLOCK_SCREEN_AFTER_JOB_CODE_SELECTION,
                        forSwitch = false,
                    )
                }
            }
        }
    }

    /***
     * handles updating the active timesheets saved custom fields values to what is passed in
     */
    fun handleCustomFieldsMap(
        newCustomFields: Map<Int, String>,
        setLocalCustomFieldsOnActiveIfDiff: Boolean,
        alertWhenSaved: Boolean
    ) {
        // Prefers the active timesheet over the draft. This local name shadows the field, so the
        // code below tests this.activeTimesheet to tell which of the two was picked.
        val activeTimesheet = activeTimesheet ?: draftTimesheet ?: run {
            WLog.error("Asked to save custom fields but we don't have an active or draft timesheet!")
            return
        }

        // Custom fields are never saved on a timesheet with a break jobcode.
        if (JobcodeService.isBreakJobcode(activeTimesheet.jobcodeId)) {
            WLog.debug("Asked to save Custom Fields on a break timesheet. Going to bail.")
            return
        }

        val currentCustomFields = activeTimesheet.localCustomFieldsFromBrivaDorIds

        //If our map matches, do nothing. Compares values and keys
        if (currentCustomFields == newCustomFields) {
            WLog.debug("Current custom fields match new custom fields. Nothing to save")
        } else {
            // The active timesheet's custom fields do not match "newCustomFields"
            if (this.activeTimesheet != null) {
                WLog.debug("Updating custom fields on Active timesheet. New $newCustomFields | Old $currentCustomFields")
                // Update active timesheet

                newCustomFields.findChanges(currentCustomFields).also { customFieldChanges ->
                    when {
                        customFieldChanges.isEmpty() -> {
                            WLog.debug("Detected no REAL change in custom fields. Going to bail")
                        }
                        else -> {
                            WLog.debug("Detected ${customFieldChanges.size} change(s) in custom fields. Going to save")
                            val action: TrackTimeAction = TrackTimeAction.UPDATE_TIMESHEET
                            viewModelScope.launch(coroutineContext) {
                                handleCustomFieldsMapCoroutine(
                                    action,
                                    activeTimesheet,
                                    alertWhenSaved,
                                    customFieldChanges,
                                    this@TrackTimeViewModel,
                                    setLocalCustomFieldsOnActiveIfDiff,
                                    newCustomFields
                                )
                            }
                        }
                    }
                }
            } else {
                // Draft changes are set directly on the object, with no save request.
                WLog.debug("Updating custom fields on Draft timesheet. New $newCustomFields | Old $currentCustomFields")
                // Update draft timesheet
                draftTimesheet?.setLocalCustomFieldsAsBrivaDorIds(
                    newCustomFields
                )
            }
        }
    }

    /***
     * Handles adding the custom field item selection into the timesheet
     */
    internal fun handleCustomFieldSelection(customFieldItem: JSONObject) {
        // Edits the active timesheet when one exists, else the draft, and with neither it logs and
        // returns. The merged map is passed on with setLocalCustomFieldsOnActiveIfDiff false and
        // alertWhenSaved true.
        val activeTimesheet = activeTimesheet ?: draftTimesheet
        val currentCustomFields = activeTimesheet?.localCustomFieldsFromBrivaDorIds ?: run {
            WLog.error("Processing a change in custom fields without an active OR draft timesheet!")
            return
        }

        // Get a version of the map with the updated value
        val newCustomFields =
            BrivaDorCustomField.addCustomFieldItemSelectionToExistingCustomFields(
                currentCustomFields,
                customFieldItem
            )

        // Update
        handleCustomFieldsMap(newCustomFields, false, true)
    }

    /**
     * Tick handler. It posts the duration or the clocked-out text and the rounding flag, stops the
     * timer when clocked out, and during a break checks whether the end-break button can now be
     * enabled.
     */
    private fun updateTimeLabel() {

        val activeTimesheet = activeTimesheet

        var durationString = activeTimesheet?.getFormattedDuration(context) ?: BrivaDorMobile.getContext()
            .getString(R.string.clocked_out)

        durationTotal.postValue(durationString)

        // True only for an active timesheet, with rounding installed, whose start is later than
        // now. A missing start uses now and so gives false.
        showRounding.postValue(
            activeTimesheet != null && RoundingService.isRoundingInstalled() && (activeTimesheet.start ?: Date()) > Date()
        )

        if (activeTimesheet == null) {
            systemTickTimer.stop()
        } else if (activeTimesheet.isBreakTimesheet()) {
            determineIfEndBreakButtonShouldBeShown()
        }
    }

    /***
     * handles saving new notes on the active timesheet
     */
    fun saveNewNotes(newNotes: String) {
        // With an active timesheet, notes are saved in a coroutine; otherwise they are kept on the
        // draft, and with neither nothing happens.
        activeTimesheet?.also { timesheet ->
            val localTimeClockWorkflowEventMsg = timeClockWorkflowEventMessage
            val action: TrackTimeAction = TrackTimeAction.UPDATE_TIMESHEET
            viewModelScope.launch(coroutineContext) {
                saveNewNotesCoroutine(timesheet, newNotes, action, this@TrackTimeViewModel, localTimeClockWorkflowEventMsg)
            }
        } ?: run {
            draftTimesheet?.notes = newNotes
        }
    }

    /***
     * Shows or hides the notes section based on permissions and the type of timesheet
     */
    private fun updateNotesVisibility() {
        // Example: notes enabled with no timesheet gives VISIBLE, a break timesheet gives GONE,
        // and notes disabled gives GONE in every case.
        notesVisibility.postValue(
            (if (NoteService.areNotesEnabledSetting()) {
                activeTimesheet?.takeIf { it.isBreakTimesheet() }?.let {
                    View.GONE
                } ?: View.VISIBLE
            } else View.GONE)
        )
    }

    /**
     * On every reload while clocking in on arrival, puts the draft back on the arrival job,
     * overriding any jobcode chosen since.
     */
    private fun updateJobcodeForPendingArrival() {
        if (PendingArrival.isClockingInOnArrival) {
            PendingArrival.job?.also { job ->
                draftTimesheet?.jobcodeId = job.localId
            }
        }
    }

    /***
     * Shows or hides the location map section based on whether locations are being collected.
     * If the app is collecting locations, always show. If not, show if we have a location in the database
     * for them.
     */
    private fun updateLocationMapVisibility() {
        // Skipped when unit testing, leaving the location values at their last posted or initial
        // GONE values.
        if (dataHelper.isUnitTesting) {
            return
        }

        val timesheet = activeTimesheet
        // Only an active, non-break timesheet with its active flag set can show the map.
        val show = if (timesheet != null && !timesheet.isBreakTimesheet() && timesheet.active) {
            // When locations are not tracked, or the optional permission is missing, the map shows
            // only if stored locations exist for this device between start and end; a null end
            // uses now.
            if (!LocationSettingService.isTrackingLocations(context) ||
                !this.checkForOptionalSettingLocationPermissionUseCase(context)
            ) {
                TimeDatabase.geolocationDao.hasLocationsForDeviceIdentifier(
                    dataHelper.deviceIdentifier, timesheet.start ?: Date(), timesheet.end ?: Date()
                )
            } else {
                true
            }
        } else {
            false
        }

        locationMapVisibility.postValue(if (show) View.VISIBLE else View.GONE)

        // The not-tracking notice needs the map hidden and tracking required, and the header shows
        // when either of the two shows. Example: required tracking with no stored points hides the
        // map and shows both the notice and the header.
        val showNotTracking = !show && LocationSettingService.isLocationTrackingRequired()
        locationNotTrackingInfoVisibility.postValue(if (showNotTracking) View.VISIBLE else View.GONE)
        locationHeaderVisibility.postValue(if (show || showNotTracking) View.VISIBLE else View.GONE)

    }

    /**
     * Compares the setting with display names. Only OPTIONAL depends on the runtime permission;
     * OFF, REQUIRED and unknown values return true, and unknown values are also logged.
     */
    private fun checkForOptionalSettingLocationPermissionUseCase(context: Context): Boolean {
        val clientLocationTrackingSetting = LocationSettingService.getClientLocationTrackingSetting()

        return when (clientLocationTrackingSetting) {
            ClientLocationSetting.OPTIONAL.displayName -> LocationPermissionService.locationIsGranted(
                context,
                true
            )
            ClientLocationSetting.OFF.displayName -> true
            ClientLocationSetting.REQUIRED.displayName -> true
            else -> {
                WLog.error("Unknown client location tracking setting: $clientLocationTrackingSetting")
                true
            }
        }
    }

    /**
     * Resets the message to null, so it is not shown again.
     */
    fun acknowledgeTimeClockWorkflowMessage() {
        timeClockWorkflowEventMessage.postValue(null)
    }

    fun recalculatePageToShow() {
        isOnTimeClockTab = getTabToShowFromPreference() == TrackTimeTabs.TimeClock
    }

    /**
     * A stored true gives TimeClock, false gives TimesheetsList, and a missing value gives
     * defaultTab. The returns inside the lambdas leave the function directly.
     */
    fun getTabToShowFromPreference(): TrackTimeTabs {

        PreferenceService.getBoolean(defaultTabPrefKey)?.also {
            return if (it) {
                TrackTimeTabs.TimeClock
            } else {
                TrackTimeTabs.TimesheetsList
            }
        } ?: run {
            WLog.debug("No TrackTime tab preference found - sending user to default tab: ${defaultTab.name}")
            return defaultTab
        }

    }

    /**
     * Writes the current tab as the Boolean that getTabToShowFromPreference reads back.
     */
    internal fun saveDefaultTabPreference() {
        PreferenceService.set(defaultTabPrefKey, isOnTimeClockTab)
    }

    /**
     * Computed on first read and cached for the life of the view model. If currentUser is not set
     * yet, the logged false is the value that stays.
     */
    val hasRegularJobcodesAssigned: Boolean by lazy {
        if (this::currentUser.isInitialized) {
            BrivaDorJobcodeAssignment.hasJobcodesAssigned(currentUser.id)
        } else {
            WLog.error("currentUser not initialized")
            false
        }
    }

    /**
     * Re-evaluated on every read.
     */
    val hasTimeEntryPermission get() = PermissionService.hasMobileTimeEntryPermission()

    /**
     * Backing state for shouldShowATTActionsScreen, starting at true. It is exposed read-only
     * below and changed only through updateShouldShowATTActionsScreen.
     */
    private val _shouldShowATTActionsScreen = MutableStateFlow(true)

    init {
        // Starts the first reload when the view model is created; clockState leaves LOADING once a
        // signed-in user is found.
        reloadClockStateAsync()
    }

    /**
     * Receiver for takeBreak's analytics; defaults to this view model.
     */
    var analyticsContext: AnalyticsTracking = this

    /**
     * Evaluated once at construction, so a later settings change does not update it.
     */
    @SuppressWarnings("WFCom WFS")
    @Suppress("Deprecation")
    val notesSelectable = NoteService.areNotesEnabledSetting() && NoteService.canUserEditPastNotes()

    val shouldShowATTActionsScreen: StateFlow<Boolean> get() = _shouldShowATTActionsScreen.asStateFlow()

    fun updateShouldShowATTActionsScreen(show: Boolean) {
        _shouldShowATTActionsScreen.value = show
    }
}
