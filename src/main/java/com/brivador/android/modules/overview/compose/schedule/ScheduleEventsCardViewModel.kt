/*
 * Loads upcoming schedule events from the DAO (asking for 3) on the IO dispatcher, turns each into
 * a ScheduleEventData with a title, time range and date, and publishes them grouped by date in
 * events. With no events it publishes today's date mapped to an empty list and records that state,
 * which together with the edit permission decides showAddShiftCta. Call initialize before relying
 * on either value; until then events is empty and the flag is false.
 */
package com.brivador.android.modules.overview.compose.schedule

import androidx.lifecycle.ViewModel
import com.intuit.workforcecommons.analytics.AnalyticsTracker
import com.brivador.android.rtb.modules.jobcode.JobcodeDao
import com.brivador.android.rtb.modules.schedule.ScheduleEventDao
import com.brivador.android.rtb.modules.schedule.BrivaDorScheduleEvent
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.getDayYearString
import com.brivador.android.utils.getHourMinuteString
import com.brivador.android.utils.takeIfNotBlank
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import java.util.Date

class ScheduleEventsCardViewModel(
    private val canAddScheduleEvents: Boolean =
        BrivaDorScheduleEvent.canEditSchedulingEvents(UserService.getLoggedInUserId())
) : ViewModel() {
    /**
     * Keys are each event's start-date string; groupBy keeps the order the events were returned
     * in, both for keys and within each list.
     */
    val events = MutableStateFlow<Map<String, List<ScheduleEventData>>>(emptyMap())

    private var onlyHasEmptyStateEvent = false

    suspend fun initialize() {
        val newEvents = getUpcomingScheduleEvents()
        setup(newEvents)
    }
    private fun setup(events: List<ScheduleEventData>) {
        if (events.isEmpty()) {
            // Empty state: today's date with no events
            onlyHasEmptyStateEvent = true
            this.events.value = mapOf(Date().getDayYearString() to emptyList())
        } else {
            onlyHasEmptyStateEvent = false
            this.events.value = events.groupBy { it.dateStr }
        }
    }

    private suspend fun getUpcomingScheduleEvents(): List<ScheduleEventData> = withContext(Dispatchers.IO) {
        val events = ScheduleEventDao.getNextScheduleEvents(3)
        return@withContext events.map { event ->
            val id = event.localId
            // A blank title falls back to the jobcode's name, and stays null if no jobcode
            // matches.
            val title = event.title.takeIfNotBlank() ?:
                JobcodeDao.findById(event.jobcodeId.toInt())?.name
            val isAllDay = event.allDay
            val times = "${ event.start.getHourMinuteString()} - ${event.end.getHourMinuteString()}"
            val color = event.color
            val showSingleClock = event.isEventClockInButtonVisible(true)
            // Grouping uses only the start date, so an event that ends the next day appears under
            // its start day.
            val date = event.start.getDayYearString()

            ScheduleEventData(
                scheduleEventLocalId = id,
                title = title,
                allDay = isAllDay,
                eventTimeString = times,
                color = color,
                isActive = showSingleClock,
                dateStr = date
            )
        }
    }

    fun trackButtonAnalytic(uiObjectDetail: String) {
        AnalyticsTracker.trackEvent(
            uiAccessPoint = "center",
            objectDetail = "schedule_overview",
            action = "engaged",
            uiObject = "button",
            uiObjectDetail = uiObjectDetail,
            uiAction = "clicked"
        )
    }

    /**
     * True only when setup found no events and the user may edit schedules; a single event makes
     * it false.
     */
    val showAddShiftCta: Boolean
        get() = onlyHasEmptyStateEvent && canAddScheduleEvents
}
