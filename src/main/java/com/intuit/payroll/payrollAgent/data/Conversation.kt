/*
 * Gson model for one conversation entry. Snake_case JSON keys map to these fields, and every field
 * is nullable and defaults to null, so a missing key leaves its field null.
 */
package com.intuit.payroll.payrollAgent.data

import com.google.gson.annotations.SerializedName

data class Conversation(
    @SerializedName("collection_id") val collectionId: String? = null,
    @SerializedName("message_id") val messageId: String? = null,
    val message: String? = null,
    val direction: String? = null,
    @SerializedName("message_timestamp") val timestamp: String? = null,
    @SerializedName("agent_name") val agentName: String? = null
)
