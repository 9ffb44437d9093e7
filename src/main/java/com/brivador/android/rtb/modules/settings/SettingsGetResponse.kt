/*
 * Moshi model that reads the effective_settings JSON object as a map from setting name to its
 * SettingsDetailsDto.
 */
package com.brivador.android.rtb.modules.settings

import com.squareup.moshi.Json

data class SettingsGetResponse(

        @Json(name = "effective_settings")
        val settings: Map<String, SettingsDetailsDto>

)
