/*
 * Retrofit endpoints for pay rate policies. A GET reads them as a paginated response, and a POST
 * creates them from a request list. Both suspend and both override the timeout to 10000 ms.
 */
package com.brivador.android.rtb.modules.settings.payRate

import com.intuit.workforcecommons.network.TimeoutOverride
import com.brivador.android.modules.network.retrofit.PaginatedSupplementalDataResponse
import com.brivador.android.modules.network.retrofit.BrivaDorRequestList
import com.brivador.android.modules.network.retrofit.BrivaDorResultsResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface PayRatePolicyApi {

    @TimeoutOverride(milliseconds = 10000)
    @GET("payrate_policies")
    suspend fun get(): PaginatedSupplementalDataResponse<PayRatePolicyResponse>

    /**
     * Results come back per item in BrivaDorResultsResponse, not in the paginated wrapper that the
     * GET uses.
     */
    @TimeoutOverride(milliseconds = 10000)
    @POST("payrate_policies")
    suspend fun post(
        @Body body: BrivaDorRequestList<PayratePolicies>,
    ): BrivaDorResultsResponse<PayRatePolicyCreateResponse>

}
