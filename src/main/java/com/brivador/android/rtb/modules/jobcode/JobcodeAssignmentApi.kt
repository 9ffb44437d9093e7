/*
 * Declares Retrofit suspend endpoints for jobcode assignments. A filtered, paged GET returns
 * assignments with optional supplemental data. A POST creates assignments from a request list and
 * returns a result for each item.
 */
package com.brivador.android.rtb.modules.jobcode

import com.brivador.android.modules.network.retrofit.Active
import com.brivador.android.modules.network.retrofit.CommaSeparatedList
import com.brivador.android.modules.network.retrofit.IsoDate
import com.brivador.android.modules.network.retrofit.PaginatedSupplementalDataResponse
import com.brivador.android.modules.network.retrofit.SupplementalDataResultsResponse
import com.brivador.android.modules.network.retrofit.BrivaDorRequestList
import com.brivador.android.rtb.modules.syncEngine.SyncOptions
import java.util.Date
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface JobcodeAssignmentApi {
    /**
     * The defaults ask for every type and for both active states. per_page falls back to 50 when
     * SyncOptions.syncDownItemsPerPage is null, and page starts at 1, so callers walk the pages by
     * raising page.
     */
    @GET("jobcode_assignments")
    suspend fun get(
        @Query("user_ids")
        userIds: CommaSeparatedList<Long>? = null,
        @Query("jobcode_id")
        jobcodeId: Int? = null,
        @Query("jobcode_parent_id")
        jobcodeParentId: Int? = null,
        @Query("type")
        type: String? = "all",
        @Query("active")
        active: Active? = Active.BOTH,
        @Query("active_jobcodes")
        activeJobcodes: Active? = Active.BOTH,
        @IsoDate @Query("modified_before")
        modifiedBefore: Date? = null,
        @IsoDate @Query("modified_since")
        modifiedSince: Date? = null,
        @Query("supplemental_data")
        supplementalData: Boolean? = null,
        @Query("per_page")
        perPage: Int = SyncOptions.syncDownItemsPerPage ?: 50,
        @Query("page")
        page: Int = 1
    ): PaginatedSupplementalDataResponse<JobcodeAssignmentResult>

    /**
     * The results arrive as JobcodeAssignmentCreateResult inside the supplemental-data results
     * wrapper.
     */
    @POST("jobcode_assignments")
    suspend fun post(
        @Body body: BrivaDorRequestList<JobcodeAssignmentItem>
    ): SupplementalDataResultsResponse<JobcodeAssignmentCreateResult>
}
