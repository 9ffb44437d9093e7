/*
 * Declares two suspending Retrofit calls on the jobcodes path. PUT sends a list of update items
 * and returns a BrivaDorResultsResponse of update responses. POST sends a list of create items and
 * returns a SupplementalDataResultsResponse of create responses.
 */
package com.brivador.android.rtb.modules.jobcode

import com.brivador.android.modules.network.retrofit.SupplementalDataResultsResponse
import com.brivador.android.modules.network.retrofit.BrivaDorRequestList
import com.brivador.android.modules.network.retrofit.BrivaDorResultsResponse
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.PUT

interface JobcodeApi {

    /**
     * Jobcode Updater
     */
    @PUT("jobcodes")
    suspend fun put(
        @Body body: BrivaDorRequestList<JobcodeUpdateRequestItem>
    ): BrivaDorResultsResponse<JobcodeUpdateResponse>

    /**
     * Jobcode Creator
     */
    @POST("jobcodes")
    suspend fun post(
        @Body body: BrivaDorRequestList<JobcodeCreateRequestItem>
    ): SupplementalDataResultsResponse<JobcodeCreateResponse>
}
