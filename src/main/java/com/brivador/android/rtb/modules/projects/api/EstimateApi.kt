/*
 * Declares the Retrofit GET call for the estimates endpoint, which returns one page of estimates
 * wrapped in PaginatedSupplementalDataResponse.
 */
package com.brivador.android.rtb.modules.projects.api

import com.brivador.android.modules.network.retrofit.Active
import com.brivador.android.modules.network.retrofit.IsoDate
import com.brivador.android.modules.network.retrofit.PaginatedSupplementalDataResponse
import com.brivador.android.rtb.modules.syncEngine.SyncOptions
import java.util.Date
import retrofit2.http.GET
import retrofit2.http.Query

//region request interface
interface EstimateApi {
    /**
     * Retrofit leaves out any query whose argument is null, so by default only
     * supplemental_data=false and per_page from SyncOptions are sent. modified_since is formatted
     * through the IsoDate annotation.
     */
    @GET("estimates")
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
    ): PaginatedSupplementalDataResponse<EstimateGetResponse>
}
//endregion request interface
