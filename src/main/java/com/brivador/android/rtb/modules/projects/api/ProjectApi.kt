/*
 * Declares the Retrofit endpoints for projects. There is a paged GET filtered by modification
 * date, active state, ids or jobcode assignment; POST and PUT calls that create or update projects
 * from a request list; and a POST that generates the estimate detail report. All are suspend
 * functions, so callers need a coroutine.
 */
package com.brivador.android.rtb.modules.projects.api

import com.brivador.android.modules.network.retrofit.Active
import com.brivador.android.modules.network.retrofit.CommaSeparatedList
import com.brivador.android.modules.network.retrofit.IsoDate
import com.brivador.android.modules.network.retrofit.PaginatedSupplementalDataResponse
import com.brivador.android.modules.network.retrofit.SupplementalDataResultsResponse
import com.brivador.android.modules.network.retrofit.BrivaDorRequestList
import com.brivador.android.modules.network.retrofit.BrivaDorRequestObject
import com.brivador.android.rtb.modules.syncEngine.SyncOptions
import java.util.Date
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface ProjectApi {

    /**
     * Null arguments are dropped from the query, so by default only supplemental_data=false and
     * per_page from SyncOptions are sent. modifiedSince carries the IsoDate qualifier, and ids is
     * a CommaSeparatedList.
     */
    @GET("projects")
    suspend fun get(
        @IsoDate @Query("modified_since")
        modifiedSince: Date? = null,
        @Query("supplemental_data")
        supplementalData: Boolean? = false,
        @Query("active")
        active: Active? = null,
        @Query("per_page")
        perPage: Int? = SyncOptions.syncDownItemsPerPage,
        @Query("page")
        page: Int? = null,
        @Query("ids")
        ids: CommaSeparatedList<Long>? = null,
        @Query("by_jobcode_assignment")
        byJobcodeAssignment: Boolean? = null,
    ): PaginatedSupplementalDataResponse<ProjectGetResponse>

    /**
     * Takes the same request and result types as put; the two differ only by HTTP method.
     */
    @POST("projects")
    suspend fun post(@Body body: BrivaDorRequestList<ProjectMutateRequest>): SupplementalDataResultsResponse<ProjectMutateResult>

    @PUT("projects")
    suspend fun put(@Body body: BrivaDorRequestList<ProjectMutateRequest>): SupplementalDataResultsResponse<ProjectMutateResult>

    /**
     * Unlike the other calls, the body is a single request object rather than a list.
     */
    @POST("reports/project_estimate_detail")
    suspend fun generateEstimateDetailReport(@Body body: BrivaDorRequestObject<ProjectEstimateDetailReportRequest>): ProjectEstimateDetailReportResponse
}
