/*
 * Declares the Retrofit endpoints for project activity replies: a paged GET that can be filtered
 * to one activity, plus POST and PUT calls that send a request list of create or update DTOs. Both
 * write calls return results as ActivityFeedRepliesResponse.
 */
package com.brivador.android.rtb.modules.projects.api

import com.brivador.android.modules.network.retrofit.PaginatedSupplementalDataResponse
import com.brivador.android.modules.network.retrofit.BrivaDorRequestList
import com.brivador.android.modules.network.retrofit.BrivaDorResultsResponse
import com.brivador.android.rtb.modules.syncEngine.SyncOptions
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface ProjectActivityReplyApi {

    /**
     * Retrofit leaves null query values out of the URL, so by default only per_page is sent, taken
     * from SyncOptions; max_id is sent only when given.
     */
    @GET("project_activity_replies")
    suspend fun get(
        @Query("project_activity_id") projectActivityId: Long? = null,
        @Query("max_id") maxId: Int? = null,
        @Query("per_page") perPage: Int? = SyncOptions.syncDownItemsPerPage,
    ): PaginatedSupplementalDataResponse<ProjectActivityReplyGetResponse>

    @POST("project_activity_replies")
    suspend fun postReply(
        @Body postUpdate: BrivaDorRequestList<PostCreateDTO>,
    ): BrivaDorResultsResponse<ActivityFeedRepliesResponse>

    @PUT("project_activity_replies")
    suspend fun putReply(
        @Body postUpdate: BrivaDorRequestList<PostUpdateDTO>,
    ): BrivaDorResultsResponse<ActivityFeedRepliesResponse>
}
