/*
 * Converts a nullable JSONObject's top-level entries to a string map through Gson; a null receiver
 * yields null.
 */
package com.intuit.workforcecommons.extensions

import com.google.gson.Gson
import com.google.gson.JsonObject
import org.json.JSONObject

/**
 * Converts any json object into its Map equivalent
 */
fun JSONObject?.toMap(): Map<String, String>? = this?.let {
    val gson = Gson()
    val type = JsonObject::class.java
    // Primitives keep their bare text, and nested objects or arrays become their JSON text.
    gson.fromJson(this.toString(), type).entrySet().associate { (key, value) ->
        key to if (value.isJsonPrimitive) value.asString else value.toString()
    }
}
