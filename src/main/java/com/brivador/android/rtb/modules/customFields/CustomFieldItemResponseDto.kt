/*
 * Moshi model of one custom field item: its API id, the owning custom field's id, name, short code
 * and active flag. It also holds an ISO-formatted last-modified date and the ids of the custom
 * fields it requires.
 */
package com.brivador.android.rtb.modules.customFields

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.IsoDate

import java.util.Date

data class CustomFieldItemResponseDto(
    @Json(name = "id")
    val apiId: Long,
    @Json(name = "customfield_id")
    val customFieldBrivaDorId: Int,
    val name: String,
    @Json(name = "short_code")
    val shortCode: String,
    val active: Boolean,
    @Json(name = "last_modified")
    @IsoDate
    val lastModified: Date,
    @Json(name = "required_customfields")
    val requiredCustomFieldBrivaDorIds: List<Int>
)
