/*
 * Retrofit declaration of the paged GET for user time-off balances, which TimeOffApiService calls
 * with the signed-in user's id.
 */
package com.brivador.android.rtb.modules.timeOffRequests

import com.brivador.android.modules.network.retrofit.CommaSeparatedList
import com.brivador.android.modules.network.retrofit.PaginatedSupplementalDataResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface TimeOffBalanceApi {

    /**
     * Retrofit leaves null query parameters out of the URL, so both filters are optional.
     */
    @GET("user_time_off_balances")
    suspend fun get(
        @Query("user_ids") userIds: CommaSeparatedList<Long>? = null,
        @Query("page") page: Int? = null
    ): PaginatedSupplementalDataResponse<TimeOffBalanceGetResponse>

}
