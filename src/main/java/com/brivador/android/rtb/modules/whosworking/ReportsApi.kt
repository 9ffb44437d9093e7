package com.brivador.android.rtb.modules.whosworking

import com.brivador.android.modules.network.retrofit.PaginatedSupplementalDataResponse
import com.brivador.android.modules.network.retrofit.BrivaDorRequestObject
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Interface used for making reports-related requests to BrivaDor
 */
interface ReportsApi {
    /**
     * The body goes inside BrivaDorRequestObject, and CurrentTotalsBody.page picks which page of
     * results comes back.
     */
    @POST("reports/current_totals")
    suspend fun getCurrentTotals(
        @Body params: BrivaDorRequestObject<CurrentTotalsBody>
    ):PaginatedSupplementalDataResponse<CurrentTotalsResponse>

}
