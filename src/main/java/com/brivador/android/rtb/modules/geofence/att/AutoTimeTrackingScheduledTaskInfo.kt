/*
 * Carries five string fields describing one scheduled task; data class equality compares all five.
 */
package com.brivador.android.rtb.modules.geofence.att

data class AutoTimeTrackingScheduledTaskInfo(
    val id: String,
    val taskType: String,
    val jobcodeName: String,
    val state: String,
    val activeTimesheetId: String
)
