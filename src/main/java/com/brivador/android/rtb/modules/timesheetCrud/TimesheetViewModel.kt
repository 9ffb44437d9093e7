/*
 * Holds the state of one timesheet screen, for a new entry or an existing one, and turns the
 * user's edits into a single save through BrivaDorTimesheet. A caller sets the id with
 * setTimesheetId; for an existing id, initializeTimesheet loads the row from TimesheetDao and
 * copies it into the LiveData fields the screen observes (dates, duration, jobcode, user, custom
 * fields, notes). The set and process methods then write each edit both into those fields and into
 * currentTimesheet, and record a field name in editedFields. Most permission and visibility flags
 * are lazy and are computed once, on first read, from whatever id and jobcode are set at that
 * moment, so the id has to be set before they are read. childFragments builds the child screens
 * from those flags, a one-second timer keeps durationTotal current, and saveTimesheet picks a
 * regular or duration save with a status code; on close, editedFields drives usage counters kept
 * in Prefs.
 */
package com.brivador.android.rtb.modules.timesheetCrud

import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope

import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.components.card.TransparencyCardFragment
import com.brivador.android.rtb.modules.attachments.AttachmentsFragment
import com.brivador.android.rtb.modules.breaks.BreakRuleService
import com.brivador.android.rtb.modules.customFields.CustomFieldUi
import com.brivador.android.rtb.modules.customFields.CustomFieldsFragment
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.files.FileDao
import com.brivador.android.rtb.modules.flags.FlagsDao
import com.brivador.android.rtb.modules.flags.FlagsService
import com.brivador.android.rtb.modules.flags.FlagsTimesheetFragment
import com.brivador.android.rtb.modules.jobcode.JobcodeService
import com.brivador.android.rtb.modules.jobcode.JobcodeType
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcodeAssignment
import com.brivador.android.rtb.modules.jobcodeCrud.JobcodeFragment
import com.brivador.android.rtb.modules.location.LocationSettingService
import com.brivador.android.rtb.modules.location.map.TimesheetMapCardFragment
import com.brivador.android.rtb.modules.location.map.createTimesheetMapCardFragment
import com.brivador.android.rtb.modules.notes.NoteService
import com.brivador.android.rtb.modules.notes.NotesFragment
import com.brivador.android.rtb.modules.permissions.PermissionService
import com.brivador.android.rtb.modules.rounding.RoundingService
import com.brivador.android.rtb.modules.settings.FileService
import com.brivador.android.rtb.modules.signature.SignatureFragment
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheetException
import com.brivador.android.rtb.modules.timesheet.TimesheetDao
import com.brivador.android.rtb.modules.timesheet.TimesheetInvalidException
import com.brivador.android.rtb.modules.timesheet.TimesheetType
import com.brivador.android.rtb.modules.timesheet.calculateDurationSeconds
import com.brivador.android.rtb.modules.users.SelectUserFragment
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.Flags
import com.brivador.android.utils.extensions.KtLiveData
import com.brivador.android.utils.helpers.AlertDialogHelper
import com.brivador.android.utils.helpers.DateTimeHelper
import com.brivador.android.utils.helpers.BrivaDorDataHelper
import com.brivador.android.utils.helpers.UIHelperKt.getHoursMinutesSecondsLabelFromDuration
import com.brivador.android.utils.prefs.Prefs
import com.brivador.android.utils.toLocalDate
import com.brivador.android.utils.toShortDateString

import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONException
import org.json.JSONObject

class TimesheetViewModel: ViewModel() {

    /**
     * Records which action opened the screen. CLOCK_OUT forces the clock-out save code in
     * saveTimesheet, and CLOCK_IN and CLOCK_OUT each select their own Prefs counter in the usage
     * tracking at the end of the class; NONE leaves those counters untouched.
     */
    enum class TimeSheetOpenedSource(val value: String) {
        CLOCK_IN("clock_in"),
        CLOCK_OUT("clock_out"),
        NONE("none")
    }

    private val context by lazy { BrivaDorMobile.getContext() }
    private val dataHelper by lazy { BrivaDorDataHelper(context) }
    private val dateTimeHelper by lazy { DateTimeHelper.getInstance() }

    val loggedInUserLocalId by lazy { UserService.getLoggedInUserId() }

    /**
     * An id of -1 (the default of timesheetId) means a new timesheet. Being lazy, the result
     * reflects the id at the first read and does not change if the id is set later.
     */
    val isCreatingNewTimesheet by lazy { timesheetId.value == -1 }

    /**
     * Also counts break jobcodes for a new timesheet and assigned time-off jobcodes for an
     * existing one. The result decides whether the jobcode picker is added in childFragments and
     * what jobcode id it starts with.
     */
    internal val hasJobcodesAssigned by lazy {
        val hasDirectlyAssignedJobcodes: Boolean = BrivaDorJobcodeAssignment.hasJobcodesAssigned(loggedInUserLocalId)

        val hasAssignedBreakJobcodes = if (isCreatingNewTimesheet) {
            JobcodeService.getBreakJobcodes(loggedInUserLocalId, true).isNotEmpty()
        } else {
            JobcodeService.hasAssignedTimeOffJobcodes(loggedInUserLocalId)
        }

        hasDirectlyAssignedJobcodes || hasAssignedBreakJobcodes
    }

    /**
     * The menu is hidden for new or running timesheets. It is also hidden when the user can
     * neither insert a break nor edit, so both lazies below are evaluated on first read.
     */
    val actionMenuItemVisibility by lazy {
        when {
            isCreatingNewTimesheet -> View.GONE
            isOnTheClock() -> View.GONE
            !canInsertBreak && !canEditTimesheets -> View.GONE
            else -> View.VISIBLE
        }
    }

    /**
     * Every condition must hold; for example, a duration (manual) timesheet or a break timesheet
     * never allows inserting a break, even for an editor.
     */
    val canInsertBreak by lazy {
        BreakRuleService.isBreaksInstalled()
                && !isReadOnly
                && canEditTimesheets
                && !isBreakTimesheet
                && isDurationTimesheet.value != true
    }

    /**
     * Starts as true only for a new timesheet, and the branches below can only switch it to true.
     * A new timesheet therefore always ends up editable, and an existing one stays false unless a
     * branch grants it or an exception cuts the checks short.
     */
    val canEditTimesheets by lazy {
        // initializes the time-off flag before the checks below
        isTimeoffTimesheet
        var canEditOrDelete = isCreatingNewTimesheet

        try {
            // Loads the row if nothing is loaded yet. For a new timesheet initializeTimesheet
            // returns at once, so currentTimesheet stays null.
            if (currentTimesheet == null) { initializeTimesheet(timesheetId.value) }

            // With no loaded row, a blank timesheet stands in, so the owner falls back to the
            // logged-in user.
            val timesheetItem = currentTimesheet ?: BrivaDorTimesheet(context)
            val timesheetOwnerId = timesheetItem.userId ?: loggedInUserLocalId

            // approval/submission status of the timesheet's day
            val isApprovedByUser = UserService.isUserTimeApproved(timesheetOwnerId, timesheetItem.date.toLocalDate().toString())
            // The submitted lookup runs only when the day is not approved; an approved day counts
            // as not submitted.
            val isSubmittedByUser  = if (!isApprovedByUser) {
                UserService.isUserTimeSubmitted(timesheetOwnerId, timesheetItem.date.toLocalDate().toString())
            } else {
                false
            }

            // Own timesheet: the day must be neither approved nor submitted, and the user needs
            // the edit permission and a deletable timesheet. Someone else's timesheet may already
            // be submitted but not approved, and the logged-in user must manage that person or be
            // able to manage all timesheets.
            if (!isApprovedByUser && !isSubmittedByUser && timesheetOwnerId == UserService.getLoggedInUserId()) {
                // own timesheet: needs the edit permission and a deletable timesheet
                if (PermissionService.canEditTimesheets(UserService.getLoggedInUserId())
                    && BrivaDorTimesheet.canDeleteTimesheet(timesheetId.value)) {
                    canEditOrDelete = true
                }
            } else if (!isApprovedByUser && timesheetOwnerId != UserService.getLoggedInUserId()
                && (UserService.getUserIdsManagedByUser(UserService.getLoggedInUserId(), false).contains(timesheetOwnerId)
                    || dataHelper.canManageAllTimesheets())) {
                // someone else's timesheet: the logged-in user has to manage them
                canEditOrDelete = true
            }
        } catch (e: TimesheetInvalidException) {
            // On either exception the flag keeps its starting value, so an existing timesheet is
            // treated as not editable.
            WLog.error("Unable to determine whether the user can edit or delete this timesheet: ${e.message}")
        } catch (e: Exception) {
            WLog.error("getting timesheet approved/submitted status - stackTrace:  ${Log.getStackTraceString(e)}".trimIndent())
        }

        canEditOrDelete
    }

    /**
     * The branches are checked in order. A new or running timesheet is never read-only, a time-off
     * timesheet always is, and the user's own timesheet follows canEditTimesheets. Anyone else's
     * is read-only unless the user is an admin, a manager, or holds manage_timesheets.
     */
    val isReadOnly by lazy {
        return@lazy when {
            isCreatingNewTimesheet -> false
            isOnTheClock() -> false
            isTimeoffTimesheet -> true
            BrivaDorTimesheet.doesTimesheetBelongToLoggedInUser(timesheetId.value) -> !canEditTimesheets //mine
            else -> {
                // If user not admin and not manager... manage_timesheets permission... read only.
                !(PermissionService.isAdmin(loggedInUserLocalId)
                        || PermissionService.isManager(loggedInUserLocalId)
                        || PermissionService.checkUserPermission(loggedInUserLocalId, "manage_timesheets"))
            }
        }
    }

    /**
     * Reads jobcodeId on first access, so it is only meaningful once initializeTimesheet or a
     * jobcode selection has set the jobcode.
     */
    private val isTimeoffTimesheet by lazy {
        !isCreatingNewTimesheet && JobcodeService.isJobcodeOfType(jobcodeId.value, JobcodeType.timeOff)
    }

    val isBreakTimesheet by lazy {
        JobcodeService.isJobcodeOfType(jobcodeId.value, JobcodeType.breaks)
    }

    /**
     * True only when the loaded timesheet has notes that are not blank; it is false while nothing
     * is loaded.
     */
    val currentTimesheetHasNotes by lazy {
        currentTimesheet?.notes != null && currentTimesheet?.notes.isNullOrBlank() != true
    }

    private val currentTimesheetHasImageAttachments by lazy {
        FileDao.timesheetHasImageAttachments(timesheetId.value)
    }

    /**
     * Notes stay visible for a timesheet that already has notes even when the notes setting is
     * off.
     */
    val noteVisibility by lazy {
        if (!currentTimesheetHasNotes && !NoteService.areNotesEnabledSetting()) View.GONE else View.VISIBLE
    }

    /**
     * Copy of the database row that the set and process methods edit in place. It is null for a
     * new timesheet and after a failed load.
     */
    var currentTimesheet: BrivaDorTimesheet? = null
    /**
     * Starts with null, because currentTimesheet is still null while the ViewModel is being built;
     * initializeTimesheet posts the loaded row.
     */
    val currentTimesheetLive = KtLiveData(this.currentTimesheet)

    /**
     * When true, a running timesheet is saved with endDate as its end instead of staying open, and
     * the time-out text shows the end time instead of the end-now label.
     */
    var isEndingCurrentTimesheet = false

    /**
     * Logs every change and maps a missing timesheet to false.
     */
    val isActiveTimesheet: LiveData<Boolean> = currentTimesheetLive.map {
        WLog.info("The timesheet is now ${if(it?.active == true) "active" else "not active"}")
        it?.active ?: false
    }

    val durationTotal = KtLiveData("")
    val areNotesDirty = KtLiveData(false)
    val areCustomFieldsDirty = KtLiveData(false)
    val isTimesheetEdited = KtLiveData(false)
    /**
     * Set by setNewDate and by user-driven setNewTime calls. For a regular timesheet it selects
     * the time-edited save code ahead of clock-out and plain edit.
     */
    var isTimesheetTimeEdited = false // whether the start/end time was edited by the user

    /**
     * Local jobcode id; 0 until a timesheet is loaded or a jobcode is picked.
     */
    val jobcodeId = KtLiveData(0)

    val timesheetId = KtLiveData(-1)
    /**
     * Evaluated once at construction: the logged-in user's id when they may edit timesheets,
     * otherwise -1 until a loaded timesheet or a user selection replaces it.
     */
    val userId = KtLiveData<Int>(if (PermissionService.canEditTimesheets()) loggedInUserLocalId else -1)
    /**
     * Mirrors customFields and, through the source added in init, pushes each change into
     * currentTimesheet.
     */
    val customFieldsMediator = MediatorLiveData<HashMap<Int, String>>()
    val customFields = KtLiveData<HashMap<Int, String>>(HashMap())
    val timesheetNotes = KtLiveData("")
    val isDurationTimesheet = KtLiveData(false)
    /**
     * Default duration of 8 hours, which is 28800 seconds.
     */
    val durationInSeconds = KtLiveData(8.toDuration(DurationUnit.HOURS).inWholeSeconds.toInt())
    /**
     * Defaults to 9 AM today, or to the moment of first read if that is earlier. For example, a
     * first read at 7:30 gives 7:30, and a first read at 10:00 gives 9:00.
     */
    val startDate by lazy {
        var time = dateTimeHelper.getTodaysDateAtHour(9)
        WLog.info("Initializing startDate to the default value 9AM (if it's not 9AM yet, then current time)")

        // if 9AM hasn't passed yet, use the current time
        if (!time.before(Date())) { time = Date() }
        KtLiveData(time) //default 9 am or current time whichever occurs first
    }
    /**
     * Same rule with 5 PM. A first read at 15:00 gives 15:00, and one at 18:00 gives 17:00.
     */
    val endDate by lazy {
        var time = dateTimeHelper.getTodaysDateAtHour(17)

        WLog.info("Initializing endDate to the default value 5PM (if it's not 5PM yet, then current time)")

        // if 5PM hasn't passed yet, use the current time
        if (!time.before(Date())) { time = Date() }
        KtLiveData(time) //default 5 pm or current time whichever occurs first
    }
    /**
     * Replaced by a new Timer on every start, because a cancelled Timer cannot be scheduled again.
     */
    var updateTimeLabelJob: Timer? = null
    var timesheetOpenedSource: TimeSheetOpenedSource = TimeSheetOpenedSource.NONE
    /**
     * Names of the fields the user changed, such as job, worker, note, end_time or timesheet_type.
     * A non-empty set means the screen was used, for the usage counters and for setTimesheetType.
     */
    val editedFields = mutableSetOf<String>()

    init {
        // As a MediatorLiveData source this runs only while customFieldsMediator has an active
        // observer; then each new custom field map is written into the loaded timesheet and
        // re-emitted.
        customFieldsMediator.addSource(customFields) { fields ->
            WLog.info("customFields were updated, updating currentTimesheet's custom fields and saving")
            currentTimesheet?.setLocalCustomFieldsAsBrivaDorIds(fields)
            customFieldsMediator.value = fields
        }
    }

    /**
     * Maps each container view id to the fragment placed in it, built once on first read. It loads
     * the timesheet first, because most of the visibility checks below depend on it.
     */
    val childFragments by lazy {
        if (currentTimesheet == null) {
            initializeTimesheet(timesheetId.value)
        }

        val childFragMap = mutableMapOf<Int, Fragment>()
        val fragmentBundle = Bundle()

        fragmentBundle.putBoolean("useNewLayout", true)
        // Most of the child fragments below receive this same Bundle instance, so a key added to
        // it later is also seen in their arguments.
        fragmentBundle.putParcelable("timesheet", currentTimesheet as Parcelable?)

        if (shouldShowUsername) {
            val selectUserFragment = SelectUserFragment()
            selectUserFragment.arguments = fragmentBundle
            childFragMap[R.id.timesheetFragmentSelectUserFragment] = selectUserFragment
        }

        // Hide the jobcode fragment when creating a new timesheet without any assigned jobcodes
        if (!isCreatingNewTimesheet || hasJobcodesAssigned) {
            val jobcodeFrag = JobcodeFragment()
            jobcodeFrag.arguments = fragmentBundle
            // Uses the timesheet's jobcode when one is loaded; otherwise -1 when jobcodes are
            // assigned and 0 when none are.
            jobcodeFrag.localJobcodeId = currentTimesheet?.jobcodeId ?: if (hasJobcodesAssigned) -1 else 0
            jobcodeFrag.localUserId = loggedInUserLocalId
            childFragMap[R.id.timesheetFragmentJobcodeFragment] = jobcodeFrag
        }

        val cFrag = CustomFieldsFragment.create(CustomFieldUi.TrackTime, false, true)

        cFrag.arguments = fragmentBundle
        cFrag.isReadOnly = isReadOnly
        childFragMap[R.id.timesheetFragmentCustomFieldsFragment] = cFrag

        // Added for anything but time off when the user may edit past notes or notes already
        // exist, and read-only when past notes may not be edited. It gets a copy of the bundle so
        // that the read-only flag stays with the notes fragment.
        if (!isTimeoffTimesheet && (NoteService.canUserEditPastNotes() || timesheetNotes.value!!.isNotEmpty())) {
            val noteViewId = R.id.timesheetFragmentNotesFragment
            val noteFragment = NotesFragment()
            val args = Bundle(fragmentBundle)
            args.putBoolean(NotesFragment.bundleKey_readOnlyMode, !NoteService.canUserEditPastNotes())
            noteFragment.arguments = args
            childFragMap[noteViewId] = noteFragment
        }

        if(currentTimesheet != null) {
            if (FlagsService.shouldShowFlags() && FlagsDao.flagExistsForTimesheet(currentTimesheet!!)) {
                val flagsFrag = FlagsTimesheetFragment()
                // The id is written into the shared bundle, so fragments given that bundle above
                // and below also carry it.
                fragmentBundle.putInt("timesheetId", currentTimesheet?.localId ?: -1)
                flagsFrag.arguments = fragmentBundle
                childFragMap[R.id.viewTimesheetFlagsFragment] = flagsFrag
            }
        }

        val transparencyCardFragment = TransparencyCardFragment()

        childFragMap[R.id.timesheetFragmentTransparencyCardFragment] = transparencyCardFragment

        // The signature fragment appears only for an existing regular timesheet, never for a new,
        // break or time-off entry.
        val shouldShowSignatureFrag = FileService.isSignaturesForTimesheetsEnabled()
                && !isCreatingNewTimesheet
                && !isBreakTimesheet
                && !isTimeoffTimesheet

        if (shouldShowSignatureFrag) {
            val signatureFragment = SignatureFragment()
            signatureFragment.arguments = fragmentBundle
            childFragMap[R.id.timesheetFragmentSignatureFragment] = signatureFragment
        }

        if (shouldShowLocationFragment && currentTimesheet != null) {
            val locationFragment = createTimesheetMapCardFragment(currentTimesheet, true, "timesheet")
            // The factory may return null, in which case no location card is added.
            if (locationFragment != null) {
                childFragMap[R.id.timesheetFragmentLocationFragment] = locationFragment
            }
        }

        // Attachments appear for an existing timesheet when it is editable, or when it is
        // read-only but already has image attachments to show.
        val shouldShowAttachmentsFragment = FileService.isFileAttachmentsInstalled
                && !isCreatingNewTimesheet
                && (!isReadOnly || currentTimesheetHasImageAttachments)

        if (shouldShowAttachmentsFragment) {
            val attachmentFragment = AttachmentsFragment()
            attachmentFragment.arguments = fragmentBundle
            attachmentFragment.setLocalTimesheetId(timesheetId.value)
            childFragMap[R.id.timesheetFragmentAttachmentsFragment] = attachmentFragment
        }

        return@lazy childFragMap
    }

    /**
     * Set once at construction; childFragments reads it when it is first built.
     */
    var shouldShowUsername = PermissionService.canManageAllTimesheets() || PermissionService.isCurrentUserManager()

    /**
     * Locations are offered only for an existing regular timesheet with a clock-style (not
     * duration) entry. They are then shown if the device tracks locations or has stored
     * geolocations for its device identifier between the timesheet's start and end, with a missing
     * end taken as now.
     */
    val shouldShowLocationFragment by lazy {
        val isJobcodeSuitable = !isCreatingNewTimesheet
                && !isBreakTimesheet
                && isDurationTimesheet.value != true
                && !isTimeoffTimesheet

        if (!isJobcodeSuitable) return@lazy false

        val newTimesheet = currentTimesheet
        val deviceIsTrackingLocations = LocationSettingService.isTrackingLocations(context)

        val hasRelevantLocations = newTimesheet != null && TimeDatabase.geolocationDao.hasLocationsForDeviceIdentifier(
            dataHelper.getDeviceIdentifier(),
            newTimesheet.start ?: Date(),
            newTimesheet.end ?: Date()
        )

        return@lazy deviceIsTrackingLocations || hasRelevantLocations
    }

    /**
     * Goes through setTimesheetId with the same id, so a timesheet with unsaved edits is not
     * reloaded.
     */
    fun refreshTimesheet() { setTimesheetId(timesheetId.value) }

    fun getTimeInDateText(): String { return startDate.value.toShortDateString() }

    fun getTimeOutDateText(): String { return endDate.value.toShortDateString() }

    fun getTimeInTimeText(): String { return dateTimeHelper.getTimeInOutFromTime(startDate.value)}

    /**
     * While clocked in and not ending, the end-now label is shown. A duration timesheet shows its
     * duration, for example 28800 seconds formatted as hours and minutes, and anything else shows
     * the end time.
     */
    fun getTimeOutTimeText(): String {
        return when {
            isOnTheClock() && !isEndingCurrentTimesheet -> context.getString(R.string.fragment_timesheet_end_now)
            isDurationTimesheet.value!! -> DateTimeHelper.getDisplayFormattedHoursMinutesString(context, durationInSeconds.value)
            else -> dateTimeHelper.getTimeInOutFromTime(endDate.value)
        }
    }

    fun getTotalTimeText(): String { return dateTimeHelper.getTotalTime(startDate.value, endDate.value) }

    /**
     * True only when a timesheet is loaded and its active flag is set.
     */
    fun isOnTheClock(): Boolean { return (currentTimesheet != null && currentTimesheet!!.active) }

    /**
     * Get the timesheet with the given id from the database and initialize the viewModel's state with the db values
     *
     * @param timesheetId to fetch and fill the model's fields with
     */
    internal fun initializeTimesheet(timesheetId: Int) {
        // New timesheets have no row to load and keep their default field values.
        if (isCreatingNewTimesheet) { return }

        val foundTimesheet = TimesheetDao.findById(timesheetId)
        // A missing row clears the loaded timesheet, publishes null and stops the running label
        // timer.
        if (foundTimesheet == null) {
            WLog.crit("ERROR: Failed to construct a timesheet using the id $timesheetId. Timesheet with id " +
                "$timesheetId wasn't found.")
            currentTimesheet = null
            currentTimesheetLive.postValue(this.currentTimesheet)
            cancelUpdateTimeLabelJob()
            return
        }

        // jobcodeId is assigned before the jobcode-type lazies below are first read, so
        // isBreakTimesheet and isTimeoffTimesheet see this timesheet's jobcode when they are first
        // evaluated here.
        durationInSeconds.value = foundTimesheet.duration
        startDate.value = foundTimesheet.start ?: Date()
        endDate.value = foundTimesheet.end ?: Date()
        // Any type other than regular is handled as a duration timesheet.
        isDurationTimesheet.value = foundTimesheet.type != "regular"
        jobcodeId.value = foundTimesheet.jobcodeId
        userId.value = foundTimesheet.userId ?: -1

        // Unsaved custom field and note edits survive a reload; the database values are copied
        // only while the matching dirty flag is false.
        if (!areCustomFieldsDirty.value!!) {
            customFields.value = foundTimesheet.localCustomFieldsFromBrivaDorIds
        }

        if (!areNotesDirty.value!!) {
            timesheetNotes.value = foundTimesheet.notes
        }

        // Rounding is shown only for an active timesheet whose start lies in the future, and only
        // when rounding is installed.
        val shouldShowRounding = foundTimesheet.active
                && RoundingService.isRoundingInstalled()
                && (foundTimesheet.start ?: Date()).after(Date())

        showRounding.postValue(shouldShowRounding)

        // Flags a running break that has not yet lasted the full required length. For example, a
        // 600-second duration against a 900-second rule gives true.
        requiredBreak.postValue(isBreakTimesheet
                && BreakRuleService.isFullBreakRequired(foundTimesheet.jobcodeId)
                && foundTimesheet.active
                && durationInSeconds.value < BreakRuleService.getBreakDurationTimeSeconds(foundTimesheet.jobcodeId))

        // duration and time-off timesheets use the timesheet's date as start date
        if (isDurationTimesheet.value!! || isTimeoffTimesheet) { startDate.value = foundTimesheet.date ?: Date() }

        // The field is set synchronously, while observers of currentTimesheetLive receive it later
        // through postValue.
        currentTimesheet = foundTimesheet

        currentTimesheetLive.postValue(this.currentTimesheet)
        startUpdateTimeLabelJob()
    }

    /**
     * Does nothing unless location display applies, a map fragment is given and a timesheet is
     * loaded. Even then it updates the map only for a regular jobcode.
     */
    fun updateLocationDisplay(locationMapFragment: TimesheetMapCardFragment?) {
        if (!this.shouldShowLocationFragment) return
        if (locationMapFragment == null) return

        val newTimesheet = currentTimesheet ?: return

        if (JobcodeService.isRegularJobcode(newTimesheet.jobcodeId)) {
            WLog.info("Updating location display for user ${newTimesheet.userId}'s timesheet ${newTimesheet.localId}")
            locationMapFragment.update(newTimesheet)
        }
    }

    /**
     * A null jobcode is logged and ignored, so no edit is recorded.
     */
    fun processJobcodeSelection(jobcode: BrivaDorJobcode?) {
        if (jobcode == null) {
            WLog.crit("No jobcode found to process jobcode selection with")
            return
        }

        WLog.info("Processing jobcode selection, updating current timesheet's jobcodeId and saving")

        currentTimesheet?.jobcodeId = jobcode.localId
        isTimesheetEdited.postValue(true)
        jobcodeId.value = jobcode.localId

        editedFields.add("job")
    }

    /**
     * Expects JSON with customfield_id and _id as numeric strings. Malformed JSON is logged, and
     * none of the state below is changed.
     */
    fun processCustomFieldSelection(customFieldsFragment: CustomFieldsFragment?, customFieldJSONString: String) {
        WLog.info("Processing custom field selection, updating current timesheet's custom fields and saving")

        try {
            val customFieldJSONObject = JSONObject(customFieldJSONString)

            customFieldsFragment?.selectCustomFieldItem(
                customFieldJSONObject.getString("customfield_id").toInt(),
                customFieldJSONObject.getString("_id").toInt())

            // The fragment's current map is written into the timesheet and into customFields, and
            // the dirty flag keeps a later reload from overwriting it.
            currentTimesheet?.setLocalCustomFieldsAsBrivaDorIds(customFieldsFragment?.customFields)
            isTimesheetEdited.postValue(true)
            areCustomFieldsDirty.postValue(true)
            customFields.value = customFieldsFragment?.customFields ?: HashMap()

            editedFields.add("list_item_custom_field")
        } catch (jsonException: JSONException) {
            WLog.error("TimesheetViewModel - processCustomFieldSelection - stackTrace:" + android.util.Log.getStackTraceString(jsonException))
        }
    }

    /**
     * Updates the picker, the loaded timesheet and userId, and marks the screen as edited under
     * worker.
     */
    fun processSelectedUser(selectUserFragment: SelectUserFragment?, selectedUserId: Int) {
        WLog.info("Processing user selection, updating current timesheet's userId and saving")
        selectUserFragment?.userId = selectedUserId
        currentTimesheet?.userId = selectedUserId
        isTimesheetEdited.postValue(true)
        userId.value = selectedUserId

        editedFields.add("worker")
    }

    /**
     * Uses viewModel fields to insert or update a timesheet in the database based on case
     *
     * This saves data based on userId, creationMode, and if the timesheet is regular or manual/time-off
     *
     * @return true if the timesheet was saved
     */
    @Throws(TimesheetInvalidException::class, BrivaDorTimesheetException::class)
    fun saveTimesheet(): Boolean {
        WLog.info("Going through the saveTimesheet logic")

        // The owner falls back to the logged-in user for a new timesheet; it is used here only to
        // decide the edit-versus-notes save code.
        val localUserId = currentTimesheet?.userId ?: loggedInUserLocalId
        // Existing rows pass their stored modification time along; a new timesheet passes the
        // current time.
        val mTime = currentTimesheet?.mTime ?: Date()
        val timesheetDuration: Int
        val timesheetEndDate: Date?

        val timesheetId = if (isCreatingNewTimesheet) 0 else this.timesheetId.value
        // Stays false unless the chosen save reports a positive result.
        var savedSuccessfully = false

        // Notes-only status applies only when none of these hold: the user can edit timesheets,
        // the timesheet is someone else's, or the timesheet is running.
        val shouldUpdateSubmittedTimesheet = PermissionService.canEditTimesheets(loggedInUserLocalId)
                || localUserId != loggedInUserLocalId
                || isActiveTimesheet.value == true

        if (!isDurationTimesheet.value!!) { //regular timesheet
            // A running timesheet that is not being ended is saved with no end, so it stays open.
            timesheetEndDate = if (isOnTheClock() && !isEndingCurrentTimesheet) null else endDate.value

            // status code passed along with the save
            val saveCode = when {
                // The first matching case wins. A new timesheet is always saved as create, even if
                // its times were edited, and an edited time beats a clock-out.
                isCreatingNewTimesheet -> Flags.FLAG_SAVE_TIMESHEET_ACTION_CREATE
                isTimesheetTimeEdited -> Flags.FLAG_SAVE_TIMESHEET_ACTION_TIMEEDITED
                timesheetOpenedSource == TimeSheetOpenedSource.CLOCK_OUT ||
                        (isActiveTimesheet.value == true && isEndingCurrentTimesheet) -> Flags.FLAG_SAVE_TIMESHEET_ACTION_CLOCK_OUT
                shouldUpdateSubmittedTimesheet -> Flags.FLAG_SAVE_TIMESHEET_ACTION_EDIT
                else -> Flags.FLAG_SAVE_TIMESHEET_ACTION_NOTES_EDITED
            }

            // a positive result means the timesheet was saved
            if (BrivaDorTimesheet.saveRegularTimesheet(timesheetId, userId.value, jobcodeId.value, startDate.value,
                    timesheetEndDate, customFields.value, timesheetNotes.value, saveCode, mTime) > 0) {
                // A result of zero or less means the save did not happen.
                savedSuccessfully = true
            }
        } else { //manual timesheet
            // Duration saves pass the start date and a duration and no end date; the time-edited
            // and clock-out codes never apply to them.
            timesheetDuration = durationInSeconds.value //duration in seconds

            // status code passed along with the save
            val saveCode = when {
                isCreatingNewTimesheet -> Flags.FLAG_SAVE_TIMESHEET_ACTION_CREATE
                shouldUpdateSubmittedTimesheet -> Flags.FLAG_SAVE_TIMESHEET_ACTION_EDIT
                else -> Flags.FLAG_SAVE_TIMESHEET_ACTION_NOTES_EDITED
            }

            // a positive result means the timesheet was saved
            if (BrivaDorTimesheet.saveManualTimesheet(timesheetId, userId.value, jobcodeId.value, startDate.value,
                    customFields.value, timesheetDuration, timesheetNotes.value, saveCode) > 0) {
                savedSuccessfully = true
            }
        }

        WLog.info("Timesheet ${if (savedSuccessfully) "was" else "was NOT"} saved successfully")

        return savedSuccessfully
    }

    /**
     * Copies only the year, month and day from the picked calendar, so the time of day is kept; a
     * start of 09:15 moved to another day still starts at 09:15.
     */
    fun setNewDate(isStartDate: Boolean, calendar: Calendar) {
        val newDate = Calendar.getInstance()
        newDate.time = if (isStartDate) startDate.value else endDate.value

        newDate.set(Calendar.YEAR, calendar.get(Calendar.YEAR))
        newDate.set(Calendar.MONTH, calendar.get(Calendar.MONTH))
        newDate.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH))
        if (isStartDate) startDate.value = newDate.time else endDate.value = newDate.time

        // keep the current timesheet in sync
        currentTimesheet?.let { timesheet ->
            if (isStartDate) {
                // For a duration timesheet the start change is recorded as the date, for a regular
                // one as the start time.
                timesheet.start = startDate.value
                val editName = if (isDurationTimesheet.value!!) "date" else "start_time"
                editedFields.add(editName)
            } else {
                timesheet.end = endDate.value
                editedFields.add("end_time")
            }
        }

        isTimesheetEdited.postValue(true)

        // Any date change counts as a user time edit for the save code.
        isTimesheetTimeEdited = true
    }

    /**
     * Passing userEdited false lets the code set a time without it counting as a time edit when
     * saving.
     */
    fun setNewTime(isStartDate: Boolean, newHours: Int, newMinutes: Int, newSeconds: Int, userEdited: Boolean = true) {
        val newTime = Calendar.getInstance()
        newTime.time = if (isStartDate) startDate.value else endDate.value

        newTime.set(Calendar.HOUR_OF_DAY, newHours)
        newTime.set(Calendar.MINUTE, newMinutes)
        newTime.set(Calendar.SECOND, newSeconds)

        when {
            isStartDate -> startDate.value = newTime.time
            // For a duration timesheet the end picker sets the length: only the hours and minutes
            // go into durationInSeconds, and endDate stays as it was.
            isDurationTimesheet.value!! -> durationInSeconds.value = dataHelper.getManualTimesheetSeconds(newHours, newMinutes)
            else -> endDate.value = newTime.time
        }

        // keep the current timesheet in sync
        currentTimesheet?.let { timesheet ->
            if (isStartDate) {
                // Duration and time-off timesheets keep the picked start in their date field and
                // record it as a duration edit.
                if (!isDurationTimesheet.value!! && !isTimeoffTimesheet) {
                    timesheet.start = startDate.value
                    editedFields.add("start_time")
                } else {
                    timesheet.date = startDate.value
                    editedFields.add("duration")
                }
            } else {
                timesheet.end = endDate.value
                editedFields.add("end_time")
            }
        }

        isTimesheetEdited.postValue(true)
        // This replaces the flag rather than adding to it, so a later non-user call clears an
        // earlier user edit.
        isTimesheetTimeEdited = userEdited
    }

    /**
     * Notes are written with postValue, so the new value reaches timesheetNotes only on a later
     * main-thread pass; the comparison uses the last value that has been applied.
     */
    fun setNewNotes(newNotes: String) {
        if (this.timesheetNotes.value == newNotes) {  // only continue if the notes changed
            return
        }

        this.timesheetNotes.postValue(newNotes)
        isTimesheetEdited.postValue(true)
        areNotesDirty.postValue(true)

        editedFields.add("note")

        WLog.info("Notes were updated, updating currentTimesheet's notes to '$newNotes'")
        currentTimesheet?.notes = newNotes
    }

    fun setTimesheetId(newTimesheetId: Int) {
        // Set synchronously so that isCreatingNewTimesheet, if first read below, sees the new id.
        this.timesheetId.value = newTimesheetId

        // Loads only while nothing is edited and the id names an existing timesheet, so a refresh
        // never replaces unsaved input.
        if (!isTimesheetEdited.value!! && !isCreatingNewTimesheet && timesheetId.value > -1) {
            WLog.info("Timesheet ID was set to $newTimesheetId")
            this.initializeTimesheet(newTimesheetId)
        }
    }

    /**
     * Runs on the IO dispatcher and posts its result, because durationTotal may not be set
     * directly off the main thread.
     */
    private suspend fun updateTimeLabel() {
        withContext(Dispatchers.IO) {
            val timesheet = currentTimesheet

            val label: String
            val seconds =  timesheet?.calculateDurationSeconds() ?: 0

            // With no timesheet the label is the clocked-out text; a zero or negative duration
            // shows 0m.
            label = when {
                timesheet == null -> context.resources.getString(R.string.clocked_out)
                seconds <= 0 -> "0m"
                else -> getHoursMinutesSecondsLabelFromDuration(context, seconds, true)
            }
            durationTotal.postValue(label)
        }
    }

    private fun startUpdateTimeLabelJob() {
        // Stops any earlier timer first, so repeated loads never leave two timers updating the
        // label.
        cancelUpdateTimeLabelJob()
        val date = Date()
        // The second argument makes the timer thread a non-daemon thread; it runs until cancelled.
        val timeBarUpdate = Timer("timeBarUpdate", false)
        // Fires now and then every 1000 ms, and each firing launches a coroutine in
        // viewModelScope.
        timeBarUpdate.schedule(
            object : TimerTask() {
                override fun run() {
                    viewModelScope.launch {
                        // calculate delay required to support updating every whole second
                        val delayMillis = (System.currentTimeMillis() + 999) / 1000 * 1000 - System.currentTimeMillis()
                        delay(delayMillis)
                        updateTimeLabel()
                    }
                }
            }, date, 1000)
        updateTimeLabelJob = timeBarUpdate
    }

    /**
     * Safe to call with no timer; a cancelled Timer stays unusable.
     */
    private fun cancelUpdateTimeLabelJob() {
        updateTimeLabelJob?.cancel()
    }

    /**
     * Stops the timer before the ViewModel goes away; viewModelScope itself is cancelled by the
     * framework when the ViewModel is cleared.
     */
    override fun onCleared() {
        cancelUpdateTimeLabelJob()
        super.onCleared()
    }

    fun endBreak() {
        val timesheet = currentTimesheet

        if (timesheet != null) {
            // Ends the break of the loaded timesheet at the chosen end date.
            dataHelper.endBreak(timesheet.localId, true, endDate.value, AlertDialogHelper())
        } else {
            WLog.error("The current timesheet was null and break was not ended. If the user was on the clock prior to taking a break, they were not clocked back in.")
        }
    }

    /**
     * With no recorded edits, the close counts as unused; with edits, the counter for the source
     * is reset to 0. A screen opened from NONE changes neither counter.
     */
    fun trackTimesheetClosedUsage() {
        if (editedFields.isEmpty()) {
            closedTimesheetWithoutChanges()
            return
        }

        when (timesheetOpenedSource) {
            TimeSheetOpenedSource.CLOCK_IN -> Prefs.unusedClockInCount = 0
            TimeSheetOpenedSource.CLOCK_OUT -> Prefs.unusedClockOutCount = 0
            else -> return
        }
    }

    /**
     * Each counter cycles 1, 2, 3, then back to 1: from 3 it becomes 4, which is over 3 and is
     * reset to 1.
     */
    fun closedTimesheetWithoutChanges() {
        when (timesheetOpenedSource) {
            TimeSheetOpenedSource.CLOCK_IN -> {
                Prefs.unusedClockInCount += 1

                if (Prefs.unusedClockInCount > 3) {
                    Prefs.unusedClockInCount = 1
                }
            }
            TimeSheetOpenedSource.CLOCK_OUT -> {
                Prefs.unusedClockOutCount += 1

                if (Prefs.unusedClockOutCount > 3) {
                    Prefs.unusedClockOutCount = 1
                }
            }
            else -> return
        }
    }

    /**
     * The duration flag is posted for any type, but only MANUAL and REGULAR change editedFields.
     */
    fun setTimesheetType(type: TimesheetType) {
        isDurationTimesheet.postValue(type === TimesheetType.MANUAL)

        when (type) {
            TimesheetType.MANUAL -> {
                WLog.debug("Informed that timesheet type is now Manual. Going to add reflect that timesheet type has been changed.")

                editedFields.add("timesheet_type")

                isTimesheetEdited.postValue(true)
            }
            TimesheetType.REGULAR -> {
                WLog.debug("Informed that timesheet type is now Regular. Going to remove that timesheet type has been changed.")

                editedFields.remove("timesheet_type")

                // Switching back to regular marks the screen as edited only if some other field
                // was also changed.
                isTimesheetEdited.postValue(editedFields.isNotEmpty())
            }
            else -> {}
        }
    }

    /**
     * Written by initializeTimesheet on each load, like requiredBreak below.
     */
    val showRounding = KtLiveData(false)
    val requiredBreak = KtLiveData(false)
    val hasTimesheetConflict = KtLiveData(false)
    val showEndNow = KtLiveData(false)
    /**
     * Holds an optional callback with no arguments, empty by default.
     */
    val saveButtonListener = KtLiveData<(() -> Unit)?>(null)

}
