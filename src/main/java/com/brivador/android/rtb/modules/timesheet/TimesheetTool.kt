/*
 * Pairs each timesheet tool with the lowercase string value used to identify it.
 */
package com.brivador.android.rtb.modules.timesheet

enum class TimesheetTool(val value: String) {
    GEOFENCE("geofence"),
    GEOFENCE_FLAG_AUTOCLOCKIN("geofence_flag_autoclockin"),
    PROJECTS_LIST("projects_list"),
    CREW("crew"),
    TIMESHEET_MODIFICATION("modify")
}
