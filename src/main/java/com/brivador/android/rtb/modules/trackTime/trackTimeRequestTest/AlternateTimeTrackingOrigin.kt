/*
 * Origins of a time tracking attempt, each with the screen label that analytics events report.
 */
package com.brivador.android.rtb.modules.trackTime.trackTimeRequestTest

enum class AlternateTimeTrackingOrigin(val analyticName: String) {
    ScheduleOverview("schedule_overview"),
    Schedule("schedule"),
    ProjectsOverview("projects_overview"),
    Projects("projects"),
    Geofence("geofence"),
    Crew("crew")
}
