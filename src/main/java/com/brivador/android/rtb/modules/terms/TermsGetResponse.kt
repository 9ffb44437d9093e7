/*
 * Moshi response whose terms JSON field fills data, satisfying BrivaDorDataResponse for the
 * paginated terms call.
 */
package com.brivador.android.rtb.modules.terms

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.MapToList
import com.brivador.android.modules.network.retrofit.BrivaDorDataResponse

data class TermsGetResponse(
        @Json(name = "terms") @MapToList override val data: List<TermsResponseDto>
): BrivaDorDataResponse<TermsResponseDto> {
}
