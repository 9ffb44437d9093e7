package com.brivador.android.rtb.modules.reminders

import com.squareup.moshi.Json

/**
 * A single item to be sent as part of a POST or PUT call for reminders.
 * BrivaDor API endpoint: /reminders
 */
data class ReminderRequestItem(
    @Json(name = "id") val apiId: Long?,
    @Json(name = "user_id") val userId: Long,
    @Json(name = "reminder_type") val reminderType: String,
    @Json(name = "due_time") val dueTime: String,
    @Json(name = "due_days_of_week") val dueDaysOfWeek: String,
    @Json(name = "distribution_methods") val distributionMethods: String,
    val active: Boolean,
    val enabled: Boolean
)
