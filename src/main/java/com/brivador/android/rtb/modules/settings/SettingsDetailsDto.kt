/*
 * Moshi-mapped body pairing a name-to-primitive settings map with the JSON last_modified
 * timestamp.
 */
package com.brivador.android.rtb.modules.settings

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.IsoDate
import com.brivador.android.modules.network.retrofit.JsonPrimitive
import java.util.Date

data class SettingsDetailsDto(
    val settings: Map<String, JsonPrimitive>,
    @Json(name = "last_modified") @IsoDate
    val lastModified: Date,
)
