package com.brivador.android.rtb.modules.customFields

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.IsoDate
import java.util.Date

/**
 * Custom field data transfer object used for fetching from API
 */
data class CustomFieldResponseDto(
    @Json(name = "id") val apiId: Long,
    val active: Boolean,
    val name: String,
    val type: String,
    val required : Boolean,
    @Json(name = "regex_filter") val regexFilter: String,
    @Json(name = "required_customfields") val requiredCustomFieldBrivaDorIds: List<Int>,
    @Json(name = "last_modified") @IsoDate val lastModified: Date,
    @IsoDate val created: Date,

    @Json(name = "short_code") val shortCode: String? = null,
    @Json(name = "show_to_all") val showToAll: Boolean? = null,
    @Json(name = "applies_to") val appliesTo: String? = null,
    @Json(name = "ui_preference") val uiPreference: String? = null
)
