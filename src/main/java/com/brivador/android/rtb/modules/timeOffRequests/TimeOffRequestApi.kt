/*
 * Retrofit interface for the time_off_requests endpoint, with one paged read and two writes. get
 * filters by users, active state, modification time and page, and its body is parsed into
 * TimeOffRequestGetResponse. post and put both send a BrivaDorRequestList of
 * TimeOffRequestMutateDto and return per-item TimeOffMutateResponse results. All three are suspend
 * functions, so they must be called from coroutines.
 */
package com.brivador.android.rtb.modules.timeOffRequests

import com.brivador.android.modules.network.retrofit.Active
import com.brivador.android.modules.network.retrofit.CommaSeparatedList
import com.brivador.android.modules.network.retrofit.IsoDate
import com.brivador.android.modules.network.retrofit.PaginatedSupplementalDataResponse
import com.brivador.android.modules.network.retrofit.SupplementalDataResultsResponse
import com.brivador.android.modules.network.retrofit.BrivaDorRequestList
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query
import java.util.Date

interface TimeOffRequestApi {
    /**
     * Retrofit leaves out any query parameter passed as null, so calling get() with no arguments
     * sends no filters.
     */
    @GET("time_off_requests")
    suspend fun get(
        @Query("user_ids")
        userIds: CommaSeparatedList<Long>? = null,
        @Query("active")
        active: Active? = null,
        @Query("modified_since")
        @IsoDate
        modifiedSince: Date? = null,
        @Query("page")
        page: Int? = null
    ): PaginatedSupplementalDataResponse<TimeOffRequestGetResponse>

    @POST("time_off_requests")
    suspend fun post(
        @Body body: BrivaDorRequestList<TimeOffRequestMutateDto>
    ): SupplementalDataResultsResponse<TimeOffMutateResponse>

    @PUT("time_off_requests")
    suspend fun put(
        @Body body: BrivaDorRequestList<TimeOffRequestMutateDto>
    ): SupplementalDataResultsResponse<TimeOffMutateResponse>
}
