/*
 * Retrofit endpoints that create and update pay rate rules. Both send a request list of rules,
 * suspend, use a 10000 ms timeout and return PayrateRuleMutateResponse items.
 */
package com.brivador.android.rtb.modules.settings.payRate

import com.intuit.workforcecommons.network.TimeoutOverride
import com.brivador.android.modules.network.retrofit.SupplementalDataResultsResponse
import com.brivador.android.modules.network.retrofit.BrivaDorRequestList
import com.brivador.android.modules.network.retrofit.BrivaDorResultsResponse
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.PUT

interface PayRateRuleApi {

    @TimeoutOverride(milliseconds = 10000)
    @POST("payrate_rules")
    suspend fun post(
        @Body body: BrivaDorRequestList<PayrateRule>,
    ): BrivaDorResultsResponse<PayrateRuleMutateResponse>

    /**
     * PUT returns a SupplementalDataResultsResponse rather than the BrivaDorResultsResponse that
     * the POST returns, so callers unwrap the two differently.
     */
    @TimeoutOverride(milliseconds = 10000)
    @PUT("payrate_rules")
    suspend fun put(
        @Body body: BrivaDorRequestList<PayrateRule>,
    ): SupplementalDataResultsResponse<PayrateRuleMutateResponse>

}
