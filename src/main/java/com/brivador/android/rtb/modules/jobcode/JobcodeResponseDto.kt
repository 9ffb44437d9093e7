/*
 * Holds one jobcode as Moshi reads it from JSON: @Json maps the snake_case keys onto the
 * properties, and the two Date fields carry the IsoDate qualifier so an adapter registered for it
 * parses them.
 */
package com.brivador.android.rtb.modules.jobcode

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.IsoDate
import java.math.BigDecimal
import java.util.Date

data class JobcodeResponseDto(
    @Json(name = "id") val brivadorId: Long,
    @Json(name = "parent_id") val parentId: Long,
    @Json(name = "assigned_to_all") val assignedToAll: Boolean,
    val billable: Boolean,
    val active: Boolean,
    val type: String,
    @Json(name = "project_id") val projectId: Long = 0,
    @Json(name = "geofence_config_id") val geofenceConfigId: Int?,
    @Json(name = "has_children") val hasChildren: Boolean,
    @Json(name = "billable_rate") val billableRate: BigDecimal,
    @Json(name = "short_code") val shortCode: String,
    val name: String,
    @Json(name = "last_modified") @IsoDate val lastModified: Date,
    @IsoDate val created: Date,
    @Json(name = "required_customfields") val requiredCustomFieldBrivaDorIds: List<Int>,
    @Json(name = "locations") val locationBrivaDorIds: List<Int> = emptyList(),
    @Json(name = "connect_with_quickbooks") val connectWithQuickbooks: Boolean?
)
