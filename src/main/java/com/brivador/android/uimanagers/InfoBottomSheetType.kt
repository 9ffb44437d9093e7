/*
 * Enumerates the informational bottom sheets; each preferenceTag prefixes the stored shown-count
 * and last-shown-date keys, so tags must stay unique and stable.
 */
package com.brivador.android.uimanagers

enum class InfoBottomSheetType(val preferenceTag: String) {
    ClockIn("clock_in"),
    CrewOnboarding("crew_onboarding"),
    HoursByTeamMember("hours_by_team_member"),
    MessagesBeta("messages_beta"),
    QuickBooksConnect("quickbooks_connect"),
    RFASuccess("rfa_success"),
    ScheduleOnboarding("schedule_onboarding"),
    Theming("theming_announcement"),
    WhosWorking("whos_working"),
    Widget("widget_announcement")
}
