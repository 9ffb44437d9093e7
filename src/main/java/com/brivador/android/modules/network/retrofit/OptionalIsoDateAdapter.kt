package com.brivador.android.modules.network.retrofit

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import com.brivador.android.utils.toISO861Format
import com.brivador.android.utils.toDate
import java.util.Date

/**
 * A variant of the Moshi Date adapter that ISO 8601 parses the date, but instead of throwing an
 * error if it the string is empty or null, the date value is set to null.
 */
internal class OptionalIsoDateAdapter {

    /**
     * A null date is written as an empty string rather than JSON null, so the field always stays a
     * string.
     */
    @ToJson fun toJson(@OptionalIsoDate date: Date?): String = date?.toISO861Format() ?: ""

    @FromJson @OptionalIsoDate fun fromJson(date: String): Date? = date.toDate()
}
