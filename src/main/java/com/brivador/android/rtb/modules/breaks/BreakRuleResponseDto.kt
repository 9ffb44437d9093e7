/*
 * Describes one break rule as the API sends it. Moshi maps snake_case keys such as jobcode_id and
 * last_modified, config may be absent, and lastModified is parsed as an IsoDate.
 */
package com.brivador.android.rtb.modules.breaks

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.IsoDate
import java.util.Date

data class BreakRuleResponseDto(
    @Json(name = "id") val apiId: Long,
    val active: Boolean,
    val name: String,
    @Json(name = "jobcode_id") val jobcodeId: Long,
    val paid: Boolean,
    @Json(name = "allow_manual") val allowManual: Boolean,
    @Json(name = "auto_apply") val autoApply: Boolean,
    val config: BreakRuleConfig?,
    @Json(name = "last_modified") @IsoDate val lastModified: Date
)
