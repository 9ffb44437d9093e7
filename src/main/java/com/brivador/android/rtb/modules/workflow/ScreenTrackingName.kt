/*
 * Lists the screens that a workflow can be tagged with. The start helpers in this package pass a
 * constant's value string, not its Kotlin name, under the screenName key, so renaming a constant
 * changes nothing that is sent.
 */
package com.brivador.android.rtb.modules.workflow

/*
Screen names passed to workflows as the screenName property.
 */
enum class ScreenTrackingName(val value: String) {
    PROJECT_LIST_SCREEN("projectListScreen"),
    PROJECT_DETAIL_SCREEN("projectDetailScreen"),
    PROJECT_DETAIL_SCREEN_TASK_ESTIMATE_LIST("projectDetailScreenTaskEstimateList"),
    OVERVIEW_SCREEN_PROJECT_CARD("overviewScreenProjectCard"),
    OVERVIEW_SCREEN_SCHEDULE_CARD("overviewScreenScheduleCard"),
    TRACK_TIME_SCREEN_FROM_ADD_NOTE("trackTimeScreenFromAddNote"),
    /**
     * The value string names a timesheet selection action sheet, which is more specific than the
     * constant name.
     */
    TRACK_TIME_SCREEN_ACTION_SHEET("trackTimeScreenTimesheetSelectionActionSheet"),
    TRACK_TIME_SCREEN_WHEN_SKIPS_JOB_CODE_SELECTION("trackTimeScreenWhenSkipsJobCodeSelection"),
    TRACK_TIME_SCREEN_TIME_CLICK("trackTimeScreenTimeClick"),
    TRACK_TIME_SCREEN_AFTER_JOB_CODE_SELECTION("trackTimeScreenAfterJobCodeSelection"),
    TIME_CLOCK_SCREEN_CLOCK_IN_BUTTON("timeClockScreenClockInButton"),
    TIME_CLOCK_SCREEN_AFTER_JOB_CODE_SELECTION("timeClockScreenAfterJobCodeSelection"),
    CREW_CLOCK_IN_SCREEN_REGULAR("crewClockInScreenRegular"),
    CREW_CLOCK_IN_SCREEN_MANUAL("crewClockInScreenManual"),
    SCHEDULE_LIST_SCREEN("scheduleListScreen"),
    SCHEDULE_EVENT_DETAILS_SCREEN("scheduleEventDetailsScreen"),
    /**
     * Unlike every other value here, this one starts with an uppercase letter.
     */
    USER_DETAILS_SCREEN_TOGGLE_USER_ACTIVE("UserDetailsScreenToggleUserActive"),
    /**
     * This is the untagged track-time screen, apart from the more specific TRACK_TIME_SCREEN_
     * entries above.
     */
    TRACK_TIME_SCREEN("trackTimeScreen")
}
