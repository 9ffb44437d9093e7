/*
 * Backs a read-only timesheet screen for one stored timesheet, looked up by local id, and throws
 * IllegalStateException during construction if no timesheet has that id. The init block copies the
 * record's start, end, notes, duration and type into observable values, and reads approval and
 * submission state for the owning user. While the user is on a break, a once-per-second timer
 * refreshes a break label, and cancelUpdateTimeLabel stops it. Note edits update both the
 * observable and the record itself, and saveTimesheet writes the record through the manual or the
 * regular save path, depending on whether it is a duration timesheet.
 */
package com.brivador.android.rtb.modules.timesheetCrud

import android.text.format.DateUtils

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.breaks.BreakRuleService
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.jobcode.JobcodeService
import com.brivador.android.rtb.modules.jobcode.JobcodeType
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode
import com.brivador.android.rtb.modules.location.LocationSettingService
import com.brivador.android.rtb.modules.permissions.PermissionService
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheetException
import com.brivador.android.rtb.modules.timesheet.calculateDurationSeconds
import com.brivador.android.rtb.modules.timesheet.TimesheetDao
import com.brivador.android.rtb.modules.timesheet.TimesheetInvalidException
import com.brivador.android.rtb.modules.timesheet.TimesheetService
import com.brivador.android.rtb.modules.timesheet.TimesheetType
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.Flags
import com.brivador.android.utils.extensions.KtLiveData
import com.brivador.android.utils.helpers.AlertDialogHelper
import com.brivador.android.utils.helpers.DateTimeHelper
import com.brivador.android.utils.helpers.BrivaDorDataHelper
import com.brivador.android.utils.helpers.UIHelperKt.getHoursMinutesSecondsLabelFromDuration
import com.brivador.android.utils.toLocalDate

import java.util.Date
import java.util.Timer

import kotlin.concurrent.timer
import kotlin.time.Duration.Companion.hours

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ReadOnlyTimesheetViewModel(val localTimesheetId: Int) : ViewModel() {

    private val context by lazy { BrivaDorMobile.getContext() }
    /**
     * Handle to the running label timer, kept so that a new timer can cancel the previous one; it
     * stays null until a timer is first started.
     */
    var updateTimeLabel: Timer? = null
    private val dataHelper: BrivaDorDataHelper by lazy { BrivaDorDataHelper(context) }
    private val dateTimeHelper: DateTimeHelper by lazy { DateTimeHelper.getInstance() }
    /**
     * Holds -1 only until init sets it to the timesheet's user, or to the logged-in user when the
     * record has no user.
     */
    var timesheetUserId = -1
    val isTimesheetEdited = KtLiveData(false)
    val areNotesDirty = KtLiveData(false)
    /**
     * Records which fields were edited in this session; setNewNotes adds "note", and adding it
     * again has no effect because this is a set.
     */
    val editedFields = mutableSetOf<String>()

    val currentTimesheet = TimesheetDao.findById(localTimesheetId)
        ?: throw IllegalStateException("Unable to find timesheet with local id $localTimesheetId")

    /**
     * Default before init overwrites it: 9 AM today once 9 AM has passed, otherwise now. At 8:15
     * it gives 8:15, at 11:00 it gives 9:00. Init touches this value first, so the default exists
     * only briefly.
     */
    val startDate by lazy {
        val defaultStartHour = 9
        val defaultStartDateFallback = dateTimeHelper.getTodaysDateAtHour(defaultStartHour)
        WLog.info("Initializing startDate to the default value 9AM (if it's not 9AM yet, then current time)")
        KtLiveData(
            if (defaultStartDateFallback.before(Date())) {
                defaultStartDateFallback
            } else {
                Date()
            }
        )
    }

    /**
     * Same rule as startDate with a 5 PM default, and it is also overwritten by init with the
     * record's end or the current time.
     */
    val endDate by lazy {
        val defaultEndHour = 17
        val defaultEndDateFallback = dateTimeHelper.getTodaysDateAtHour(defaultEndHour)
        WLog.info("Initializing endDate to the default value 5PM (if it's not 5PM yet, then current time)")
        KtLiveData(
            if (defaultEndDateFallback.before(Date())) {
                defaultEndDateFallback
            } else {
                Date()
            }
        )
    }

    val jobcodeName by lazy {
        val nullSafeJobcodeNameString = currentTimesheet.jobcodeName
        // An empty jobcode name is shown as the shift_total string.
        nullSafeJobcodeNameString.ifEmpty { context.getString(com.brivador.android.hammerhead.R.string.shift_total) }
    }

    val isDurationTimesheet = KtLiveData(false)
    /**
     * Starts at 8 hours (28800 seconds) until init replaces it with the record's duration; it is
     * read only for duration timesheets.
     */
    private val durationInSeconds = KtLiveData(8.hours.inWholeSeconds.toInt())

    val timesheetNotes = KtLiveData("")

    val parentJobcodeName by lazy { BrivaDorJobcode.getParentJobcode(currentTimesheet.jobcodeId) }

    val isBreakTimesheet by lazy {
        JobcodeService.isJobcodeOfType(currentTimesheet.jobcodeId, JobcodeType.breaks)
    }

    val isTimeOffTimesheet by lazy {
        JobcodeService.isJobcodeOfType(currentTimesheet.jobcodeId, JobcodeType.timeOff)
    }

    val showRequiredBreakCard = KtLiveData(false)
    val breakDurationDesc = KtLiveData("")

    val shouldShowLocationFragment by lazy {
        // Reads isDurationTimesheet.value, so it gives the right answer only when first accessed
        // after init has set that value.
        val isRegularTimesheet = !isBreakTimesheet && !isDurationTimesheet.value!! && !isTimeOffTimesheet
        // A missing start or end is replaced by the current time when the location window is
        // checked.
        val hasLocations = TimeDatabase.geolocationDao.hasLocationsForDeviceIdentifier(
            BrivaDorDataHelper.getDeviceIdentifierBetter(),
            currentTimesheet.start ?: Date(),
            currentTimesheet.end ?: Date())
        // check for tracking locations based on org setting or geolocationList
        isRegularTimesheet && (LocationSettingService.isTrackingLocations(context) || hasLocations)
    }

    private val breakDuration by lazy { BreakRuleService.getBreakDurationTimeSeconds(currentTimesheet.jobcodeId) }

    /**
     * Break end in epoch milliseconds: start plus breakDuration seconds × 1000. A start of 10:00
     * with 1800 seconds ends at 10:30. A missing start counts as epoch 0.
     */
    private val endDateOfBreak by lazy { Date((currentTimesheet.start?.time ?: 0L) + breakDuration * 1000) }
    var isTimesheetApproved = false
    var isTimesheetSubmitted = false

    init {

        timesheetUserId =
            currentTimesheet.userId ?: UserService.getLoggedInUserId()
        // Approval and submission are looked up by the timesheet's local date as a string.
        isTimesheetApproved =
            UserService.isUserTimeApproved(timesheetUserId, currentTimesheet.date.toLocalDate().toString())
        isTimesheetSubmitted =
            UserService.isUserTimeSubmitted(timesheetUserId, currentTimesheet.date.toLocalDate().toString())

        startDate.value = currentTimesheet.start ?: Date()
        endDate.value = currentTimesheet.end ?: Date()
        timesheetNotes.value = currentTimesheet.notes
        durationInSeconds.value = currentTimesheet.duration
        isDurationTimesheet.value = currentTimesheet.type == TimesheetType.MANUAL.dbName
        // Duration timesheets have no real clock-in time, so the start shows the timesheet's date
        // instead.
        if (isDurationTimesheet.value == true) {
            startDate.value = currentTimesheet.date ?: Date()
        }
        // The card appears only for an active break whose jobcode requires a full break and which
        // has at least one whole second left. Integer division makes 999 ms remaining equal 0,
        // which hides the card.
        showRequiredBreakCard.value = isBreakTimesheet && BreakRuleService.isFullBreakRequired(
            currentTimesheet.jobcodeId
        ) && currentTimesheet.active && (endDateOfBreak.time - System.currentTimeMillis()) / 1000 > 0

        // Fills the label right away so it is not blank until the first timer tick.
        if (isOnActiveBreak()) {
            updateTimeLabel()
            refreshBreakTimeToDisplay()
        }

    }

    fun getTimeInDateText(): String {
        // A start date of today shows as "Today, <month day>". Any other date uses the short date,
        // with the year added only outside the current year.
        val shouldShowDayOfWeek = !DateUtils.isToday(startDate.value!!.time)
        val isCurrentYear = DateTimeHelper.isDateInCurrentYear(startDate.value!!)
        return if (shouldShowDayOfWeek) {
            dateTimeHelper.getPrettyShortDateString(startDate.value!!, !isCurrentYear)
        } else {
            context.resources.getString(com.intuit.time.R.string.today_string) + ", " + dateTimeHelper.getMonthAndDayString(startDate.value!!)
        }
    }

    fun getTimeInTimeText(): String {
        return dateTimeHelper.getTimeInOutFromTime(startDate.value!!)
    }

    fun getTimeOutTimeText(): String {
        return dateTimeHelper.getTimeInOutFromTime(endDate.value!!)
    }

    /**
     * Duration timesheets format the stored seconds; the others compute the total from start and
     * end.
     */
    fun getTotalTimeText(): String {
        return if (isDurationTimesheet.value!!) {
            DateTimeHelper.getDisplayFormattedHoursMinutesString(context, durationInSeconds.value!!)
        } else
            dateTimeHelper.getTotalTime(startDate.value!!, endDate.value!!)
    }

    fun isOnActiveBreak(): Boolean {
        return TimesheetService.isOnBreak(timesheetUserId)
    }

    fun setNewNotes(newNotes: String) {
        // postValue lets this run off the main thread. The record's notes change in memory right
        // away but are stored only when saveTimesheet runs.
        timesheetNotes.postValue(newNotes)
        isTimesheetEdited.postValue(true)
        areNotesDirty.postValue(true)
        editedFields.add("note")
        WLog.info("Notes were updated, " +
            "updating currentTimesheet's notes to '$newNotes'")
        currentTimesheet.notes = newNotes
    }

    private fun startUpdateTimeLabel() {
        cancelUpdateTimeLabel()
        // A non-daemon timer with a 1000 ms period. Each tick launches a coroutine in
        // viewModelScope, which is cancelled when the ViewModel is cleared.
        updateTimeLabel = timer(
            name = "readOnlyTimeUpdate",
            daemon = false,
            startAt = Date(),
            period = 1_000
        ) {
            viewModelScope.launch {
                // kick off the updateTimeLabel on the next second
                delay((((System.currentTimeMillis() + 999) / 1000) * 1000) - System.currentTimeMillis())
                updateTimeLabel()
            }
        }
    }

    fun cancelUpdateTimeLabel() {
        // A cancelled Timer cannot be restarted, so startUpdateTimeLabel always creates a new one.
        updateTimeLabel?.cancel()
    }

    fun refreshBreakTimeToDisplay() {
        if (isOnActiveBreak()) {
            startUpdateTimeLabel()
        } else {
            cancelUpdateTimeLabel()
        }
    }

    /**
     * In required-break mode it counts down to endDateOfBreak. Otherwise, while on break, it shows
     * the elapsed break duration.
     */
    internal fun updateTimeLabel() {
        // check for required break timesheet
        if (showRequiredBreakCard.value!!) {
            // Seconds left, truncated. Once negative, the card is hidden and the label shows 0
            // rather than a negative value.
            var timeRemaining = (endDateOfBreak.time - System.currentTimeMillis()) / 1_000
            // if run out of remaining break time hide this card
            if (timeRemaining < 0) {
                showRequiredBreakCard.postValue(false)
                timeRemaining = 0L
            }
            val labelTimeStr = getHoursMinutesSecondsLabelFromDuration(context, timeRemaining.toInt(), true, true)
            breakDurationDesc.postValue(labelTimeStr)
        } else {
            if (isOnActiveBreak()) {
                // have a regular on active break timesheet
                val timeToDisplay = calculateDurationSeconds(currentTimesheet)
                val labelTimeStr = getHoursMinutesSecondsLabelFromDuration(context, timeToDisplay, true, true)
                breakDurationDesc.postValue(labelTimeStr)
            }
        }
    }

    fun endBreak() {
        // Ends the break at the current time for this timesheet's local id.
        dataHelper.endBreak(currentTimesheet.localId, true, Date(), AlertDialogHelper())
    }

    @Throws(TimesheetInvalidException::class, BrivaDorTimesheetException::class)
    fun saveTimesheet(): Boolean {
        // Users without edit permission who own the timesheet save with the notes-edited action,
        // and everyone else saves with the full edit action. The manual path checks ownership by
        // local id, while the regular path compares user ids with a null owner counted as the
        // logged-in user.
        val loggedInUserId = UserService.getLoggedInUserId()
        val currentTimesheetUserId = currentTimesheet.userId ?: loggedInUserId
        val timesheetSaveResult: Int
        if (isDurationTimesheet.value!!) {
            timesheetSaveResult = BrivaDorTimesheet.saveManualTimesheet(
                currentTimesheet.localId,
                currentTimesheet.userId,
                currentTimesheet.jobcodeId,
                startDate.value,
                currentTimesheet.localCustomFieldsFromBrivaDorIds,
                durationInSeconds.value,
                timesheetNotes.value,
                if (!PermissionService.canEditTimesheets(loggedInUserId) &&
                    BrivaDorTimesheet.doesTimesheetBelongToLoggedInUser(currentTimesheet.localId))
                    Flags.FLAG_SAVE_TIMESHEET_ACTION_NOTES_EDITED else Flags.FLAG_SAVE_TIMESHEET_ACTION_EDIT)
        } else {
            val typeOfTimeResource = if (!PermissionService.canEditTimesheets(loggedInUserId) &&
                currentTimesheetUserId == loggedInUserId)
                Flags.FLAG_SAVE_TIMESHEET_ACTION_NOTES_EDITED else Flags.FLAG_SAVE_TIMESHEET_ACTION_EDIT
            timesheetSaveResult = BrivaDorTimesheet.saveRegularTimesheet(
                currentTimesheet.localId,
                currentTimesheet.userId,
                currentTimesheet.jobcodeId,
                startDate.value,
                if (!currentTimesheet.active) endDate.value else null,
                currentTimesheet.localCustomFieldsFromBrivaDorIds,
                timesheetNotes.value,
                typeOfTimeResource,
                currentTimesheet.mTime ?: Date()
            )
        }
        // A positive result means success; otherwise this logs critically and returns false.
        // TimesheetInvalidException and BrivaDorTimesheetException from the save calls propagate
        // to the caller.
        val doesTimesheetSaveSuccessfully = timesheetSaveResult > 0
        if (doesTimesheetSaveSuccessfully) {
            WLog.info("Timesheet was saved successfully")
        } else {
            WLog.crit("Unable to save timesheet!")
        }
        return doesTimesheetSaveSuccessfully
    }
}
