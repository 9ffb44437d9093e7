/*
 * Declares the Retrofit service for the flags endpoint: one paged, filterable read and two batch
 * writes. Calls are suspend functions, so they must run inside a coroutine. Callers fetch further
 * pages by passing page themselves.
 */
package com.brivador.android.rtb.modules.flags

import com.brivador.android.modules.network.retrofit.Active
import com.brivador.android.modules.network.retrofit.CommaSeparatedList
import com.brivador.android.modules.network.retrofit.IsoDate
import com.brivador.android.modules.network.retrofit.PaginatedSupplementalDataResponse
import com.brivador.android.modules.network.retrofit.SupplementalDataResultsResponse
import com.brivador.android.modules.network.retrofit.BrivaDorRequestList
import com.brivador.android.rtb.modules.syncEngine.SyncOptions
import java.util.Date
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface FlagApi {
    /**
     * Retrofit leaves null filters out of the query string. By default active is Active.BOTH and
     * page size is SyncOptions.syncDownItemsPerPage.
     */
    @GET("flags")
    suspend fun get(
        @Query("user_ids") userIds: CommaSeparatedList<Long>? = null,
        @IsoDate @Query("modified_since") modifiedSince: Date? = null,
        @Query("supplemental_data") supplementalData: Boolean? = null,
        @Query("active") active: Active? = Active.BOTH,
        @Query("per_page") perPage: Int? = SyncOptions.syncDownItemsPerPage,
        @Query("page") page: Int? = null
    ): PaginatedSupplementalDataResponse<FlagGetResponse>

    /**
     * POST and PUT take the same BrivaDorRequestList of FlagRequestItem and return the same
     * response type. Only the HTTP method differs.
     */
    @POST("flags")
    suspend fun post(@Body body: BrivaDorRequestList<FlagRequestItem>): SupplementalDataResultsResponse<FlagMutateResponse>

    @PUT("flags")
    suspend fun put(@Body body: BrivaDorRequestList<FlagRequestItem>): SupplementalDataResultsResponse<FlagMutateResponse>
}
