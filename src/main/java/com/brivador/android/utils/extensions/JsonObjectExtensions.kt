package com.brivador.android.utils.extensions

import org.json.JSONException
import org.json.JSONObject

/**
 * An absent key and a JSON null both give null.
 */
@Throws(JSONException::class)
fun JSONObject.getNullableString(name: String): String? =
    if (has(name) && isNull(name).not()) getString(name)
    else null

/**
 * Copies this object without the entries whose values are empty strings
 * @receiver the JSONObject to remove the empty entries from
 * @return a new JSONObject representing the same data from the original, but without any entries with empty strings
 */
@Throws(JSONException::class)
fun JSONObject.removeEntriesWithEmptyValues(): JSONObject {
    val cleanedDictionary = JSONObject()

    // Only empty String values are dropped; numbers, nested objects and JSONObject.NULL are kept,
    // e.g. {"a":"","b":0} gives {"b":0}.
    keys().forEach { key ->
        if (
            this[key] !is String ||
            optString(key, "").isNotEmpty()
        ) {
            cleanedDictionary.put(key, this[key])
        }
    }

    return cleanedDictionary
}
