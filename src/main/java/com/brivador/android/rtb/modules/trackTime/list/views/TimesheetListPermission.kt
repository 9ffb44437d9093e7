/*
 * Permission notice row for the timesheet list, holding integer title and message values.
 */
package com.brivador.android.rtb.modules.trackTime.list.views

data class TimesheetListPermission(val title: Int, val message: Int): TimesheetListItem
