/*
 * Fixed English display text, held as compile-time constants.
 */
package com.intuit.workforcekmm.time.res

internal object StringRes {
	const val SIX_MONTHS = "Last 6 Months"
	const val THREE_MONTHS = "Last 3 Months"
	const val THIS_MONTH = "This Month"
	const val YEAR_TO_DATE = "Year to Date"
	const val PAY_PERIOD = "Pay Period"
	const val CUSTOM = "Custom"
	const val APPROVED = "Approved"
	const val UNAPPROVED = "Unapproved"
	const val REJECTED = "Rejected"
	const val UNKNOWN = "Unknown"
	const val TODAY = "Today"
	/**
	 * Four %s slots are filled in order; the first and third sit directly before "to", so their
	 * arguments must supply a trailing space.
	 */
	const val ROUNDING_TIMESHEET = "Your employer has set the clock in time to round %sto the nearest %s " +
			"and the clock out time to round %sto the nearest %s."
	const val TIME_CLOCK_FAB = "Time Clock"
}
