/*
 * Declares the Retrofit calls for schedule events: a paged GET with optional filters for
 * calendars, start date, activity and modification date, plus a PUT and a POST. Both write calls
 * send request lists and get result responses back.
 */
package com.brivador.android.rtb.modules.schedule

import com.brivador.android.modules.network.retrofit.Active
import com.brivador.android.modules.network.retrofit.CommaSeparatedList
import com.brivador.android.modules.network.retrofit.IsoDate
import com.brivador.android.modules.network.retrofit.PaginatedSupplementalDataResponse
import com.brivador.android.modules.network.retrofit.BrivaDorRequestList
import com.brivador.android.modules.network.retrofit.BrivaDorResultsResponse
import com.brivador.android.rtb.modules.syncEngine.SyncOptions

import java.util.Date

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface ScheduleEventApi {

    /**
     * By default this asks for base team events, with draft set to Active.BOTH and supplemental
     * data on. Retrofit drops any filter that is null.
     */
    @GET("schedule_events")
    suspend fun get(
        @Query("team_events") teamEvents: String = "base",
        @Query("draft") draft: Active = Active.BOTH,
        @Query("active") active: Active? = null,
        @Query("schedule_calendar_ids") calendarIds: CommaSeparatedList<Int>? = null,
        @IsoDate @Query("start") start: Date? = null,
        @IsoDate @Query("modified_since") modifiedSince: Date? = null,
        @Query("supplemental_data") supplementalData: Boolean? = true,
        @Query("per_page") perPage: Int? = SyncOptions.syncDownItemsPerPage,
        @Query("page") page: Int? = null,

        ): PaginatedSupplementalDataResponse<ScheduleEventGetResponse>

    /**
     * Both write calls wrap their items in BrivaDorRequestList and differ only in HTTP method.
     */
    @PUT("schedule_events")
    suspend fun put(@Body body: BrivaDorRequestList<ScheduleEventUpdateRequestItem>): BrivaDorResultsResponse<ScheduleUpdateResponse>


    @POST("schedule_events")
    suspend fun post(@Body body: BrivaDorRequestList<ScheduleEventUpdateRequestItem>): BrivaDorResultsResponse<ScheduleUpdateResponse>

}
