/*
 * Declares the Retrofit endpoints for the geolocations resource. The first is a paged, filterable
 * GET that returns geolocation records with supplemental data, and the second is a POST that sends
 * a batch of request items. Both are suspend functions, so they must be called from a coroutine.
 */
package com.brivador.android.rtb.modules.geolocation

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
import retrofit2.http.Query

interface GeolocationApi {

    /**
     * Every filter defaults to null, which Retrofit leaves out of the query string. Only per_page
     * is sent by default, using SyncOptions.syncDownItemsPerPage, so callers that page through
     * results must advance page themselves.
     */
    @GET("geolocations")
    suspend fun get(
        @Query("user_ids") userIds: CommaSeparatedList<Long>? = null,
        @Query("modified_since") @IsoDate modifiedSince: Date? = null,
        @Query("modified_before") @IsoDate modifiedBefore: Date? = null,
        @Query("supplemental_data") supplementalData: Boolean? = null,
        @Query("per_page") perPage: Int? = SyncOptions.syncDownItemsPerPage,
        @Query("page") page: Int? = null
    ): PaginatedSupplementalDataResponse<GeolocationGetResponse>

    /**
     * Geolocations are posted in a BrivaDorRequestList, and the result comes back with supplemental
     * data.
     */
    @POST("geolocations")
    suspend fun post(
        @Body body: BrivaDorRequestList<GeolocationRequestItem>
    ): SupplementalDataResultsResponse<GeolocationCreateResponse>

}
