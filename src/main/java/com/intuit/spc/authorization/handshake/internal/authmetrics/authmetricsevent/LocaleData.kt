/*
 * Snapshots the current locale's country and language, plus the default time zone's short name and
 * UTC offset, at construction.
 */
package com.intuit.spc.authorization.handshake.internal.authmetrics.authmetricsevent

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.intuit.iip.common.util.CommonUtil
import java.util.Date
import java.util.TimeZone

class LocaleData(
    context: Context
) {

    @SerializedName(value = "countryCode")
    val countryCode: String

    @SerializedName(value = "languageCode")
    val languageCode: String

    @SerializedName(value = "timeZone")
    val timeZone: String

    @SerializedName(value = "offsetFromUtc")
    val offsetFromUtc: Int

    init {
        val locale = CommonUtil.getCurrentLocale(context)
        val timeZone = TimeZone.getDefault()
        countryCode = locale.country
        languageCode = locale.language
        // The short name depends on whether daylight time is in effect now, so one zone can report
        // different names during the year.
        this.timeZone = timeZone.getDisplayName(timeZone.inDaylightTime(Date()), TimeZone.SHORT)
        // getOffset returns milliseconds and includes daylight saving, so dividing by 1000 gives
        // seconds; for example, UTC+5:30 gives 19800.
        offsetFromUtc = timeZone.getOffset(System.currentTimeMillis()) / 1000
    }
}
