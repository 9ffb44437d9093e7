/*
 * Maps a metrics event's attribute map into the name, category and screen id fields that Gson
 * serializes, and keeps the whole map as custom.
 */
package com.intuit.spc.authorization.handshake.internal.authmetrics.authmetricsevent

import com.google.gson.annotations.SerializedName
import com.intuit.spc.authorization.analytics.MetricsAttributeName

class EventData(
    eventAttributes: Map<String, String>) {

    /**
     * Unlike the other fields, this is read from the literal key name.
     */
    @SerializedName(value = "name")
    val name: String? = eventAttributes["name"]

    @SerializedName(value = "category")
    val category: String? = eventAttributes[MetricsAttributeName.EVENT_CATEGORY.value]

    @SerializedName(value = "screenId")
    val screenId: String? = eventAttributes[MetricsAttributeName.SCREEN_ID.value]

    @SerializedName(value = "custom")
    val custom: Map<String, String> = eventAttributes
}
