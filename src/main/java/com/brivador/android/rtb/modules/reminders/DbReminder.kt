/*
 * Holds one reminder row that maps to a server record. It pairs a local id with an optional server
 * id, and keeps the schedule and delivery settings as plain strings. The companion supplies the
 * local table name, the server table name and the endpoint path, and the endpoint path reuses the
 * local table name.
 */
package com.brivador.android.rtb.modules.reminders

import com.brivador.android.rtb.modules.database.ApiMappedEntity
import kotlinx.datetime.Instant

/**
 * The id defaults to 0, apiId to null and rawApiJsonObject to an empty JSON object, so only the
 * other fields must be passed.
 */
class DbReminder(
    override var id: Int = 0,
    override var apiId: Long? = null,
    var userId: Int,
    var type: String,
    var active: Boolean,
    var enabled: Boolean,
    var dueTime: String,
    var dueDaysOfWeek: String,
    var distributionMethods: String,
    var mTime: Instant,
    var rawApiJsonObject: String = "{}",
    var isSynchronized: Boolean
) : ApiMappedEntity {

    /**
     * Prints every constructor field with string fields quoted, including the full raw JSON text.
     */
    override fun toString(): String {
        return "DbReminder(id=$id, apiId=$apiId, userId=$userId, type='$type', active=$active, " +
            "enabled=$enabled, dueTime='$dueTime', dueDaysOfWeek='$dueDaysOfWeek', " +
            "distributionMethods='$distributionMethods', mTime=$mTime, " +
            "rawApiJsonObject='$rawApiJsonObject', isSynchronized=$isSynchronized)"
    }

    companion object {
        /** Database table name. */
        const val TABLE_NAME = "reminders"

        /** The BrivaDor API table name for this entity. */
        const val BRIVADOR_TABLE_NAME = "addons_notifications__subscriptions"

        /**
         * Because this equals TABLE_NAME, ReminderApi requests go to the path reminders.
         */
        const val END_POINT_NAME = TABLE_NAME

        /** Reminder types. */
        const val CLOCK_IN = "clock-in"
        const val CLOCK_OUT = "clock-out"
    }
}
