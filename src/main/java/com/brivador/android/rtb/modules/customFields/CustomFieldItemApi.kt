/*
 * Retrofit description of the paged customfielditems GET endpoint, which lists the items of one
 * custom field. customFieldId is the only required query value. The other filters default to null,
 * which Retrofit omits from the URL, while per_page defaults to the sync engine's page size.
 */
package com.brivador.android.rtb.modules.customFields

import com.brivador.android.modules.network.retrofit.Active
import com.brivador.android.modules.network.retrofit.IsoDate
import com.brivador.android.modules.network.retrofit.PaginatedSupplementalDataResponse
import com.brivador.android.rtb.modules.syncEngine.SyncOptions

import java.util.Date

import retrofit2.http.GET
import retrofit2.http.Query

interface CustomFieldItemApi {
    @GET("customfielditems")
    suspend fun get(
        @Query("customfield_id") customFieldId: Int,
        @Query("active") active: Active? = null,
        @IsoDate @Query("modified_since") modifiedSince: Date? = null,
        @Query("supplemental_data") supplementalData: Boolean? = null,
        @Query("per_page") perPage: Int? = SyncOptions.syncDownItemsPerPage,
        @Query("page") page: Int? = null): PaginatedSupplementalDataResponse<CustomFieldItemGetResponse>
}
