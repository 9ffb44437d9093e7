/*
 * Declares the Retrofit endpoint that pages user PTO settings down from the server, filtered by
 * modification time and user ids, and returns them with supplemental data.
 */
package com.brivador.android.rtb.modules.timeOffRequests.userPtoSetting

import com.brivador.android.modules.network.retrofit.CommaSeparatedList
import com.brivador.android.modules.network.retrofit.IsoDate
import com.brivador.android.modules.network.retrofit.SupplementalDataResultsResponse
import com.brivador.android.rtb.modules.syncEngine.SyncOptions
import retrofit2.http.GET
import retrofit2.http.Query
import java.util.Date

interface UserPtoSettingApi {

    /**
     * Every query value is nullable with a default, and Retrofit leaves null values out of the
     * URL. So callers pass only the filters they need, and per_page falls back to the sync
     * engine's page size.
     */
    @GET("user_pto_settings")
    suspend fun get(
        @Query("modified_since") @IsoDate modifiedSince: Date? = null,
        @Query("supplemental_data") supplementalData: Boolean? = false,
        @Query("user_ids") userIds: CommaSeparatedList<Long>? = null,
        @Query("per_page") perPage: Int? = SyncOptions.syncDownItemsPerPage,
        @Query("page") page: Int? = null,
    ): SupplementalDataResultsResponse<UserPtoSettingGetResponse>
}
