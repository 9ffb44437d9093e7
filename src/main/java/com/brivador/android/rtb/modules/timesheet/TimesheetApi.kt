package com.brivador.android.rtb.modules.timesheet

import com.brivador.android.modules.network.retrofit.BrivaDorRequestList
import com.brivador.android.modules.network.retrofit.CommaSeparatedList
import com.brivador.android.modules.network.retrofit.IsoDate
import com.brivador.android.modules.network.retrofit.PaginatedSupplementalDataResponse
import com.brivador.android.modules.network.retrofit.SupplementalDataResultsResponse
import com.brivador.android.rtb.modules.syncEngine.SyncOptions
import java.util.Date
import kotlinx.datetime.LocalDate
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

/**
 * Retrofit endpoints for timesheets (RetrofitApi.timesheets). Null query arguments are left out.
 */
interface TimesheetApi {
    /**
     * Timesheets of the given users within [startDate]..[endDate], changed since [lastSyncTime],
     * one page starting at [offset].
     */
    @GET("timesheets")
    suspend fun get(
        @Query("user_ids") ids: CommaSeparatedList<Long>? = null,
        @Query("start_date") startDate: LocalDate? = null,
        @Query("end_date") endDate: LocalDate? = null,
        @IsoDate @Query("modified_since") lastSyncTime: Date? = null,
        @Query("offset") offset: Int? = null,
        @Query("per_page") perPage: Int? = SyncOptions.syncDownItemsPerPage
    ): PaginatedSupplementalDataResponse<TimesheetGetResponse>

    @POST("timesheets")
    suspend fun post(
        @Body body: BrivaDorRequestList<TimesheetCreateRequestItem>
    ): SupplementalDataResultsResponse<TimesheetMutateResponse>

    @PUT("timesheets")
    suspend fun put(
        @Body body: BrivaDorRequestList<TimesheetUpdateRequestItem>
    ): SupplementalDataResultsResponse<TimesheetMutateResponse>

    /**
     * DELETE carries no body; the ids go in one comma-separated query parameter.
     */
    @DELETE("timesheets")
    suspend fun delete(
        @Query("ids") ids: CommaSeparatedList<Long>
    ): SupplementalDataResultsResponse<TimesheetDeleteResponse>
}
