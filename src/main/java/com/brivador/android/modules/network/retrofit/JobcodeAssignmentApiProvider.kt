/*
 * Each call asks the shared RetrofitApi.retrofit to create a new JobcodeAssignmentApi
 * implementation.
 */
package com.brivador.android.modules.network.retrofit

import com.brivador.android.rtb.modules.jobcode.JobcodeAssignmentApi

object JobcodeAssignmentApiProvider : () -> JobcodeAssignmentApi {
    override fun invoke(): JobcodeAssignmentApi {
        return RetrofitApi.retrofit.create(JobcodeAssignmentApi::class.java)
    }
}
