/*
 * Declares the Retrofit GET that pages through schedule calendars, parsed into a paginated
 * response wrapping ScheduleCalendarGetResponse.
 */
package com.brivador.android.rtb.modules.schedule

import com.brivador.android.modules.network.retrofit.IsoDate
import com.brivador.android.modules.network.retrofit.PaginatedSupplementalDataResponse
import com.brivador.android.rtb.modules.syncEngine.SyncOptions

import java.util.Date

import retrofit2.http.GET
import retrofit2.http.Query

interface ScheduleCalendarApi {

    /**
     * Retrofit leaves null arguments out of the query. Supplemental data is off and page size
     * follows SyncOptions unless the caller overrides them.
     */
    @GET("schedule_calendars")
    suspend fun get(
        @Query("modified_since") @IsoDate modifiedSince: Date? = null,
        @Query("supplemental_data") supplementalData: Boolean? = false,
        @Query("per_page") perPage: Int? = SyncOptions.syncDownItemsPerPage,
        @Query("page") page: Int? = null
    ): PaginatedSupplementalDataResponse<ScheduleCalendarGetResponse>
}
