/*
 * Holds one named timing span and its free-form string tags for Gson serialization.
 */
package com.intuit.o11yrumandroid.performance.model

import com.google.gson.annotations.SerializedName

import java.util.HashMap

/**
 * Start and end epochs are strings, so no numeric parsing or checking happens here.
 */
data class MarkMeasure(
    @SerializedName("name")
    val name: String,
    @SerializedName("startUnixEpoch")
    val startUnixEpoch: String,
    @SerializedName("endUnixEpoch")
    val endUnixEpoch: String,
    @SerializedName("additionalTags")
    val additionalTags: HashMap<String, String>
)
