/*
 * Enumerates seven workflow kinds, each carrying a fixed snake_case string in analyticName that
 * matches the constant's name written in lowercase.
 */
package com.brivador.android.rtb.modules.appPerformance

enum class TrackTimeWorkflowType(val analyticName: String) {
    CLOCK_IN_PERFORMANCE("clock_in_performance"),
    CLOCK_OUT_PERFORMANCE("clock_out_performance"),
    CUSTOM_FIELD_LIST_PERFORMANCE("custom_field_list_performance"),
    END_BREAK_PERFORMANCE("end_break_performance"),
    JOBCODE_LIST_PERFORMANCE("jobcode_list_performance"),
    SWITCH_PERFORMANCE("switch_performance"),
    TAKE_BREAK_PERFORMANCE("take_break_performance")
}
