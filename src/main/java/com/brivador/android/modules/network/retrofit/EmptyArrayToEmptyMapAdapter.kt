package com.brivador.android.modules.network.retrofit

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.brivador.android.utils.TLog

// When the map is empty, some responses carry an empty array for the JSON value
// of the corresponding field instead of an empty object.
// This doesn't match Moshi's expectations for a JSON Object though, so an array
// is read as an empty map here.
class EmptyArrayToEmptyMapAdapter<T, U>(
    private val adapter: JsonAdapter<Map<T, U>>
) : JsonAdapter<Map<T, U>>() {
    override fun fromJson(reader: JsonReader): Map<T, U> {
        // Any array, even a non-empty one, is consumed and yields an empty map, so the reader
        // stays aligned for the next field.
        if (reader.isNextValueAnArray()) {
            return emptyMap()
        }

        // A null from the delegate, e.g. JSON null, also becomes an empty map.
        return adapter.fromJson(reader) ?: run {
            TLog.error("Could not parse entity while processing 'EmptyArrayToEmptyMapAdapter'!")
            emptyMap()
        }
    }

    override fun toJson(writer: JsonWriter, value: Map<T, U>?) {
        // An empty map is written as [] to match the array form read above. Null and non-empty
        // maps go to the delegate.
        if (value != null && value.isEmpty()) {
            writer.beginArray()
            writer.endArray()
        } else {
            adapter.toJson(writer, value)
        }
    }
}

private fun JsonReader.isNextValueAnArray() =
    when (peek()) {
        JsonReader.Token.BEGIN_ARRAY -> {
            beginArray()
            if (peek() != JsonReader.Token.END_ARRAY) {
                TLog.crit("Encountered non-empty array when processing EmptyArrayToEmptyMapAdapter! Returning an empty map anyway")
                // Elements are read and discarded so that endArray succeeds.
                while (peek() != JsonReader.Token.END_ARRAY) {
                    readJsonValue()
                }
            }
            endArray()
            true
        }
        else -> false
    }
