/*
 * Gson adapter that writes and reads Date values as UTC timestamp strings with a numeric zone
 * offset, using one shared formatter.
 */
package com.brivador.android.rtb.modules.syncEngine

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class GsonUTCDateAdapter : JsonSerializer<Date>, JsonDeserializer<Date> {
    /**
     * Z formats as +0000 here because the zone is UTC, while parsing also accepts other offsets
     * such as -0500.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    /**
     * SimpleDateFormat keeps mutable state, so both methods lock this adapter instance to share
     * the formatter.
     */
    @Synchronized
    override fun serialize(date: Date, type: Type?, jsonSerializationContext: JsonSerializationContext?): JsonElement {
        return JsonPrimitive(dateFormat.format(date))
    }

    @Synchronized
    override fun deserialize(
        jsonElement: JsonElement,
        type: Type?,
        jsonDeserializationContext: JsonDeserializationContext?
    ): Date {
        try {
            return dateFormat.parse(jsonElement.asString)
        } catch (e: ParseException) {
            throw JsonParseException(e)
        }

    }
}
