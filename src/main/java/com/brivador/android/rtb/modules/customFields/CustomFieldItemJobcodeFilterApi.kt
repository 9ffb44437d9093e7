/*
 * Retrofit interface for the customfielditem_jobcode_filters endpoint. It is a suspend call, so it
 * must run inside a coroutine. The results come wrapped in a PaginatedSupplementalDataResponse
 * around the jobcode filter list. Job code ids go out as a CommaSeparatedList, and the two dates
 * are marked IsoDate.
 */
package com.brivador.android.rtb.modules.customFields

import com.brivador.android.modules.network.retrofit.CommaSeparatedList
import com.brivador.android.modules.network.retrofit.IsoDate
import com.brivador.android.modules.network.retrofit.PaginatedSupplementalDataResponse
import com.brivador.android.rtb.modules.syncEngine.SyncOptions

import java.util.Date

import retrofit2.http.GET
import retrofit2.http.Query

interface CustomFieldItemJobcodeFilterApi {
    /**
     * Retrofit leaves out any query parameter whose value is null. By default only per_page is
     * sent, set to SyncOptions.syncDownItemsPerPage.
     */
    @GET("customfielditem_jobcode_filters")
    suspend fun get(
        @Query("user_id") userId: Long? = null,
        @Query("jobcode_ids") jobcodeIds: CommaSeparatedList<Long>? = null,
        @Query("modified_before") @IsoDate modifiedBefore: Date? = null,
        @Query("modified_since") @IsoDate modifiedSince: Date? = null,
        @Query("per_page") perPage: Int? = SyncOptions.syncDownItemsPerPage,
        @Query("page") page: Int? = null
    ): PaginatedSupplementalDataResponse<CustomFieldItemJobcodeFilterGetResponse>
}
