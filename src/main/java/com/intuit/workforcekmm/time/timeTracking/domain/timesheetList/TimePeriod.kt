/*
 * Lists the date ranges a timesheet list can cover, and maps each range to a display title and an
 * analytics name.
 */
package com.intuit.workforcekmm.time.timeTracking.domain.timesheetList

enum class TimePeriod {
    Today,
    PayPeriod,
    ThisMonth,
    ThreeMonths,
    SixMonths,
    YearToDate,
    Custom;

    /**
     * Gives the user-facing label, for example ThreeMonths shows as "Last 3 Months".
     */
    fun title(): String {
        return when (this) {
            Today -> "Today"
            PayPeriod -> "Pay Period"
            ThisMonth -> "This Month"
            ThreeMonths -> "Last 3 Months"
            SixMonths -> "Last 6 Months"
            YearToDate -> "Year to Date"
            Custom -> "Custom"
        }
    }

    /**
     * Gives a lowercase snake_case key, for example YearToDate gives "year_to_date"; both whens
     * are exhaustive, so a new entry needs a case in each.
     */
    fun analyticsName(): String {
        return when (this) {
            Today -> "today"
            PayPeriod -> "pay_period"
            ThisMonth -> "this_month"
            ThreeMonths -> "three_months"
            SixMonths -> "six_months"
            YearToDate -> "year_to_date"
            Custom -> "custom"
        }
    }
}
