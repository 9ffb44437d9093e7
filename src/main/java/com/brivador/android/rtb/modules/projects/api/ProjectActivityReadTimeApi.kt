/*
 * Retrofit interface that reads project activity read times with a GET and records new ones with a
 * POST to the same path. Both calls suspend, so they run inside a coroutine, and both decode their
 * reply around ProjectActivityReadTimeResponse.
 */
package com.brivador.android.rtb.modules.projects.api

import com.brivador.android.modules.network.retrofit.CommaSeparatedList
import com.brivador.android.modules.network.retrofit.PaginatedSupplementalDataResponse
import com.brivador.android.modules.network.retrofit.BrivaDorRequestList
import com.brivador.android.modules.network.retrofit.BrivaDorResultsResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ProjectActivityReadTimeApi {

    /**
     * Unlike the nullable filters of ProjectActivityApi.get, project_ids is required here, and it
     * takes Int ids where the other project DTOs hold Long.
     */
    @GET("project_activity_read_times")
    suspend fun getReadTimes(
        @Query("project_ids") projectId: CommaSeparatedList<Int>
    ): PaginatedSupplementalDataResponse<ProjectActivityReadTimeResponse>

    /**
     * Read times are wrapped in a BrivaDorRequestList, and the reply is a results response rather
     * than a paginated one.
     */
    @POST("project_activity_read_times")
    suspend fun postReadTime(
        @Body postUpdate: BrivaDorRequestList<ReadTimePostDto>
    ): BrivaDorResultsResponse<ProjectActivityReadTimeResponse>
}
