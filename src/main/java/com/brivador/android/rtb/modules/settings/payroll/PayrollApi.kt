/*
 * Retrofit suspend endpoints that read and write payroll settings at one path, each annotated with
 * a 10000 ms timeout override.
 */
package com.brivador.android.rtb.modules.settings.payroll

import com.intuit.workforcecommons.network.TimeoutOverride
import com.brivador.android.modules.network.retrofit.PaginatedSupplementalDataResponse
import com.brivador.android.modules.network.retrofit.BrivaDorRequestList
import com.brivador.android.modules.network.retrofit.BrivaDorResultsResponse

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT

interface PayrollApi {

    @TimeoutOverride(milliseconds = 10000)
    @GET("payroll_settings")
    suspend fun get(): PaginatedSupplementalDataResponse<PayrollResponse>

    /**
     * The update sends the settings wrapped in a request list and returns the mutation results.
     */
    @TimeoutOverride(milliseconds = 10000)
    @PUT("payroll_settings")
    suspend fun put(@Body body: BrivaDorRequestList<PayrollSetting>): BrivaDorResultsResponse<PayrollMutateResponse>
}
