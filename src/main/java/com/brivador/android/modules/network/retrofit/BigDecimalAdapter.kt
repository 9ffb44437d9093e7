package com.brivador.android.modules.network.retrofit

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.math.BigDecimal

class BigDecimalAdapter {
    // These tell Moshi to convert any BigDecimal field to a corresponding
    // primitive double in the JSON object based on the numeric value of that
    // BigDecimal.

    @FromJson
    fun fromJson(string: String): BigDecimal {
        // The value arrives as text, so its exact decimal digits are kept.
        return BigDecimal(string)
    }

    @ToJson
    fun toJson(value: BigDecimal): Double = value.toDouble()
}
