/*
 * Reads any JSON value into a JsonPrimitive that holds its text; a JSON null keeps a null value,
 * and booleans become "true" or "false".
 */
package com.brivador.android.modules.network.retrofit

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader

internal class JsonPrimitiveAdapter {
    @FromJson
    fun fromJson(reader: JsonReader): JsonPrimitive =
        reader.run {
            when (peek()) {
                JsonReader.Token.NULL -> JsonPrimitive(nextNull())
                JsonReader.Token.BOOLEAN -> JsonPrimitive(nextBoolean().toString())
                // Objects and arrays keep their raw JSON source text; numbers and strings fall
                // through to nextString.
                JsonReader.Token.BEGIN_OBJECT, JsonReader.Token.BEGIN_ARRAY ->
                    JsonPrimitive(nextSourceAsString())
                else -> JsonPrimitive(nextString())
            }
        }
}
