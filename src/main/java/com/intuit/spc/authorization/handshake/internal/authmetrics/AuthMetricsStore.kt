package com.intuit.spc.authorization.handshake.internal.authmetrics

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import com.intuit.spc.authorization.handshake.internal.authmetrics.entity.Event
import java.util.Date

/**
 * Room database holding the encrypted auth metrics events (table `events`) with the operations
 * AuthMetricsApiManager performs on it.
 */
abstract class AuthMetricsStore : RoomDatabase() {

    internal fun insert(event: Event) {
        val values = ContentValues().apply {
            put("id", event.id)
            put("data", event.data)
            put("iv", event.iv)
            put("data_size", event.dataSize)
            put("creation_date", event.creationDate.time)
        }
        openHelper.writableDatabase.insert(TABLE_NAME, SQLiteDatabase.CONFLICT_REPLACE, values)
    }

    /** Total stored bytes of all events, 0 when the store is empty. */
    fun getEventStoreSize(): Int =
        openHelper.readableDatabase.query("SELECT IFNULL(SUM(data_size), 0) FROM $TABLE_NAME").use {
            if (it.moveToFirst()) it.getInt(0) else 0
        }

    /** All events, oldest first. */
    internal fun getAllEvents(): List<Event> =
        openHelper.readableDatabase.query("SELECT id, data, iv, data_size, creation_date FROM $TABLE_NAME ORDER BY creation_date ASC").use {
            val events = ArrayList<Event>(it.count)
            while (it.moveToNext()) {
                events += Event(it.getString(0), it.getBlob(1), it.getBlob(2), it.getInt(3), Date(it.getLong(4)))
            }
            events
        }

    internal fun deleteEvents(events: List<Event>): Int =
        events.sumOf { openHelper.writableDatabase.delete(TABLE_NAME, "id = ?", arrayOf(it.id)) }

    /** Deletes the oldest event; returns the number of events removed (0 when empty). */
    fun deleteOldestEvent(): Int =
        openHelper.writableDatabase.delete(
            TABLE_NAME,
            "id IN (SELECT id FROM $TABLE_NAME ORDER BY creation_date ASC LIMIT 1)",
            null
        )

    companion object {
        const val TABLE_NAME = "events"
    }
}
