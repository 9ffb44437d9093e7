/*
 * Wraps the list of time-off rows as one UI model.
 */
package com.intuit.payroll.ui.models

data class TimeOffUiData(
    val rows: List<TimeOffRow>

)
