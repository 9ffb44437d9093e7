/*
 * Retrofit description of the paged customfields GET endpoint. Every filter defaults to null, and
 * Retrofit leaves null query values out of the URL, so callers pass only the filters they need.
 * Page size alone defaults to the sync engine's per-page setting. Each page arrives as a
 * PaginatedSupplementalDataResponse wrapping CustomFieldGetResponse.
 */
package com.brivador.android.rtb.modules.customFields

import com.brivador.android.modules.network.retrofit.Active
import com.brivador.android.modules.network.retrofit.IsoDate
import com.brivador.android.modules.network.retrofit.PaginatedSupplementalDataResponse
import com.brivador.android.rtb.modules.syncEngine.SyncOptions

import java.util.Date

import retrofit2.http.GET
import retrofit2.http.Query

interface CustomFieldApi {
    @GET("customfields")
    suspend fun get(
        @Query("active") active: Active? = null,
        @Query("applies_to") appliesTo: AppliesTo? = null,
        @IsoDate @Query("modified_since") modifiedSince: Date? = null,
        @Query("supplemental_data") supplementalData: Boolean? = null,
        @Query("per_page") perPage: Int? = SyncOptions.syncDownItemsPerPage,
        @Query("page") page: Int? = null): PaginatedSupplementalDataResponse<CustomFieldGetResponse>
}
