/*
 * Retrofit endpoint that pages through timesheets deleted since a given date, optionally for
 * selected users only.
 */
package com.brivador.android.rtb.modules.timesheet

import com.brivador.android.modules.network.retrofit.CommaSeparatedList
import com.brivador.android.modules.network.retrofit.PaginatedSupplementalDataResponse
import com.brivador.android.rtb.modules.syncEngine.SyncOptions
import java.util.Date
import retrofit2.http.GET
import retrofit2.http.Query

interface TimesheetsDeletedApi {
    /**
     * The page size defaults to SyncOptions.syncDownItemsPerPage, and modifiedSince has no
     * default, so each caller must pass it, even as null.
     */
    @GET("timesheets_deleted")
    suspend fun get(
        @Query("per_page") perPage: Int? = SyncOptions.syncDownItemsPerPage,
        @Query("page") page: Int? = null,
        @Query("user_ids") userIds: CommaSeparatedList<Long>? = null,
        @Query("modified_since") modifiedSince: Date?
    ): PaginatedSupplementalDataResponse<DeletedTimesheetGetResponse>
}
