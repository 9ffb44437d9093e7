/*
 * Declares a Retrofit endpoint whose suspend call fetches time off request entries one page at a
 * time, optionally filtered by users, active state and modification time.
 */
package com.brivador.android.modules.timeOffRequest

import com.brivador.android.modules.network.retrofit.Active
import com.brivador.android.modules.network.retrofit.CommaSeparatedList
import com.brivador.android.modules.network.retrofit.IsoDate
import com.brivador.android.modules.network.retrofit.PaginatedSupplementalDataResponse
import java.util.Date
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Web service instructions for time off request entries
 */
interface TimeOffRequestEntryApi {

    /**
     * Every parameter defaults to null, and Retrofit leaves null query values out of the URL, so
     * calling get() with no arguments sends no filters.
     */
    @GET("time_off_request_entries")
    suspend fun get(
        @Query("user_ids") userIds: CommaSeparatedList<Long>? = null,
        @Query("active") active: Active? = null,
        @Query("modified_since") @IsoDate modifiedSince: Date? = null,
        @Query("page") page: Int? = null
    ): PaginatedSupplementalDataResponse<TimeOffRequestEntryGetResponse>
}
