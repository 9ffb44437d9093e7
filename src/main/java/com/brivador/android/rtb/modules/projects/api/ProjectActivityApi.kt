/*
 * Retrofit interface that fetches project activities through one suspending GET, so it must be
 * called from a coroutine.
 */
package com.brivador.android.rtb.modules.projects.api

import com.brivador.android.modules.network.retrofit.CommaSeparatedList
import com.brivador.android.modules.network.retrofit.PaginatedSupplementalDataResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface ProjectActivityApi {

    /**
     * Every filter defaults to null, and Retrofit drops null query parameters, so get() with no
     * arguments sends no filters; ids and activityTypes are passed as CommaSeparatedList values.
     */
    @GET("project_activities")
    suspend fun get(
        @Query("ids") ids: CommaSeparatedList<Long>? = null,
        @Query("project_id") projectId: Long? = null,
        @Query("max_id") maxId: Int? = null,
        @Query("activity_types") activityTypes: CommaSeparatedList<String>? = null
    ): PaginatedSupplementalDataResponse<ProjectActivityGetResponse>

}
