/*
 * Formats a nullable Float for logs with at most two decimals, e.g. 3.14159 becomes "3.14".
 */
package com.brivador.android.utils.extensions

import java.text.DecimalFormat

fun Float?.roundDecimalToTwoPlacesForLogging(): String {
    return if (this == null) {
        "null"
    } else {
        DecimalFormat("#.##").format(this)
    }
}
