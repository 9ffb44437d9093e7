/*
 * Retrofit endpoint that creates pay rate policy assignments. It posts a request list of
 * assignments, suspends, and overrides the timeout to 10000 ms.
 */
package com.brivador.android.rtb.modules.settings.payRate

import com.intuit.workforcecommons.network.TimeoutOverride
import com.brivador.android.modules.network.retrofit.BrivaDorRequestList
import com.brivador.android.modules.network.retrofit.BrivaDorResultsResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface PayRatePolicyAssignmentApi {

    @TimeoutOverride(milliseconds = 10000)
    @POST("payrate_policy_assignments")
    suspend fun post(
        @Body body: BrivaDorRequestList<PayratePolicyAssignment>,
    ): BrivaDorResultsResponse<PayRatePolicyAssignmentCreateResponse>

}
