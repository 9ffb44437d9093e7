/*
 * Builds the totals for the logged-in user from the timesheet store and settings, then publishes
 * them through a state flow. `initialize` runs `fetchTotals` on the IO dispatcher, which calls the
 * day, week and pay-period getters one after another and combines their results. Until
 * `initialize` finishes, the flow holds null. Pay periods are left null when the payroll type
 * hides them or no timesheet exists in the last 90 days.
 */
package com.brivador.android.modules.overview.compose.totals

import androidx.lifecycle.ViewModel
import com.intuit.workforcecommons.extensions.current
import com.intuit.workforcecommons.extensions.toFormat
import com.brivador.android.rtb.modules.database.BrivaDorDbHandler
import com.brivador.android.rtb.modules.myTotals.MyTotalsPayPeriodRangeModel
import com.brivador.android.rtb.modules.settings.SettingService
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.timesheet.TimesheetDao
import com.brivador.android.rtb.modules.timesheet.TimesheetDateColumn
import com.brivador.android.rtb.modules.timesheet.TimesheetService
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.helpers.DateTimeHelper
import com.brivador.android.utils.toKtLocalDate
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.datetime.LocalDate

/**
 * Upper bound on how many pay-period ranges are turned into totals.
 */
private const val maxPayPeriods = 3

class TotalsViewModel: ViewModel() {
    /**
     * Null means totals have not been loaded yet.
     */
    val totals: MutableStateFlow<Totals?> = MutableStateFlow(null)

    suspend fun initialize() {
        totals.value = fetchTotals()
    }

    /**
     * All three lookups run in sequence off the main thread.
     */
    private suspend fun fetchTotals(): Totals = withContext(Dispatchers.IO) {
        Totals(
            dayTotal = getDayTotal(),
            weekTotal = getWeekTotal(),
            payPeriods = getPayPeriods()
        )
    }

    private fun getDayTotal(): DayTotal {
        // Without a logged-in user this falls back to not clocked in.
        val isClockedIn = UserService.getLoggedInUser()?.let { TimesheetService.isClockedIn(it) } ?: false
        val dailyTotalSeconds = BrivaDorTimesheet.dayTotalInSeconds(
            UserService.getLoggedInUserId(),
            LocalDate.current().toString(),
            false
        )
        // 8.0 is passed as the default, and the value is read as hours, so 7.5 becomes 7h30m.
        val dayLimit = SettingService.getDouble(
            "general",
            "daily_regular_hours",
            8.0
        )

        return DayTotal(
            time = dailyTotalSeconds.seconds,
            ofTime = dayLimit.hours,
            onTheClock = isClockedIn
        )
    }

    private fun getWeekTotal(): WeekTotal {
        val dateTimeHelper = DateTimeHelper.getInstance()
        val weeklyDuration = SettingService
            .getDouble(
                "general",
                "weekly_regular_hours",
                40.0
            )
            .hours
        // The week start comes from the timesheet settings, and both week boundaries below are
        // computed from today's calendar.
        val weekStartNumber = TimesheetService.getWeekStart(0)

        val calendar = Calendar.getInstance()
        calendar.time = Date()

        val startDate = dateTimeHelper.getStartOfWeekDate(calendar, weekStartNumber).toKtLocalDate()
        val endDate = dateTimeHelper.getEndOfWeekDate(calendar).toKtLocalDate()
        // The week boundaries are formatted for the query but kept as LocalDate for the returned
        // range.
        val weeklyTotalSeconds = BrivaDorTimesheet.calculateDurationForPeriod(
            UserService.getLoggedInUserId(),
            startDate.toFormat(),
            endDate.toFormat(),
            null,
            false
        )
        return WeekTotal(
            time = weeklyTotalSeconds.seconds,
            ofTime = weeklyDuration,
            dateRange = DateRange(
                start = startDate,
                end = endDate
            )
        )
    }

    private fun getPayPeriods(): PayPeriods? {
        // Pay periods are hidden for custom, manual, none or an empty payroll type.
        if (!shouldShowPayPeriodTab()) {
            // hidden pay periods
            return null
        }

        val dataTimeHelper = DateTimeHelper.getInstance()
        // Looks back 90 days from now and counts timesheets up to the present, both active and
        // inactive.
        val dateSomeDaysAgo = dataTimeHelper.addDaysToDate(
            dataTimeHelper.dateObjectFromISO8601(null),
            -90,
            true
        )
        val dateAsISO8601String = dataTimeHelper.dateToISO8601String(null)
        val historicalTimesheetCount = BrivaDorTimesheet.getTimesheetCountForTimeFrame(
            UserService.getLoggedInUserId(),
            dataTimeHelper.dateToISO8601String(dateSomeDaysAgo),
            dateAsISO8601String,
            BrivaDorDbHandler.ACTIVE_FILTER.BOTH,
            null, null
        )

        if (historicalTimesheetCount == 0) {
            // no timesheets
            return null
        }

        // Only the first `maxPayPeriods` ranges of this list are used, in the order it returns
        // them.
        val payPeriodRanges = MyTotalsPayPeriodRangeModel.getPayPeriodRanges()

        return PayPeriods(
            payPeriodRanges.take(maxPayPeriods).map { brivaDorPayPeriod ->
                val dateRange = DateRange(
                    start = brivaDorPayPeriod.startDate.toKtLocalDate(),
                    end = brivaDorPayPeriod.endDate.toKtLocalDate()
                )
                // Timesheets are selected by their DATE column within the period's start and end.
                val timesheets = TimesheetDao.getTimesheets(
                    minimumDate = brivaDorPayPeriod.startDate,
                    maximumDate = brivaDorPayPeriod.endDate,
                    dateColumn = TimesheetDateColumn.DATE
                )
                // Durations are summed as seconds, so 3600 and 1800 become 1h30m.
                val monthTotalSeconds = timesheets.sumBy { it.duration }
                PayPeriod(
                    workedDuration = monthTotalSeconds.seconds,
                    range = dateRange
                )
            }
        )
    }

    /**
     * The setting is lowercased first, so "Manual" counts as "manual".
     */
    private fun shouldShowPayPeriodTab(): Boolean {
        val value = SettingService.get(
            "general",
            "payroll_type",
            ""
        ).lowercase(Locale.getDefault())
        // Any other non-empty value shows the tab; an empty string hides it.
        return !listOf("custom", "manual", "none").contains(value) && value.isNotEmpty()
    }
}
