/*
 * Declares suspend Retrofit calls for the geofence_configs endpoint: a paged, filterable read,
 * plus create and update calls that each send a list of request DTOs in one body and get back a
 * results response.
 */
package com.brivador.android.rtb.modules.geofence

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

/**
 * Retrofit interface for the geofence_configs endpoints
 */
interface GeofenceConfigApi {
    /**
     * Every filter defaults to null, and Retrofit leaves out null query parameters, so a bare call
     * sends only per_page, set from SyncOptions.syncDownItemsPerPage; page stays unset unless the
     * caller asks for a later page.
     */
    @GET("geofence_configs")
    suspend fun get(
        @Query("ids") ids: CommaSeparatedList<Int>? = null,
        @Query("active") active: Active? = null,
        @Query("type") types: CommaSeparatedList<String>? = null,
        @Query("type_ids") typeIds: CommaSeparatedList<Int>? = null,
        @Query("by_jobcode_assignment") byJobcodeAssignment: Boolean? = null,
        @Query("enabled") enabled: Boolean? = null,
        @Query("modified_before") @IsoDate modifiedBefore: Date? = null,
        @Query("modified_since") @IsoDate modifiedSince: Date? = null,
        @Query("supplemental_data") supplementalData: Boolean? = null,
        @Query("per_page") perPage: Int? = SyncOptions.syncDownItemsPerPage,
        @Query("page") page: Int? = null,
    ): PaginatedSupplementalDataResponse<GeofenceConfigGetResponse>

    /**
     * Shares its path, body type and result type with put; only the HTTP method differs.
     */
    @POST("geofence_configs")
    suspend fun post(
        @Body body: BrivaDorRequestList<GeofenceConfigRequestDto>,
    ): BrivaDorResultsResponse<GeofenceConfigResponse>

    /**
     * Same list body as post, sent as PUT to the same path.
     */
    @PUT("geofence_configs")
    suspend fun put(
        @Body body: BrivaDorRequestList<GeofenceConfigRequestDto>,
    ): BrivaDorResultsResponse<GeofenceConfigResponse>
}
