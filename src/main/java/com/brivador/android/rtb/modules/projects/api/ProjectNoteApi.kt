package com.brivador.android.rtb.modules.projects.api

import com.brivador.android.modules.network.retrofit.BrivaDorRequestList
import com.brivador.android.modules.network.retrofit.BrivaDorResultsResponse
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.PUT

interface ProjectNoteApi {

    /**
     * Create and update both send a BrivaDorRequestList, so one call can carry several notes.
     */
    @POST("project_notes")
    suspend fun post(@Body body: BrivaDorRequestList<PostCreateDTO>): BrivaDorResultsResponse<ProjectNoteResponse>

    @PUT("project_notes")
    suspend fun put(@Body postUpdate: BrivaDorRequestList<PostUpdateDTO>): BrivaDorResultsResponse<ProjectNoteResponse>
}
