package com.brivador.android.rtb.modules.projects.api

import com.brivador.android.modules.network.retrofit.BrivaDorResultsResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface MentionOptionsApi {
    /**
     * All three query values are sent as strings, and results come wrapped in
     * BrivaDorResultsResponse.
     */
    @GET("mention_options")
    suspend fun getOptions(
        @Query("option_type") optionType: String,
        @Query("option_type_id") typeId: String,
        @Query("filter") filter: String
    ): BrivaDorResultsResponse<MentionsResponse>
}
