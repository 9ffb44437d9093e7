/*
 * Filter row in the timesheet list, identified only by an integer label.
 */
package com.brivador.android.rtb.modules.trackTime.list.views

data class TimesheetListFilter(val label: Int): TimesheetListItem
