/*
 * Writes qualified Booleans as 1 or 0, and reads integers above zero as true, so 0 and -3 are
 * false.
 */
package com.brivador.android.modules.network.retrofit

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

internal class IntToBooleanAdapter {
    @FromJson
    @IntToBoolean
    fun fromJson(i: Int): Boolean = i > 0

    @ToJson
    fun toJson(
        @IntToBoolean value: Boolean
    ): Int = if (value) 1 else 0
}
