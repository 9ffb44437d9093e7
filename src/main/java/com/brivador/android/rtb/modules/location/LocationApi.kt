/*
 * Retrofit suspend endpoints for the locations resource. The GET is paged and filtered. POST and
 * PUT each send a batch of LocationRequestItem and return per-item LocationResponse results.
 */
package com.brivador.android.rtb.modules.location

import com.brivador.android.modules.network.retrofit.Active
import com.brivador.android.modules.network.retrofit.CommaSeparatedList
import com.brivador.android.modules.network.retrofit.IsoDate
import com.brivador.android.modules.network.retrofit.PaginatedSupplementalDataResponse
import com.brivador.android.modules.network.retrofit.BrivaDorRequestList
import com.brivador.android.modules.network.retrofit.BrivaDorResultsResponse
import com.brivador.android.rtb.modules.syncEngine.SyncOptions

import java.util.Date

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface LocationApi {

    /**
     * Retrofit leaves null query parameters out of the URL, so each filter is sent only when a
     * caller supplies it. The page size defaults to SyncOptions.syncDownItemsPerPage. A null page
     * sends no page parameter, leaving page selection to the server.
     */
    @GET("locations")
    suspend fun get(
        @Query("ids") ids: CommaSeparatedList<Int>? = null,
        @Query("active") active: Active? = null,
        @Query("by_jobcode_assignment") byJobcodeAssignment: Boolean? = null,
        @Query("modified_before") @IsoDate modifiedBefore: Date? = null,
        @Query("modified_since") @IsoDate modifiedSince: Date? = null,
        @Query("supplemental_data") supplementalData: Boolean? = null,
        @Query("per_page") perPage: Int? = SyncOptions.syncDownItemsPerPage,
        @Query("page") page: Int? = null,
    ): PaginatedSupplementalDataResponse<LocationGetResponse>

    @POST("locations")
    suspend fun post(@Body body: BrivaDorRequestList<LocationRequestItem>): BrivaDorResultsResponse<LocationResponse>

    @PUT("locations")
    suspend fun put(@Body body: BrivaDorRequestList<LocationRequestItem>): BrivaDorResultsResponse<LocationResponse>
}
