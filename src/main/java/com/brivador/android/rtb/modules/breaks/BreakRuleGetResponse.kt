/*
 * Wraps the API response that lists break rules. The break_rules JSON field is read into data,
 * with MapToList applied.
 */
package com.brivador.android.rtb.modules.breaks

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.MapToList
import com.brivador.android.modules.network.retrofit.BrivaDorDataResponse

data class BreakRuleGetResponse(
    @MapToList
    @Json(name = "break_rules") override val data: List<BreakRuleResponseDto>
): BrivaDorDataResponse<BreakRuleResponseDto>
