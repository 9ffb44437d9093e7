/*
 * Retrofit interface for the customfielditem_user_filters endpoint, returning paged
 * CustomFieldItemUserFilterGetResponse data. It is a suspend call, so it must run inside a
 * coroutine. It shares its entry type with the jobcode variant.
 */
package com.brivador.android.rtb.modules.customFields

import com.brivador.android.modules.network.retrofit.IsoDate
import com.brivador.android.modules.network.retrofit.PaginatedSupplementalDataResponse
import com.brivador.android.rtb.modules.syncEngine.SyncOptions

import java.util.Date

import retrofit2.http.GET
import retrofit2.http.Query

interface CustomFieldItemUserFilterApi {
    /**
     * Every argument except per_page defaults to null, and Retrofit drops null query parameters.
     * per_page falls back to SyncOptions.syncDownItemsPerPage.
     */
    @GET("customfielditem_user_filters")
    suspend fun get(
        @Query("user_id") userId: Long? = null,
        @Query("include_user_group") includeUserGroup: Boolean? = null,
        @Query("modified_before") @IsoDate modifiedBefore: Date? = null,
        @Query("modified_since") @IsoDate modifiedSince: Date? = null,
        @Query("per_page") perPage: Int? = SyncOptions.syncDownItemsPerPage,
        @Query("page") page: Int? = null
    ): PaginatedSupplementalDataResponse<CustomFieldItemUserFilterGetResponse>
}
