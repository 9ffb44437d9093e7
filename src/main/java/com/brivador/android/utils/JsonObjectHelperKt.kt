/*
 * Helpers over org.json objects that walk a chain of nested object keys, copy a JSONArray into a
 * list, read nullable numbers and strings, and turn an Iterable into a JSONArray by way of Gson.
 */
package com.brivador.android.utils

import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject

fun JSONObject.getNestedObject(vararg nestedKeys: String): JSONObject? {
    // Returns null at the first key that is missing or not an object; with no keys the receiver
    // itself is returned.
    return nestedKeys.fold<String, JSONObject?>(this) { acc, key ->
        acc?.optJSONObject(key) ?: return@getNestedObject null
    }
}

fun <T>JSONArray.toList(): List<T> {
    val output = mutableListOf<T>()
    for (i in 0 until length()) {
        // The cast is unchecked, so a mismatched T only fails where an element is later used.
        output += get(i) as T
    }
    return output.toList()
}

fun JSONObject.nullableDouble(key: String): Double? {
    // A key that holds a non-numeric value other than null makes getDouble throw JSONException.
    return if(!isNull(key) ) getDouble(key)
    else null
}

fun JSONObject.nullableString(key: String): String? {
    // isNull is true both for a missing key and for a JSON null.
    return if(!isNull(key) ) getString(key)
    else null
}

fun JSONObject.nullableInt(key: String): Int? {
    return if(!isNull(key) ) getInt(key)
    else null
}

fun JSONObject.nullableLong(key: String): Long? {
    return if(!isNull(key)  ) getLong(key)
    else null
}
fun Iterable<*>.toJSON(): JSONArray = JSONArray(Gson().toJson(this))
