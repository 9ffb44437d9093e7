/*
 * Reads schedule events from the local schedule_events table and turns each result row into a
 * BrivaDorScheduleEvent, built with the application context and every column value converted to a
 * string. The lookups by local id and by server id, the full list and the date-window queries all
 * build events the same way. The window queries filter on user, draft and active flags stored as
 * the text true or false. Dates enter the SQL as ISO text and results are ordered by parsed start
 * time.
 */
package com.brivador.android.rtb.modules.schedule

import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.database.BaseDao
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.addDays
import com.brivador.android.utils.beginningOfDay
import com.brivador.android.utils.endOfDay
import com.brivador.android.utils.extensions.mapNotNull
import com.brivador.android.utils.toISO861Format
import java.util.Date

object ScheduleEventDao: BaseDao<BrivaDorScheduleEvent>(){

    /**
     * The left join keeps events that have no mapping row, and x_id is null for them; only mapping
     * rows for schedule_events are joined.
     */
    private const val STANDARD_SELECT =
        """
        SELECT se.*, m.x_id FROM schedule_events se
            LEFT JOIN mapping m
        ON se._id = m.local_id AND m.local_tablename = 'schedule_events'
    """
    override val columnInsertStatement: String get() {
        return "user_id, schedule_calendar_id, jobcode_id, start, end, active, draft, all_day, timezone, title, notes, color, assigned_user_ids, location, unassigned, json_object, mtime, synchronized"
    }
    /**
     * Selects from schedule_events alone, so unlike the joined queries the row has no x_id column;
     * firstOrNull gives null when no row has this _id.
     */
    override fun findById(id: Int): BrivaDorScheduleEvent? {
        return rawQuery("SELECT * FROM schedule_events WHERE _id = $id").mapNotNull {
            BrivaDorScheduleEvent(BrivaDorMobile.getContext(), it.mapValues { it.value.toString() })
        }.firstOrNull()
    }

    /**
     * Matches on the server id in mapping.x_id, not on the local _id, and returns null when no
     * mapping row matches.
     */
    fun findByBrivaDorId(id: Int): BrivaDorScheduleEvent? {
        return rawQuery("$STANDARD_SELECT WHERE m.x_id = $id").mapNotNull {
            BrivaDorScheduleEvent(BrivaDorMobile.getContext(), it.mapValues { it.value.toString() })
        }.firstOrNull()
    }

    fun getAll(): List<BrivaDorScheduleEvent> {
        return rawQuery(STANDARD_SELECT).mapNotNull {
            BrivaDorScheduleEvent(BrivaDorMobile.getContext(), it.mapValues { it.value.toString() })
        }
    }

    /**
     * JvmOverloads lets Java callers leave out date, userId or both, which then default to now and
     * the logged-in user.
     */
    @JvmOverloads
    fun getScheduleEventsForDate(
        date: Date = Date(),
        userId: Int = UserService.getLoggedInUserId()
    ): List<BrivaDorScheduleEvent> {
        // An event matches when its start or its end falls between midnight and end of day, or when it spans the whole day.
        // Timestamps compare as ISO text, while ordering parses them with datetime().
        val startOfDay = date.beginningOfDay()
        val endOfDay = date.endOfDay()
        // The two bound arguments fill the question marks in order, so the spanning clause reads
        // start <= midnight and end >= end of day. For example, an event from 22:00 the day before
        // to 09:00 the day after matches only through that clause.
        return rawQuery(
            """
            select * from schedule_events 
                where schedule_events.user_id = ${userId}
                and schedule_events.draft = "false"
                and ((schedule_events.start >= "${startOfDay.toISO861Format()}" and schedule_events.start <= "${endOfDay.toISO861Format()}")
                    or
                    (schedule_events.end >= "${startOfDay.toISO861Format()}" and schedule_events.end <= "${endOfDay.toISO861Format()}")
                    or
                    (schedule_events.start <= ? and schedule_events.end >= ?))
                and schedule_events.active = "true"
                order by datetime(start) asc
        """.trimIndent(),
            startOfDay.toISO861Format(), endOfDay.toISO861Format()
        ).mapNotNull {
            BrivaDorScheduleEvent(
                BrivaDorMobile.getContext(),
                it.mapValues { it.value.toString() })
        }
    }

    /**
     * An event counts while its end is at or after afterDate, so one already under way is still
     * included. With the defaults, this returns the logged-in user's three earliest-starting such
     * events.
     */
    fun getNextScheduleEvents(eventsToGet: Int = 3, afterDate: Date = Date(), userId: Int = UserService.getLoggedInUserId()): List<BrivaDorScheduleEvent> {
        return rawQuery(
            """
            select * from schedule_events 
                where schedule_events.user_id = ${userId}
                and schedule_events.draft = "false"
                and schedule_events.active = "true"
                and (schedule_events.end >= "${afterDate.toISO861Format()}")
                order by datetime(start) asc
                limit $eventsToGet
        """.trimIndent()).mapNotNull {
            BrivaDorScheduleEvent(BrivaDorMobile.getContext(), it.mapValues { it.value.toString() })
        }
    }

    fun getScheduleEventsForXDays(
        numDays: Int,
        userId: Int = UserService.getLoggedInUserId()
    ): List<BrivaDorScheduleEvent> {

        // Despite its name, startOfDay holds the current moment, so the window opens now;
        // currentStartDay is today's midnight.
        val startOfDay = Date()
        val currentStartDay = Date().beginningOfDay()
        // With numDays = 2 on a Monday afternoon, the window closes at the end of Wednesday; with
        // 0, it stays within today.
        val endOfDay = Date().addDays(numDays).endOfDay()

        // Unlike the one-day query, this drops unassigned events. An extra clause admits all-day
        // events that start from today's midnight and end inside the window, even when they start
        // before now.
        return rawQuery(
            """
            select * from schedule_events 
                where schedule_events.user_id = ${userId}
                and schedule_events.unassigned = 'false'
                and schedule_events.draft = 'false'
                and (((schedule_events.start >= '${startOfDay.toISO861Format()}' and schedule_events.start <= '${endOfDay.toISO861Format()}')
                    or
                    (schedule_events.end >= '${startOfDay.toISO861Format()}' and schedule_events.end <= '${endOfDay.toISO861Format()}'))
                    or 
		            (schedule_events.start >= '${currentStartDay.toISO861Format()}' and schedule_events.end <= '${endOfDay.toISO861Format()}' and schedule_events.all_day = 'true')
                    or
                    (schedule_events.start <= ? and schedule_events.end >= ?))
                and schedule_events.active = 'true'
                order by datetime(start) asc
        """.trimIndent(),
            startOfDay.toISO861Format(), endOfDay.toISO861Format()
        ).mapNotNull {
            BrivaDorScheduleEvent(
                BrivaDorMobile.getContext(),
                it.mapValues { it.value.toString() })
        }
    }

}
