/*
 * Retrofit call that fetches effective_settings for one user; leaving modifiedSince as null drops
 * the modified_since query parameter, since Retrofit skips null query values.
 */
package com.brivador.android.rtb.modules.settings

import com.brivador.android.modules.network.retrofit.IsoDate
import com.brivador.android.modules.network.retrofit.BrivaDorResultsResponse
import java.util.Date
import retrofit2.http.GET
import retrofit2.http.Query

interface SettingApi {

    @GET("effective_settings")
    suspend fun get(
        @Query("user_id") id: Long,
        @Query("modified_since") @IsoDate modifiedSince: Date? = null
    ): BrivaDorResultsResponse<SettingsGetResponse>
}
