/*
 * Lists each reason a release decision can fail. Each carries the string written to the debug log
 * and to the workflow's last_checked property. None is the reason attached to a passing jobcode
 * comparison.
 */
package com.brivador.android.modules.timeOrchestrator

enum class TimeReleaseError(val error: String) {
    DoesNotHaveMobileTimeEntry("does_not_have_mobile_time_entry"),
    HasUnsyncedData("has_unsynced_data"),
    NotInExperiment("not_in_experiment"),
    NotQBOConnected("not_QBO_connected"),
    NoQBID("user_has_no_QBOID"),
    UserIsAnAdmin("user_is_an_admin"),
    UserIsAManager("user_is_a_manager"),
    LocationIsEnabled("location_is_enabled"),
    HasCustomFields("has_custom_fields"),
    HasAttachments("has_attachments"),
    HasApprovals("has_approvals"),
    HasTimeOff("has_time_off"),
    HasProjects("has_projects"),
    HasGeofences("has_geofences"),
    /**
     * Its string, is_not_in_english, follows the locale test rather than the constant's name.
     */
    HasTranslations("is_not_in_english"),
    OnlyBrivaDorJobcodes("only_brivador_jobcodes"),
    OnlyQboJobcodes("only_qbo_jobcodes"),
    DasCallFailed("das_call_failed"),
    JobcodeCountDoesNotMatch("jobcode_count_does_not_match"),
    None("none")
}
