/*
 * Declares the Retrofit GET call for the estimate_items endpoint, which returns one page of
 * estimate items in a PaginatedSupplementalDataResponse.
 */
package com.brivador.android.rtb.modules.projects.api

import com.brivador.android.modules.network.retrofit.Active
import com.brivador.android.modules.network.retrofit.IsoDate
import com.brivador.android.modules.network.retrofit.PaginatedSupplementalDataResponse
import com.brivador.android.rtb.modules.syncEngine.SyncOptions
import java.util.Date
import retrofit2.http.GET
import retrofit2.http.Query

interface EstimateItemApi {
    /**
     * Null arguments drop their query. The defaults send supplemental_data=false and per_page from
     * SyncOptions, and the page query is sent only when a page is given.
     */
    @GET("estimate_items")
    suspend fun get(
        @IsoDate
        @Query("modified_since")
        modifiedSince: Date? = null,
        @Query("supplemental_data")
        supplementalData: Boolean? = false,
        @Query("active")
        active: Active? = null,
        @Query("per_page")
        perPage: Int? = SyncOptions.syncDownItemsPerPage,
        @Query("page")
        page: Int? = null
    ): PaginatedSupplementalDataResponse<EstimateItemGetResponse>
}
