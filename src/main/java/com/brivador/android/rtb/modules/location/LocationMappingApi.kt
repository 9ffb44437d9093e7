/*
 * Declares the Retrofit call that pages through location mapping records from the locations_map
 * endpoint, with each page wrapped in a supplemental-data paginated response.
 */
package com.brivador.android.rtb.modules.location

import com.brivador.android.modules.network.retrofit.Active
import com.brivador.android.modules.network.retrofit.IsoDate
import com.brivador.android.modules.network.retrofit.PaginatedSupplementalDataResponse
import com.brivador.android.rtb.modules.syncEngine.SyncOptions
import java.util.Date
import retrofit2.http.GET
import retrofit2.http.Query

interface LocationMappingApi {
    /**
     * Retrofit drops null query parameters, so by default a request sends only per_page, which is
     * set to the sync page size.
     */
    @GET("locations_map")
    suspend fun get(
        @Query("active") active: Active? = null,
        @Query("by_jobcode_assignment") byJobcodeAssignment: Boolean? = null,
        @IsoDate @Query("modified_before") modifiedBefore: Date? = null,
        @IsoDate @Query("modified_since") modifiedSince: Date? = null,
        @Query("supplemental_data") supplementalData: Boolean? = null,
        @Query("per_page") perPage: Int? = SyncOptions.syncDownItemsPerPage,
        @Query("page") page: Int? = null
    ): PaginatedSupplementalDataResponse<LocationMappingResponse>
}
