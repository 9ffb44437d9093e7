package com.brivador.android.modules.network.retrofit

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.brivador.android.utils.TLog

class EmptyStringToEmptyMapAdapter<K, V>(
    private val adapter: JsonAdapter<Map<K, V>>
) : JsonAdapter<Map<K, V>>() {
    override fun fromJson(reader: JsonReader): Map<K, V> =
        // If we are reading a String, rather than throwing an exception, we will just return an
        // empty map. All consumers of this adapter need to be aware of that.
        if (reader.isNextValueAString()) {
            emptyMap()
        } else {
            // A JSON null is logged and becomes an empty map, so callers never receive null.
            adapter.fromJson(reader) ?: run {
                TLog.error("Could not parse entity while processing 'EmptyStringToEmptyMapAdapter'!")
                emptyMap()
            }
        }

    /**
     * An empty map is written as "" so it reads back as an empty map. Null goes to the wrapped
     * adapter.
     */
    override fun toJson(writer: JsonWriter, value: Map<K, V>?) {
        if (value != null && value.isEmpty()) {
            writer.value("")
        } else {
            adapter.toJson(writer, value)
        }
    }
}
