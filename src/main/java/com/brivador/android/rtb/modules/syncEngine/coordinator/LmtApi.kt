package com.brivador.android.rtb.modules.syncEngine.coordinator

import com.brivador.android.modules.network.retrofit.CommaSeparatedList
import com.brivador.android.modules.network.retrofit.BrivaDorResultsResponse
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Retrofit leaves out a null query parameter, so calling with no endpoints sends no endpoint
 * filter.
 */
internal interface LmtApi {
    /**
     * @param endpoints - comma separated list of endpoints to fetch the last modified timestamps for
     */
    @GET("last_modified_timestamps")
    suspend fun get(
        @Query("endpoints") endpoints: CommaSeparatedList<String>? = null,
    ): BrivaDorResultsResponse<LmtGetResponse>
}
