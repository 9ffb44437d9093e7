/*
 * Converts a JSON string such as "1, 2,3" into a CommaSeparatedList by splitting on commas and
 * parsing each trimmed piece with the element adapter, and writes the list back as one joined
 * string.
 */
@file:JvmName("CommaSeparatedAdapaterKt")

package com.brivador.android.modules.network.retrofit

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.brivador.android.utils.TLog

class CommaSeparatedAdapter<T>(
    private val adapter: JsonAdapter<T>
) : JsonAdapter<CommaSeparatedList<T>>() {

    override fun fromJson(reader: JsonReader): CommaSeparatedList<T> {
        val json = reader.nextString()
        // Without this check, split would yield a single empty piece for the element adapter to
        // parse.
        if (json.isEmpty()) return emptyList<T>().toCommaSeparatedList()

        // Each piece is parsed as its own JSON text, so "1, 2" gives "1" and "2", and any piece
        // that parses to null is logged and dropped.
        return json.split(",").mapNotNull {
            val value = adapter.fromJson(it.trim())
            if (value == null) {
                TLog.error("Found null entity when parsing response for CommaSeparatedAdapter!")
            }
            value
        }.toCommaSeparatedList()
    }

    /**
     * Null is delegated to the element adapter; otherwise the values are written through each
     * element's toString, not through the element adapter.
     */
    override fun toJson(writer: JsonWriter, value: CommaSeparatedList<T>?) {
        if (value == null) {
            adapter.toJson(writer, value)
        }
        value?.let {
            writer.value(it.toApiRepresentation())
        }
    }
}

fun <T> List<T>.toCommaSeparatedList() = CommaSeparatedList(this)
