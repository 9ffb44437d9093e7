/*
 * Moshi model of one filter entry: the entity's API id, its type (default "jobcode"), the filtered
 * item ids grouped under Long keys, and the last-modified date.
 */
package com.brivador.android.rtb.modules.customFields

import com.squareup.moshi.Json

import java.util.Date

data class CustomFieldItemFilterResponseDto(
    @Json(name = "id")
    val entityApiId: Long,
    val type: String? = "jobcode",
    @Json(name = "filtered_customfielditems")
    val filteredCustomFieldItems: Map<Long, List<Long>>,
    @Json(name = "last_modified")
    val lastModified: Date
)
