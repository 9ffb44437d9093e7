package com.brivador.android.modules.overview.compose.schedule

/**
 * Data packet format to pass the schedule event's appropriate UI data
 * @param scheduleEventLocalId Local id of the schedule event
 * @param title Title text to display
 * @param allDay Indicates whether the event is scheduled to occur all day or not
 * @param eventTimeString Time text of the event
 * @param color Color to display the swatch on the event
 * @param isActive Indicates whether the event is active or not (i.e. during that event, should the
 * Create Timesheet button be available for tap)
 * @param dateStr Date to use to check against today's date in order to determine whether the Create
 * Timesheet button should be displayed or not
 */
data class ScheduleEventData(
    val scheduleEventLocalId: Int,
    val title: String?,
    val allDay: Boolean,
    val eventTimeString: String,
    val color: String,
    val isActive: Boolean,
    val dateStr: String,
)
