/*
 * Holds the state of a screen that inserts a break into an existing timesheet. The start date,
 * start time and break duration each come from a nullable override when one is set. Otherwise they
 * are computed from currentTimesheet or from the break rule of breakItem. createBreak builds an
 * inactive break entry from the chosen start and end. save writes the first replacement, the break
 * and then the second replacement, and maps the first replacement's active attachments onto the
 * second. currentTimesheet is lateinit, so it must be set before any start or duration getter,
 * createBreak or save runs.
 */
package com.brivador.android.rtb.modules.breaks

import android.app.DatePickerDialog
import android.app.TimePickerDialog

import androidx.lifecycle.ViewModel

import com.brivador.android.rtb.modules.files.BrivaDorFile
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.helpers.DateTimeHelper
import com.brivador.android.utils.helpers.BrivaDorDataHelper
import com.brivador.android.utils.removeMilliseconds

import java.util.Date
import java.util.HashMap

import kotlin.math.ceil

import org.joda.time.DateTime
import org.joda.time.DateTimeFieldType
import org.joda.time.Duration
import org.joda.time.Interval
import org.joda.time.Seconds

class InsertBreakViewModel : ViewModel()
{
    lateinit var dataHelper: BrivaDorDataHelper
    val dateTimeHelper = DateTimeHelper.getInstance()
    lateinit var timePicker: TimePickerDialog
    lateinit var durationPicker: TimePickerDialog
    lateinit var datePicker: DatePickerDialog

    /**
     * Minutes; for timesheets of an hour or longer, the default start minute is rounded up to a
     * multiple of this.
     */
    private val roundToNearest = 15
    var hasStarted: Boolean = false
    var breakType: String? = null

    /**
     * Overrides stay null until set. Each getter below falls back to its computed default only
     * while its own field is null, so one part can be overridden while the others keep their
     * defaults.
     */
    var overrideDurationHour: Int? = null
    var overrideDurationMinute : Int? = null

    var overrideStartTimeYear : Int? = null
    var overrideStartTimeMonthOfYear: Int? = null
    var overrideStartTimeDayOfMont: Int? = null
    var overrideStartTimeHour: Int? = null
    var overrideStartTimeMinute: Int? = null

    var breakItem : BrivaDorJobcode? = null

    lateinit var currentTimesheet : BrivaDorTimesheet
    /**
     * save writes these together with breakTimesheet and skips any that are null.
     */
    var timesheetReplacementOne : BrivaDorTimesheet? = null
    var timesheetReplacementTwo : BrivaDorTimesheet? = null
    var breakTimesheet : BrivaDorTimesheet? = null

    private fun getHalfOfCurrentTimesheetsDuration(): Duration
    {
        // Joda's Interval rejects an end before the start, so currentTimesheet must not end before
        // it starts. Example: 09:00 to 10:30 gives 45 minutes.
        return Interval(DateTime(currentTimesheet.start), DateTime(currentTimesheet.end)).toDuration().dividedBy(2)
    }

    /**
     * The midpoint of currentTimesheet. For timesheets of an hour or more its minute is rounded up
     * to the next multiple of roundToNearest, carrying into the hour and date when needed.
     */
    private fun getDefaultStartTime(): DateTime
    {
        val start = DateTime(currentTimesheet.start)
        val midpoint = start.plus(getHalfOfCurrentTimesheetsDuration())
        if (Interval(start, DateTime(currentTimesheet.end)).toDuration().standardHours < 1) return midpoint
        val minute = midpoint.minuteOfHour
        // Example: minute 37 becomes ceil(37/15)*15 = 45, so 8 minutes are added. Minute 50 gets
        // 10 added and rolls into the next hour. Minute 0 stays.
        return midpoint.plusMinutes((ceil(minute.toDouble() / roundToNearest) * roundToNearest).toInt() - minute)
    }

    val year : Int
        get()
    {
        // Each start getter recomputes the default, so it follows changes to currentTimesheet
        // until its override is set.
        return overrideStartTimeYear ?: getDefaultStartTime().get(
            DateTimeFieldType.year())
    }

    val monthOfYear : Int
        get()
    {
        return overrideStartTimeMonthOfYear ?: getDefaultStartTime().get(
            DateTimeFieldType.monthOfYear())
    }

    val dayOfMonth : Int
        get()
    {
        return overrideStartTimeDayOfMont ?: getDefaultStartTime().get(
            DateTimeFieldType.dayOfMonth())
    }

    val hourOfDay : Int
        get()
    {
        return overrideStartTimeHour ?: getDefaultStartTime().get(
            DateTimeFieldType.hourOfDay())
    }

    val minuteOfHour : Int
        get()
    {
        val minuteOfHour = overrideStartTimeMinute
        if (minuteOfHour != null)
        {
            return minuteOfHour
        }
        else
        {
            val interval = Interval(DateTime(currentTimesheet.start), DateTime(currentTimesheet.end))
            if (interval.toDuration().standardHours >= 1)
            {
                // Timesheets of an hour or more round the midpoint minute up to the next multiple of roundToNearest
                return getDefaultStartTime().minuteOfHour
            }
            else
            {
                return DateTime(currentTimesheet.start).plus(getHalfOfCurrentTimesheetsDuration()).minuteOfHour
            }
        }
    }

    val durationHour : Int
        get()
    {
        // The rule duration is used only when breakItem has a localId and no override is set.
        // Example: 5400 rule seconds give 5400/60/60 = 1 hour here and 5400/60%60 = 30 minutes in
        // durationMinute.
        return breakItem?.localId?.let { breakJobcodeLocalId ->

            overrideDurationHour ?: BreakRuleService.getBreakDurationTimeSeconds(breakJobcodeLocalId) / 60 / 60
        } ?: overrideDurationHour ?: 0
    }

    val durationMinute : Int
        get()
    {
        return breakItem?.localId?.let { breakJobcodeLocalId ->

            overrideDurationMinute ?: BreakRuleService.getBreakDurationTimeSeconds(breakJobcodeLocalId) / 60 % 60
        } ?: overrideDurationMinute ?: 0
    }

    /**
     * breakItem must be set, or the !! throws. Duration is whole seconds from breakStart to
     * breakEnd and is negative if the end comes first. The new entry is inactive and
     * unsynchronized. It takes its user and date from currentTimesheet. If the builder result is
     * not a BrivaDorTimesheet, breakTimesheet becomes null.
     */
    fun createBreak(breakStart : DateTime, breakEnd: DateTime)
    {
        breakTimesheet = BrivaDorTimesheet(currentTimesheet.context)
            .setType("regular")
            .setUserId(currentTimesheet.userId)
            .setJobcodeId(breakItem!!.localId)
            .setDate(currentTimesheet.date)
            .setDuration(Seconds.secondsBetween(breakStart, breakEnd).seconds)
            .setStart(breakStart.toDate())
            .setEnd(breakEnd.toDate())
            .setCreatedByUserId(UserService.getLoggedInUserId())
            .setActive(false)
            .setCreated(Date().removeMilliseconds())
            .setMTime(Date().removeMilliseconds())
            .setLocalCustomFieldsAsBrivaDorIds(HashMap<Int, String>())
            .setSynchronized(false) as? BrivaDorTimesheet
    }

    fun save()
    {
        // The attachment mapping below runs only after all three saves.
        timesheetReplacementOne?.save()
        breakTimesheet?.save()
        timesheetReplacementTwo?.save()

        // Map the attachments of the first replacement timesheet onto the second one
        timesheetReplacementTwo?.let()
        {
            // Attachments are looked up by the first replacement's localId as it stands after
            // saving, and id 0 is queried when there is no first replacement. Each file found gets
            // an extra mapping to the second replacement under "timesheets".
            BrivaDorFile.getAllActiveTimesheetAttachments(currentTimesheet.context, timesheetReplacementOne?.localId ?: 0, "all").forEach { file ->
                file.addFileMapping(it.localId, "timesheets", false)
            }
        }
    }

}
