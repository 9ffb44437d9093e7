/*
 * Maps hydration-strategy names to three enum constants. Gson reads them through SerializedName,
 * where the lowercase form is primary and the capitalised form is an alternate. Code reads them
 * through fromValue, which accepts the same two spellings.
 */
package com.intuit.uxfabric.web.widget

import com.google.gson.annotations.SerializedName

enum class HydrationStrategy private constructor(private val value: Int) {
    @SerializedName(value = "qbo", alternate = arrayOf("QBO"))
    qbo(0),
    @SerializedName(value = "ius", alternate = arrayOf("IUS"))
    ius(1),
    @SerializedName(value = "none", alternate = arrayOf("None"))
    none(2);

    companion object {

        @JvmStatic
        fun fromValue(stringValue: String?): HydrationStrategy? {
            // Null, empty or whitespace-only input yields none rather than null.
            if (stringValue.isNullOrBlank()) {
                return none
            }

            val hydrationStategy: HydrationStrategy?

            when (stringValue) {
                "qbo", "QBO" -> {
                    hydrationStategy = qbo
                }
                "ius", "IUS" -> {
                    hydrationStategy = ius
                }
                "none", "None" -> {
                    hydrationStategy = none
                }
                else -> {
                    // Any other spelling, such as "Qbo", yields null, so callers must handle a
                    // null result.
                    hydrationStategy = null
                }
            }
            return hydrationStategy
        }
    }
}
