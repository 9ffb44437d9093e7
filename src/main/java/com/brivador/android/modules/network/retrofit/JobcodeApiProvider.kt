/*
 * Each invocation creates a JobcodeApi from the shared RetrofitApi.retrofit instance.
 */
package com.brivador.android.modules.network.retrofit

import com.brivador.android.rtb.modules.jobcode.JobcodeApi

object JobcodeApiProvider : () -> JobcodeApi {
    override fun invoke(): JobcodeApi {
        return RetrofitApi.retrofit.create(JobcodeApi::class.java)
    }
}
