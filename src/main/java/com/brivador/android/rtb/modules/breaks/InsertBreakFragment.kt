/*
 * Lets the user insert a break into an existing timesheet and previews how the shift will be split
 * before saving. onCreate loads the timesheet named by the arguments into a view model scoped to
 * the activity, so the user's picks survive the view being recreated. The start-time, duration and
 * break-list controls write override values into that view model, and every change ends in
 * createBreakSummary. createBreakSummary validates through isValid and validateFields, decides
 * where the break sits in the shift and calls insertBreak, which builds the replacement and break
 * timesheets and shows them with putTimesheetInSlot. buildPickers must run before updateDuration
 * and the click listeners, because they use the dialogs it stores in the view model.
 */
package com.brivador.android.rtb.modules.breaks

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.FragmentInsertBreakBinding
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.modules.navigation.TSMNavigationController
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode
import com.brivador.android.rtb.modules.settings.SettingService
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.TLog
import com.brivador.android.utils.helpers.DateTimeHelper
import com.brivador.android.utils.helpers.UIHelper
import com.brivador.android.utils.removeMilliseconds
import java.util.Date
import org.joda.time.DateTime
import org.joda.time.Duration
import org.joda.time.Interval
import org.joda.time.LocalDateTime
import org.joda.time.Seconds
import org.json.JSONException
import org.json.JSONObject

/**
 * Reports analytics under the scope area and screen name at the end of the class, and finishes its
 * host activity with RESULT_OK after a save or RESULT_CANCELED on back.
 */
class InsertBreakFragment : BrivaDorFragment(), AnalyticsTracking {
    companion object {
        /**
         * Argument key holding the Int id of the timesheet to split; onCreate reads it with
         * Bundle.getInt, which gives 0 when the key is absent.
         */
        const val TIMESHEET_ID_KEY = "tsid"
    }

    /**
     * View binding; it is only valid between onCreateView and the view's destruction, so every
     * update method must run while the view exists.
     */
    private lateinit var binding: FragmentInsertBreakBinding
    /**
     * Display pattern built once in onCreate and used for every time shown on this screen,
     * including the summary rows.
     */
    private lateinit var timeFormat: String

    /**
     * Comes from the activity's ViewModelProvider, so it is shared with any fragment of the same
     * activity and keeps the timesheet, the chosen break, the dialogs and all overrides across
     * view recreation.
     */
    private lateinit var insertBreakVM: InsertBreakViewModel
    /**
     * Throws when the fragment has no activity, because the shared view model cannot be obtained
     * without one.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let {
            insertBreakVM = ViewModelProvider(it).get(InsertBreakViewModel::class.java)
        } ?: run {
            throw Exception("Invalid Activity")
        }

        // Stays null only when there are no arguments at all; otherwise it is the stored id, or 0
        // when the key is missing.
        var tsid: Int? = null
        arguments?.let {
            tsid = it.getInt(TIMESHEET_ID_KEY)
        }

        // Replaces the view model's timesheet on every onCreate, so the overview always reflects
        // the stored record for this id.
        insertBreakVM.currentTimesheet = BrivaDorTimesheet(context, tsid)
        insertBreakVM.dataHelper = dataHelper

        // A date prefix is added only when the shift crosses midnight, so two times on different
        // days can be told apart.
        var dateFormat = ""
        if (isTimesheetOverMidnight()) {
            dateFormat = "MMM d, "
        }
        // Example: with the 12-hour setting and an overnight shift, the final pattern is "MMM d,
        // h:mm a"; with the 24-hour setting on a same-day shift it is "HH:mm".
        var timeFormat = "HH:mm"
        if (SettingService.getTimeFormat() == 12) {
            timeFormat = "h:mm a"
        }
        this.timeFormat = "$dateFormat$timeFormat"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentInsertBreakBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The hasStarted flag lives in the shared view model, so the screen view is tracked once
        // per view model and not again when the view is rebuilt after returning from the break
        // list.
        if (!insertBreakVM.hasStarted) {
            insertBreakVM.hasStarted = true
            AnalyticsEngine.shared.trackScreen(this, AnalyticsLabel.INSERTBREAK)
        }

        // The pickers must exist before updateDuration runs, because updateDuration pushes the
        // current duration into durationPicker.
        buildPickers()
        setOnClickListeners()
        updateOverview()
        updateStartTime()
        // When a break is already stored in the view model, the label, duration and summary are
        // restored instead of starting empty.
        if (insertBreakVM.breakItem != null) {
            updateBreakItem()
            updateDuration()
            createBreakSummary()
        }

    }

    /**
     * Sets the title only when the host is a TSMModalActivity; any other host keeps its own title.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (activity as? TSMModalActivity)?.title = getString(R.string.insert_break_title)
    }

    /**
     * Back leaves without saving: the host activity is cancelled and finished.
     */
    override fun onBackPressed(): Boolean? {
        activity?.setResult(Activity.RESULT_CANCELED)
        activity?.finish()
        return false
    }

    /**
     * Receives the break picked in BreakListFragment as a JSON string under "selectedBreak",
     * carrying an "_id" and a "type".
     */
    override fun onFragmentResult(bundle: Bundle?) {
        super.onFragmentResult(bundle)
        bundle?.let {
            it.containsKey("selectedBreak")
            // Any parse failure or missing field throws JSONException, which is only logged. If
            // "type" is missing, breakItem has already been replaced while breakType keeps its old
            // value.
            try {
                TLog.info("Selected Break! ${it.getString("selectedBreak")}")
                val json = JSONObject(it.getString("selectedBreak") ?: "")
                insertBreakVM.breakItem = BrivaDorJobcode(context, json.getInt("_id"))
                TLog.debug("Break jobcode updated. jobcodeId: ${insertBreakVM.breakItem?.localId}")
                insertBreakVM.breakType = json.getString("type")
                // Clearing both duration overrides discards any duration the user picked for the
                // previous break before the new break's duration is shown.
                insertBreakVM.overrideDurationMinute = null
                insertBreakVM.overrideDurationHour = null
                // Refreshes the label and duration first, so the summary built last sees the new
                // break and its duration.
                updateBreakItem()
                updateDuration()
                createBreakSummary()
            } catch (e: JSONException) {
                TLog.error("checkAuthorizationCompleted - onResponse - JSONException: $e")
            }
        }
    }

    /**
     * Builds the three dialogs from the view model's current date and time and stores them there.
     * The start-time callbacks write override fields that the later update methods read back.
     */
    private fun buildPickers() {
        val year = insertBreakVM.year
        val monthOfYear = insertBreakVM.monthOfYear
        val day = insertBreakVM.dayOfMonth
        var hour = insertBreakVM.hourOfDay
        var minute = insertBreakVM.minuteOfHour
        // The stored minute can be 60, so it is rolled into the hour. Example: 9:60 becomes 10:00,
        // and 23:60 becomes 24:00, which the next check turns into 0:00 without moving the day.
        if (minute == 60) {
            hour++
            minute = 0
        }
        if (hour == 24) {
            hour = 0
        }

        // Start Date picker.
        context?.let {
            // DatePickerDialog months are zero-based while the view model keeps them one-based,
            // hence monthOfYear - 1 here and m + 1 in the callback.
            insertBreakVM.datePicker = DatePickerDialog(
                it,
                UIHelper.getDialogStyle(),
                { _, y, m, d ->
                    insertBreakVM.overrideStartTimeYear = y
                    insertBreakVM.overrideStartTimeMonthOfYear = m + 1
                    insertBreakVM.overrideStartTimeDayOfMont = d
                    // Picking a date goes straight to the time picker, so on an overnight shift
                    // the start is chosen as a date followed by a time.
                    insertBreakVM.timePicker.show()
                },
                year,
                monthOfYear - 1,
                day
            )
            // Limits the selectable dates to the timesheet's span. A missing start or end falls
            // back to 0 epoch milliseconds.
            insertBreakVM.datePicker.datePicker.minDate = insertBreakVM.currentTimesheet.start?.time ?: 0
            insertBreakVM.datePicker.datePicker.maxDate = insertBreakVM.currentTimesheet.end?.time ?: 0
        }

        // Start time picker.
        insertBreakVM.timePicker = TimePickerDialog(
            context,
            UIHelper.getDialogStyle(),
            { _, h, m ->
                TLog.debug("Start time updated. new hour: $h, new minute: $m")
                // Stores the picked time as an override and refreshes the label. Without a break
                // the check runs in time-only mode, so the missing-break error is not raised yet.
                insertBreakVM.overrideStartTimeHour = h
                insertBreakVM.overrideStartTimeMinute = m
                updateStartTime()
                if (insertBreakVM.breakItem != null) {
                    createBreakSummary()
                }else{
                    isValid(true)
                }
            },
            hour,
            minute,
            SettingService.getTimeFormat() == 24
        )

        // Break duration picker.
        insertBreakVM.durationPicker = TimePickerDialog(
            context,
            UIHelper.getDialogStyle(),
            { _, h, m ->
                TLog.debug("Duration updated. new hour: $h, new minute: $m")
                // The duration picker is a 24-hour TimePickerDialog, so its hour and minute read
                // directly as a length; for example, 0:45 is a 45-minute break.
                insertBreakVM.overrideDurationHour = h
                insertBreakVM.overrideDurationMinute = m
                updateDuration()
                createBreakSummary()
            },
            insertBreakVM.durationHour,
            insertBreakVM.durationMinute,
            true
        )
    }

    /**
     * Wires the four rows. The duration listener set here is replaced by updateBreakItem once a
     * break has been chosen.
     */
    private fun setOnClickListeners() {
        // Edit start time.
        binding.insertBreakStartTimeParent.setOnClickListener {
            AnalyticsEngine.shared.trackButtonTap(
                this,
                AnalyticsLabel.INSERTBREAK_SETSTARTTIME,
                "Save Start Time Button"
            )
            TLog.debug("Edit start time was clicked.")
            // The date step is offered only when the shift spans two calendar dates; otherwise
            // only the time can change.
            if (isTimesheetOverMidnight()) {
                insertBreakVM.datePicker.show()
            } else {
                insertBreakVM.timePicker.show()
            }
        }

        // Choose break jobcode.
        binding.insertBreakBreakSelector.setOnClickListener {
            TLog.debug("Select break was clicked.")
            val args = Bundle()
            // With isModal false the break list is pushed on the navigation stack, and its choice
            // comes back through onFragmentResult.
            args.putBoolean(
                "isModal",
                false
            ) // Push the break list on the nav stack.
            (activity as TSMNavigationController).startFragment(
                BreakListFragment::class.java,
                args
            )
        }

        // Adjust the duration of the break.
        binding.insertBreakOptionalDuration.setOnClickListener {
            // Uses -1 as the id when no break is chosen yet. This listener opens the picker
            // regardless; the full-break lock takes effect when updateBreakItem swaps in its own
            // listener.
            val canEdit = !BreakRuleService.isFullBreakRequired(insertBreakVM.breakItem?.localId ?: -1 )
            TLog.debug("Edit break duration was clicked, canEdit: $canEdit")
            insertBreakVM.durationPicker.show()
        }

        // Save button.
        binding.insertBreakSave.setOnClickListener {
            AnalyticsEngine.shared.trackButtonTap(
                this, AnalyticsLabel.INSERTBREAK_SAVE,
                "Save Insert Break Button"
            )
            TLog.debug("Save button pressed on the Insert Break Fragment. Attempting to save the break.")
            save()
        }
    }

    /**
     * Shows the unchanged shift's start, end and total so the user can compare them with the
     * summary below.
     */
    private fun updateOverview() {

        binding.insertBreakTimesheetOverviewStartValue.text = DateTimeHelper.getInstance()
            .getLocalizedDateString(
                LocalDateTime(insertBreakVM.currentTimesheet.start).toDate(),
                timeFormat
            )

        binding.insertBreakTimesheetOverviewEndValue.text = DateTimeHelper.getInstance()
            .getLocalizedDateString(
                LocalDateTime(insertBreakVM.currentTimesheet.end).toDate(),
                timeFormat
            )

        binding.insertBreakTimesheetOverviewTotalValue.text =
            DateTimeHelper.getDisplayFormattedHoursMinutesString(
                context,
                insertBreakVM.currentTimesheet.duration
            )
    }

    /**
     * Rebuilds the start label from the view model's effective date and time, after any picker
     * overrides.
     */
    private fun updateStartTime() {
        val year = insertBreakVM.year
        val monthOfYear = insertBreakVM.monthOfYear
        val day = insertBreakVM.dayOfMonth
        var hour = insertBreakVM.hourOfDay
        var minute = insertBreakVM.minuteOfHour
        if (minute == 60) {
            hour++
            minute = 0
        }
        if (hour == 24) {
            hour = 0
        }
        // LocalDateTime rejects a minute of 60 or an hour of 24, which is why both are normalised
        // before this call.
        val dt = LocalDateTime(year, monthOfYear, day, hour, minute)
        binding.insertBreakStartTimeValue.text = DateTimeHelper.getInstance()
            .getLocalizedDateString(
                dt.toDate(),
                timeFormat
            )
    }

    /**
     * Shows the chosen break as "name (paid/unpaid)", reveals the duration and summary rows, and
     * enables or locks duration editing.
     */
    private fun updateBreakItem() {
        // A break that requires its full length cannot have its duration edited; -1 is the id when
        // no break is chosen.
        val canEdit = !BreakRuleService.isFullBreakRequired(insertBreakVM.breakItem?.localId ?: -1 )
        if(isPaid()){
            binding.insertBreakBreakSelectorValue.text = String.format(
                getString(R.string.insert_break_break_paid_or_unpaid),
                insertBreakVM.breakItem?.name,
                getString(R.string.insert_break_paid))
        }else{
            binding.insertBreakBreakSelectorValue.text = String.format(
                getString(R.string.insert_break_break_paid_or_unpaid),
                insertBreakVM.breakItem?.name,
                getString(R.string.insert_break_unpaid))
        }

        binding.insertBreakOptionalDuration.visibility = View.VISIBLE
        binding.insertBreakSummaryDiv.visibility = View.VISIBLE
        binding.insertBreakSummaryParent.visibility = View.VISIBLE

        // When editing is allowed, the row uses the primary text colour, a chevron and a listener
        // that opens durationPicker.
        if (canEdit) {
            // If the break can be edited, show the edit view. If the break is a 'full break' type, skip the edit view.
            binding.insertBreakOptionalDurationValue.setTextColor(
                UIHelper.resolveColorFor(
                    context,
                    android.R.attr.textColorPrimary
                )
            )
            binding.insertBreakOptionalDuration.setOnClickListener {
                insertBreakVM.durationPicker.show()
            }
            binding.insertBreakOptionalDurationChevron.visibility = View.VISIBLE
        } else {
            // When the full break is required, the value is greyed out, the chevron is hidden and
            // an empty listener replaces the earlier one, so taps do nothing.
            binding.insertBreakOptionalDurationValue.setTextColor(
                UIHelper.resolveColorFor(
                    context,
                    R.attr.disabledColor
                )
            )
            binding.insertBreakOptionalDuration.setOnClickListener {}
            binding.insertBreakOptionalDurationChevron.visibility = View.GONE
        }
    }

    /**
     * Keeps the picker in step with the effective duration and writes a compact label. Examples:
     * 1h 30m gives "1h 30m", 0h 45m gives "45m", 2h 0m gives "2h " and 0h 0m gives an empty label.
     */
    private fun updateDuration() {
        insertBreakVM.durationPicker.updateTime(insertBreakVM.durationHour, insertBreakVM.durationMinute)
        var durString = ""
        if (insertBreakVM.durationHour > 0) {
            durString += "${insertBreakVM.durationHour}h "
        }
        if (insertBreakVM.durationMinute > 0) {
            durString += "${insertBreakVM.durationMinute}m"
        }
        binding.insertBreakOptionalDurationValue.text = durString
    }

    /**
     * Saving requires the full check, including a chosen break. Only when it passes does the view
     * model persist its state and the activity finish with RESULT_OK.
     */
    private fun save() {
        if (!isValid()) { // isvalid with full save validation.
            return
        }
        insertBreakVM.save()

        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    /**
     * Title and body for the alert shown when a check fails.
     */
    private data class ErrorMessage(val title: String, val message: String)
    /**
     * Check if the inputs to the Break fields are valid.
     * @param validateOnlyTime when true, tell the method to ignore missing break jobcode, this is used when
     * only editing start time.
     *
     * @return true when the fields are valid
     */
    private fun isValid(validateOnlyTime: Boolean = false): Boolean {
        /**
         * On failure the summary is hidden and the small divider shown, so no stale preview stays
         * visible next to the alert.
         */
        val error = validateFields(validateOnlyTime)
        if (error != null) {
            TLog.error("Error saving: $error")
            // validate fields failed, hide the summary UI.
            binding.insertBreakSummaryParent.visibility = View.GONE
            binding.insertBreakSummaryDivSmall.visibility = View.VISIBLE

            alertDialogHelper.createAlertDialog(error.title, error.message, context)
            return false;
        }

        return true

    }
    /**
     * Runs the checks in order and returns the first failure, or null when every check passes.
     * Each failure is also tracked as an error tap.
     */
    private fun validateFields(validateOnlyTime: Boolean = false): ErrorMessage?{
        // The missing-break check is skipped in time-only mode, which the start-time callback uses
        // before any break is chosen.
        if (insertBreakVM.breakItem == null && !validateOnlyTime) {
            AnalyticsEngine.shared.trackButtonTap(
                this, AnalyticsLabel.INSERTBREAK_ERROR,
                "Insert Break Error"
            )
            return ErrorMessage(getString(R.string.insert_break_error_no_break), getString(R.string.insert_break_error_no_break_message))
        }

        val year = insertBreakVM.year
        val monthOfYear = insertBreakVM.monthOfYear
        val day = insertBreakVM.dayOfMonth
        var hour = insertBreakVM.hourOfDay
        var minute = insertBreakVM.minuteOfHour
        if (minute == 60) {
            hour++
            minute = 0
        }
        if (hour == 24) {
            hour = 0
        }
        // The break window is rebuilt from the view model. Example on a 9:00–17:00 shift: a start
        // of 8:59 fails the before-shift check, 17:01 fails the after-shift check, and 16:50 with
        // 0:15 ends at 17:05 and fails the duration check. A break ending exactly at 17:00 passes.
        var dt = LocalDateTime(year, monthOfYear, day, hour, minute)
        var endDt = dt.plusHours(insertBreakVM.durationHour)
        endDt = endDt.plusMinutes(insertBreakVM.durationMinute)

        // Before or After the shift. - Or the duration extends past the timesheet end.
        if (dt.isBefore(LocalDateTime(insertBreakVM.currentTimesheet.start)) || dt.plusMinutes(
                1
            ).isBefore(LocalDateTime(insertBreakVM.currentTimesheet.start))
        ) {
            AnalyticsEngine.shared.trackButtonTap(
                this, AnalyticsLabel.INSERTBREAK_ERROR,
                "Insert Break Error"
            )
            return ErrorMessage(getString(R.string.insert_break_error_invalid_start_time), getString(R.string.insert_break_error_invalid_start_time_before_message))
        } else if (dt.isAfter(LocalDateTime(insertBreakVM.currentTimesheet.end)) || dt.minusMinutes(1).isAfter(
                LocalDateTime(insertBreakVM.currentTimesheet.end)
            )
        ) {
            // Reached only when the start is not before the shift start; this branch rejects
            // starts later than the shift end.
            AnalyticsEngine.shared.trackButtonTap(
                this, AnalyticsLabel.INSERTBREAK_ERROR,
                "Insert Break Error"
            )
            return ErrorMessage(getString(R.string.insert_break_error_invalid_start_time), getString(R.string.insert_break_error_invalid_start_time_after_message))
        } else if (
                (endDt.isAfter(LocalDateTime(insertBreakVM.currentTimesheet.end))) ||
                (endDt.minusMinutes(1).isAfter(LocalDateTime(insertBreakVM.currentTimesheet.end)))
        ) {
            // Rejects a break whose start is inside the shift but whose end, start plus duration,
            // passes the shift end.
            AnalyticsEngine.shared.trackButtonTap(
                this, AnalyticsLabel.INSERTBREAK_ERROR,
                "Insert Break Error"
            )
            return ErrorMessage(getString(R.string.insert_break_error_invalid_duration), getString(R.string.insert_break_error_invalid_duration_message))
        }

        // If we're working with an autoBreak, ensure the duration is not longer than the break's duration.
        // Other breaks bypass the duration check.
        insertBreakVM.breakItem?.localId?.let {
            // Only auto breaks are capped by their rule's length; other breaks skip this check.
            if (BreakRuleService.isAutoBreak(it)) {
                // Example: a rule of 1800 seconds gives a 30-minute limit, so a picked 0:45 fails
                // and the message says 30 minutes. A limit of exactly 1 minute uses the singular
                // string.
                val duration = Duration.standardMinutes(insertBreakVM.durationMinute.toLong())
                    .plus(Duration.standardHours(insertBreakVM.durationHour.toLong()))
                val validDuration =
                    Duration.standardSeconds(BreakRuleService.getBreakDurationTimeSeconds(it).toLong())

                if (duration.isLongerThan(validDuration)) {
                    // Reset the duration to its default.
                    insertBreakVM.overrideDurationHour = null
                    // Both overrides are cleared before returning the error, so the duration falls
                    // back to its default and the label and summary are rebuilt from it.
                    insertBreakVM.overrideDurationMinute = null

                    updateDuration()
                    createBreakSummary()

                    val minutes = validDuration.standardMinutes.toInt()
                    val minuteString = if (minutes == 1) {
                        getString(R.string.content_description_1_minute)
                    } else {
                        String.format(
                            getString(R.string.content_description_minutes),
                            minutes
                        )
                    }

                    return ErrorMessage(
                        getString(R.string.insert_break_error_duration_too_long_title),
                        String.format(
                            getString(R.string.insert_break_error_duration_too_long_message),
                            minuteString
                        )
                    )
                }
            }
        }
        return null

    }


    /**
     * Splits the current timesheet around the break and stores the pieces in the view model. Work
     * pieces come from reloading the current record by localId and then adjusting their start or
     * end; the break itself comes from createBreak.
     */
    private fun insertBreak(
        timesheetStart: DateTime,
        timesheetEnd: DateTime,
        breakStart: DateTime,
        breakEnd: DateTime,
        type: InsertBreakType
    ) {
        // Outside BETWEEN, any second piece left over from an earlier calculation is dropped,
        // because the view model keeps these values between runs.
        if (type != InsertBreakType.BETWEEN) {
            insertBreakVM.timesheetReplacementTwo = null
        }
        // Copy the current timesheet as the first replacement.
        insertBreakVM.timesheetReplacementOne = BrivaDorTimesheet(
            context,
            insertBreakVM.currentTimesheet.localId
        )

        // For BEFORE and AFTER the new work edges are derived from the shift edges and the break's
        // length, not from breakStart or breakEnd. Example: on a 9:00–17:00 shift with a 30-minute
        // break, the work after a leading break starts at 9:30, and the work before a trailing
        // break ends at 16:30.
        val breakDur = Seconds.secondsBetween(breakStart, breakEnd)

        // Calculate the needed values for the adjoining timesheets
        // 1.Start time of after timesheet
        // 2.End time of before timesheet
        val breakStartTime =
            timesheetStart.plus(breakDur) // timesheetStart plus the length of the break
        // For BETWEEN the first piece simply ends where the break begins.
        val breakEndTime = if (type == InsertBreakType.BETWEEN) {
            breakStart
        } else {
            timesheetEnd.minus(
                breakDur
            ) // timesheetEnd (when no insert is needed after the break), minus the length of the break
        }

        // The adjusted piece gets a new modification time and is marked unsynchronized.
        insertBreakVM.timesheetReplacementOne?.setMTime(dateTimeHelper.dateObjectFromISO8601(null))
        insertBreakVM.timesheetReplacementOne?.setSynchronized(false)

        // Adjust the first replacement timesheet around the break.
        if (type == InsertBreakType.BEFORE) {
            // BEFORE example: with the piece moved to start at 9:30 and ending at 17:00, the
            // duration becomes 27000 seconds, which is 7.5 hours.
            insertBreakVM.timesheetReplacementOne?.setStart(breakStartTime.toDate())
            insertBreakVM.timesheetReplacementOne?.setDuration(
                Seconds.secondsBetween(breakStartTime, DateTime(insertBreakVM.timesheetReplacementOne?.end)).seconds)
        } else if (type == InsertBreakType.AFTER || type == InsertBreakType.BETWEEN) {
            // AFTER and BETWEEN keep the start and move the end. Example: with a 12:00 break the
            // first piece runs 9:00–12:00, which is 10800 seconds.
            insertBreakVM.timesheetReplacementOne?.setEnd(breakEndTime.toDate())
            insertBreakVM.timesheetReplacementOne?.setDuration(
                Seconds.secondsBetween(DateTime(insertBreakVM.timesheetReplacementOne?.start), breakEndTime).seconds)
        }

        // Always create the break.
        insertBreakVM.createBreak(breakStart, breakEnd)
        // Each case sets the work pieces and the break into the summary rows in time order and
        // hides the rows it does not use.
        when (type) {
            InsertBreakType.BEFORE -> {
                putTimesheetInSlot(insertBreakVM.timesheetReplacementOne, 2)
                putTimesheetInSlot(insertBreakVM.breakTimesheet, 1)
                binding.insertBreakSummaryItem2.visibility = View.VISIBLE
                binding.insertBreakSummaryItem3.visibility = View.GONE
            }
            InsertBreakType.AFTER -> {
                putTimesheetInSlot(insertBreakVM.timesheetReplacementOne, 1)
                putTimesheetInSlot(insertBreakVM.breakTimesheet, 2)
                binding.insertBreakSummaryItem2.visibility = View.VISIBLE
                binding.insertBreakSummaryItem3.visibility = View.GONE
            }
            InsertBreakType.BETWEEN -> {
                // BETWEEN example: with a 12:00–12:30 break on a 9:00–17:00 shift, this second
                // piece covers 12:30–17:00, which is 16200 seconds.
                insertBreakVM.timesheetReplacementTwo = BrivaDorTimesheet(
                    context,
                    insertBreakVM.currentTimesheet.localId
                )
                // Both ids are zeroed, so this copy no longer carries the current timesheet's ids
                // the way the first piece does.
                insertBreakVM.timesheetReplacementTwo?.setBrivadorId(0)
                insertBreakVM.timesheetReplacementTwo?.setLocalId(0)
                insertBreakVM.timesheetReplacementTwo?.setStart(breakEnd.toDate())
                insertBreakVM.timesheetReplacementTwo?.setEnd(timesheetEnd.toDate())
                insertBreakVM.timesheetReplacementTwo?.setDuration(
                    Seconds.secondsBetween(breakEnd, timesheetEnd).seconds)
                insertBreakVM.timesheetReplacementTwo?.setMTime(
                    dateTimeHelper.dateObjectFromISO8601(null))
                insertBreakVM.timesheetReplacementTwo?.setSynchronized(false)
                putTimesheetInSlot(insertBreakVM.timesheetReplacementOne, 1)
                putTimesheetInSlot(insertBreakVM.breakTimesheet, 2)
                putTimesheetInSlot(insertBreakVM.timesheetReplacementTwo, 3)
                binding.insertBreakSummaryItem2.visibility = View.VISIBLE
                binding.insertBreakSummaryItem3.visibility = View.VISIBLE
            }
            // The break covers the whole shift, so no work piece is kept. The break is built here
            // from the current record instead of by createBreak, reusing its localId and taking
            // the break's jobcode.
            InsertBreakType.COMPLETE -> {
                insertBreakVM.timesheetReplacementOne = null
                insertBreakVM.breakTimesheet = null
                insertBreakVM.timesheetReplacementTwo = null
                // The !! relies on createBreakSummary having passed full validation, which rejects
                // a missing break. The final cast yields null if the builder's result is not a
                // BrivaDorTimesheet.
                insertBreakVM.breakTimesheet = BrivaDorTimesheet(
                    context,
                    insertBreakVM.currentTimesheet.localId
                )
                    .setType("regular")
                    .setUserId(insertBreakVM.currentTimesheet.userId)
                    .setJobcodeId(insertBreakVM.breakItem!!.localId)
                    .setDate(insertBreakVM.currentTimesheet.date)
                    .setDuration(Seconds.secondsBetween(breakStart, breakEnd).seconds)
                    .setStart(breakStart.toDate())
                    .setEnd(breakEnd.toDate())
                    .setCreatedByUserId(UserService.getLoggedInUserId())
                    .setActive(false)
                    .setCreated(Date().removeMilliseconds())
                    .setMTime(Date().removeMilliseconds())
                    .setLocalCustomFieldsAsBrivaDorIds(HashMap<Int, String>())
                    .setSynchronized(false) as? BrivaDorTimesheet

                // Only one row is shown, because the break replaces the entire shift.
                putTimesheetInSlot(insertBreakVM.breakTimesheet, 1)
                binding.insertBreakSummaryItem2.visibility = View.GONE
                binding.insertBreakSummaryItem3.visibility = View.GONE
            }
        }
    }

    /**
     * Rebuilds the whole preview after validation passes. It works out where the break sits
     * relative to the shift edges, lets insertBreak build the pieces, then shows the paid total.
     */
    private fun createBreakSummary() {
        

        // Update Summary Section
        if (!isValid()) { // run validation check before creating break summary.
            return
        }

        // Always update summary if the alertDialog is not shown during validation.
        val year = insertBreakVM.year
        // Uses the same effective date and time as updateStartTime, normalised the same way.
        val monthOfYear = insertBreakVM.monthOfYear
        val day = insertBreakVM.dayOfMonth
        var hour = insertBreakVM.hourOfDay
        var minute = insertBreakVM.minuteOfHour

        // Correction for an edge case. If hours isn't 24, but minutes is 60.
        if (minute == 60) {
            hour += 1
            minute = 0
        }
        if (hour == 24) {
            hour = 0
        }
        // Starts from the shift's own start and replaces only the date, hour and minute fields, so
        // its seconds, milliseconds and time zone carry over. Example: a shift starting at 9:00:25
        // and a picked 9:10 give 9:10:25.
        var dt: DateTime = DateTime(insertBreakVM.currentTimesheet.start).year().setCopy(year)
            .monthOfYear().setCopy(monthOfYear).dayOfMonth().setCopy(day)
            .hourOfDay().setCopy(hour).minuteOfHour().setCopy(minute)
        // Joda intervals include their start and exclude their end, so contains(shiftStart) is
        // true only when the shift start falls within the first minute of the break.
        val dtInterval = Interval(
            dt,
            dt.plusMinutes(1)
        ) // Include 1 extra minute in comparisons
        // The end is the start plus the effective duration, matching the check in validateFields.
        var endDt = dt.plusHours(insertBreakVM.durationHour)
        endDt = endDt.plusMinutes(insertBreakVM.durationMinute)
        val endDtInterval = Interval(
            endDt,
            endDt.plusMinutes(1)
        ) // Include 1 extra minute in comparisons
        // The two flags default to true and are cleared only when the break touches an edge.
        var dtInsideShift = true
        var endDtInsideShift = true

        // Current timesheet start & end
        val shiftStart = DateTime(insertBreakVM.currentTimesheet.start)
        val shiftEnd = DateTime(insertBreakVM.currentTimesheet.end)

        // The break starts less than a minute after the shift start.
        if (Seconds.secondsBetween(shiftStart, dt).seconds < 60) {
            // A break starting less than 60 seconds after the shift start counts as starting at
            // the edge. Example: 9:00 gives 0 seconds, so the flag is cleared, while 9:01 gives 60
            // and the flag stays true.
            dtInsideShift = false
        }

        // The break ends less than a minute before the shift end.
        if (Seconds.secondsBetween(endDt, shiftEnd).seconds < 60) {
            // Likewise, a break ending less than 60 seconds before the shift end counts as ending
            // at the edge.
            endDtInsideShift = false
        }

        when { // Between - from the middle of the shift generate 2 shifts
            // The first matching branch wins. BETWEEN needs both ends strictly inside the shift,
            // so it is tested before the edge cases.
            !endDt.isEqual(shiftEnd) && !dt.isEqual(shiftStart) && endDtInsideShift && dtInsideShift -> {
                insertBreak(shiftStart, shiftEnd, dt, endDt, InsertBreakType.BETWEEN)
            }// Complete - from start to finish
            // COMPLETE: the break starts at the shift start and ends at the shift end.
            dtInterval.contains(shiftStart).and(
                endDtInterval.contains(shiftEnd).and(
                    (!endDtInsideShift).and(!dtInsideShift)
                )
            ) -> {
                insertBreak(shiftStart, shiftEnd, dt, endDt, InsertBreakType.COMPLETE)
            }// Before - from the start of the shift generate 1 shift
            // BEFORE: the break starts at the shift start and ends inside the shift.
            dtInterval.contains(shiftStart).and(
                (!dtInsideShift).and(endDtInsideShift)
            ) -> {
                insertBreak(shiftStart, shiftEnd, dt, endDt, InsertBreakType.BEFORE)
            }// After - to the end of the shift generate 1 shift
            // AFTER: the break starts inside the shift and ends at the shift end.
            endDtInterval.contains(shiftEnd).and(
                dtInsideShift.and(!endDtInsideShift)
            ) -> {
                insertBreak(shiftStart, shiftEnd, dt, endDt, InsertBreakType.AFTER)
            }
            else -> {
                // No case matched; log it.
                TLog.error("No options successful, break did not align in any of the proper areas.")
                // Returns without updating the total or the visibility, so whatever the summary
                // last showed stays on screen.
                return
            }
        }

        // Calculate a summary of timesheet times to show
        val total =
            (insertBreakVM.timesheetReplacementOne?.duration ?: 0) + (insertBreakVM.timesheetReplacementTwo?.duration ?: 0) + (if (isPaid()) (insertBreakVM.breakTimesheet?.duration
                ?: 0) else 0)
        // The total adds the work pieces, plus the break only when it is paid. Example for
        // BETWEEN: 3h plus 4.5h with an unpaid 30-minute break gives 7.5h, and 8h when the break
        // is paid. For COMPLETE the total is the break length when paid and 0 otherwise.
        binding.insertBreakSummaryTotalValue.text = DateTimeHelper.getDisplayFormattedHoursMinutesString(
            context,
            total
        )

        // Shows the full summary and hides the small divider that isValid reveals on failure.
        binding.insertBreakSummaryParent.visibility = View.VISIBLE
        binding.insertBreakSummaryDivSmall.visibility = View.GONE
    }

    // Populate timesheets in to a box for viewing in the overview
    private fun putTimesheetInSlot(timesheet: BrivaDorTimesheet?, index: Int) {
        // Rows 1 to 3 map to the summary items. Any other index gives no view, so nothing is
        // written.
        val summaryItem: View? = when (index) {
            1 -> binding.insertBreakSummaryItem1
            2 -> binding.insertBreakSummaryItem2
            3 -> binding.insertBreakSummaryItem3
            else -> null
        }


        // A missing or non-positive jobcode id is labelled with the shift-total string instead of
        // a jobcode name.
        val jobcodeId = timesheet?.jobcodeId?:0
        var jobcodeName =  if(jobcodeId > 0){
            val jobcode = BrivaDorJobcode(context, jobcodeId)
            jobcode.name
        } else {
            getString(R.string.shift_total)
        }
        // The break row gets a "(Paid)" or "(Unpaid)" suffix after its name.
        if (timesheet?.equals(insertBreakVM.breakTimesheet) == true) {
            val t = if (isPaid()) R.string.insert_break_paid else R.string.insert_break_unpaid
            jobcodeName = "$jobcodeName (${getString(t)})"
        }
        summaryItem?.findViewById<TextView>(R.id.insert_break_summary_item_title)?.text =
            jobcodeName

        // Both times use the screen's pattern, so the rows show dates too when the shift crosses
        // midnight.
        val timeStart: String = DateTimeHelper.getInstance().getLocalizedDateString(
            LocalDateTime(timesheet?.start).toDate(),
            timeFormat
        )
        val timeEnd: String = DateTimeHelper.getInstance().getLocalizedDateString(
            LocalDateTime(timesheet?.end).toDate(),
            timeFormat
        )

        summaryItem?.let {
            val titleView = it.findViewById<TextView>(R.id.insert_break_summary_item_time_range)
            val pattern = getString(R.string.date_range_hyphen)
            val dateString = String.format(pattern, timeStart, timeEnd)
            titleView?.text = dateString
        }

        // A null timesheet shows a duration of 0.
        summaryItem?.findViewById<TextView>(R.id.insert_break_summary_item_total)?.let {
            it.text = DateTimeHelper.getDisplayFormattedHoursMinutesString(
                context,
                timesheet?.duration ?: 0
            )
        }
    }

    /**
     * Paid only when the break type equals "paid_break", ignoring case; every other type counts as
     * unpaid in labels and totals.
     */
    private fun isPaid() = insertBreakVM.breakType.equals("paid_break", true)

    /**
     * True when the shift starts and ends on different calendar dates. This decides both the date
     * prefix in timeFormat and whether editing the start opens the date picker first.
     */
    private fun isTimesheetOverMidnight(): Boolean {
        return !DateTimeHelper.isSameDate(
            insertBreakVM.currentTimesheet.start,
            insertBreakVM.currentTimesheet.end
        )
    }

    /**
     * Nothing to redraw from outside; each control refreshes its own views.
     */
    override fun repaint() {}

    /**
     * The analytics scope area and screen name this fragment reports under.
     */
    override val analyticsScopeArea: String get() = "timesheets"
    override val analyticsScreenName: String get() = "insert_breaks"
}
