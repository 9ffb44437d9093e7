package com.brivador.android.modules.network.retrofit

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.brivador.android.utils.TLog

class EmptyStringToEmptyListAdapter<T>(
    private val adapter: JsonAdapter<List<T>>
) : JsonAdapter<List<T>>() {
    override fun fromJson(reader: JsonReader): List<T> =
        // If we are reading a String, rather than throwing an exception, we will just return an
        // empty list. All consumers of this adapter need to be aware of that.
        if (reader.isNextValueAString()) {
            emptyList()
        } else {
            // A JSON null is logged and also becomes an empty list, so callers never receive null.
            adapter.fromJson(reader) ?: run {
                TLog.error("Could not parse entity while processing 'EmptyStringToEmptyListAdapter'!")
                emptyList()
            }
        }

    /**
     * An empty list is written as "" so it reads back as an empty list. Null and non-empty lists
     * go to the wrapped adapter.
     */
    override fun toJson(writer: JsonWriter, value: List<T>?) {
        if (value != null && value.isEmpty()) {
            writer.value("")
        } else {
            adapter.toJson(writer, value)
        }
    }
}
