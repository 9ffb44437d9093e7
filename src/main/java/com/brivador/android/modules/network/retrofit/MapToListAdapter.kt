/*
 * Reads a JSON array or a JSON object into a List, skipping object keys and parsing each element
 * or field value in order with the delegate. For example, {"a":{...},"b":{...}} gives a two-item
 * list. In fail-safe mode, each value is copied out as raw text and parsed on its own, so a
 * JsonDataException drops only that entry. Otherwise the exception propagates. Null results are
 * logged and left out of the list.
 */
package com.brivador.android.modules.network.retrofit

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.brivador.android.utils.TLog

internal class MapToListAdapter<T>(
    private val adapter: JsonAdapter<T>,
    private val failSafe: Boolean
) : JsonAdapter<List<T>>() {
    override fun fromJson(reader: JsonReader): List<T> {
        val isArray = reader.peek() == JsonReader.Token.BEGIN_ARRAY
        if (isArray) {
            reader.beginArray()
        } else {
            reader.beginObject()
        }

        val parsed = mutableListOf<T>()
        while (reader.hasNext()) {
            if (!isArray) {
                reader.skipName()
            }
            val value = try {
                if (failSafe) {
                    // Copying the source consumes the value even when parsing it then fails, so
                    // the reader stays on the next entry.
                    val source = reader.nextSourceAsString()
                    adapter.fromJson(source)
                } else {
                    adapter.fromJson(reader)
                }
            } catch (e: JsonDataException) {
                if (!failSafe) {
                    throw e
                }
                TLog.crit("Unable to parse fail-safe entity!", e)
                null
            }
            if (value != null) {
                parsed.add(value)
            } else {
                TLog.error("Found null entity when parsing response for MapToList!")
            }
        }
        if (isArray) {
            reader.endArray()
        } else {
            reader.endObject()
        }
        return parsed
    }

    override fun toJson(writer: JsonWriter, value: List<T>?) {
        TLog.crit("Why was this called")
    }
}
