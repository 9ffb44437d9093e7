/*
 * Declares the Retrofit service for flags_map: a paged read filtered by ids, flag ids, users and
 * modification dates, plus batch create and update. Each call is a suspend function returning a
 * supplemental-data response.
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

interface FlagMappingApi {
    /**
     * Unlike FlagApi.get, active defaults to null, so no active filter is sent. modifiedBefore and
     * modifiedSince, both sent through IsoDate, can be combined to bound a date range.
     */
    @GET("flags_map")
    suspend fun get(
        @Query("ids") ids: CommaSeparatedList<Int>? = null,
        @Query("flag_ids") flagIds: CommaSeparatedList<Int>? = null,
        @Query("active") active: Active? = null,
        @Query("user_ids") userIds: CommaSeparatedList<Long>? = null,
        @IsoDate @Query("modified_before") modifiedBefore: Date? = null,
        @IsoDate @Query("modified_since") modifiedSince: Date? = null,
        @Query("per_page") perPage: Int? = SyncOptions.syncDownItemsPerPage,
        @Query("page") page: Int? = null
    ): PaginatedSupplementalDataResponse<FlagMappingGetResponse>

    /**
     * Create and update take different item types, so POST and PUT bodies are not interchangeable
     * here, unlike in FlagApi.
     */
    @POST("flags_map")
    suspend fun post(
        @Body body: BrivaDorRequestList<FlagMappingCreateRequestItem>
    ): SupplementalDataResultsResponse<FlagMappingMutateResponse>

    @PUT("flags_map")
    suspend fun put(
        @Body body: BrivaDorRequestList<FlagMappingUpdateRequestItem>
    ): SupplementalDataResultsResponse<FlagMappingMutateResponse>
}
