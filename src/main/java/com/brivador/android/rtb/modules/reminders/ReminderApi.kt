package com.brivador.android.rtb.modules.reminders

import com.brivador.android.modules.network.retrofit.CommaSeparatedList
import com.brivador.android.modules.network.retrofit.IsoDate
import com.brivador.android.modules.network.retrofit.SupplementalDataResultsResponse
import com.brivador.android.modules.network.retrofit.BrivaDorRequestList
import com.brivador.android.modules.network.retrofit.BrivaDorResultsResponse
import java.util.Date
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

/**
 * A client-to-server interface for retrieving, creating, and updating reminders.
 */
interface ReminderApi {

    /**
     * Get [BrivaDorResultsResponse] containing matching reminders.
     *
     * BrivaDor API endpoint: GET /reminders
     */
    @GET(DbReminder.END_POINT_NAME)
    suspend fun get(
        @IsoDate @Query("user_ids") userIds: CommaSeparatedList<Long>? = null,
        @IsoDate @Query("modified_since") modifiedSince: Date? = null,
        @Query("supplemental_data") supplementalData: Boolean? = false
    ) : BrivaDorResultsResponse<ReminderGetResponse>

    /**
     * Submit a [BrivaDorRequestList] of POST reminder requests.
     */
    @POST(DbReminder.END_POINT_NAME)
    suspend fun post(
        @Body body: BrivaDorRequestList<ReminderRequestItem>
    ): SupplementalDataResultsResponse<ReminderMutateResponse>

    /**
     * Submit a [BrivaDorRequestList] of PUT reminder requests.
     */
    @PUT(DbReminder.END_POINT_NAME)
    suspend fun put(
        @Body body: BrivaDorRequestList<ReminderRequestItem>
    ): SupplementalDataResultsResponse<ReminderMutateResponse>
}
