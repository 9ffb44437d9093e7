/*
 * If the next JSON value is a string, this consumes it and returns true, logging at crit level
 * when the string is not blank; any other token is left unread and returns false.
 */
package com.brivador.android.modules.network.retrofit

import com.squareup.moshi.JsonReader
import com.brivador.android.utils.TLog

internal fun JsonReader.isNextValueAString() =
    when (peek()) {
        JsonReader.Token.STRING -> {
            val value = nextString()
            // The string is consumed whether or not it is blank.
            if (!value.isBlank()) {
                TLog.crit(
                    "Encountered non-blank string value ($value) " +
                        "when processing EmptyStringToEmptyMapAdapter! Returning an empty map anyway"
                )
            }
            true
        }
        else -> false
    }
