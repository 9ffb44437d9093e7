/*
 * Gives each metrics event a random UUID and two caller-supplied sequence numbers. It also records
 * the creation time twice, as epoch milliseconds and as a UTC string.
 */
package com.intuit.spc.authorization.handshake.internal.authmetrics.authmetricsevent

import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.UUID

class IdentificationData(
    date: Date = Date(),
    @SerializedName(value = "processEventSequenceId")
    val processEventSequenceId: Int,
    @SerializedName(value = "eventSequenceId")
    val eventSequenceId: Int)
{

    @SerializedName(value = "id")
    val id: String = UUID.randomUUID().toString()
    @SerializedName(value = "creationDate")
    val creationDate: String
    @SerializedName(value = "timestamp")
    val timestamp: Long = date.time

    init {
        // The Z is a literal, which is accurate only because the next line sets the zone to UTC.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")
        creationDate = simpleDateFormat.format(date)
    }
}
