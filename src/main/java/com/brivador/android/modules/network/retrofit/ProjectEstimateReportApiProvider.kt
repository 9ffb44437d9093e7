/*
 * Supplies a Retrofit-created ProjectEstimateReportApi, building it from the shared
 * RetrofitApi.retrofit instance every time it is invoked.
 */
package com.brivador.android.modules.network.retrofit

import com.brivador.android.rtb.modules.projects.api.ProjectEstimateReportApi

object ProjectEstimateReportApiProvider : () -> ProjectEstimateReportApi {
    override fun invoke(): ProjectEstimateReportApi {
        return RetrofitApi.retrofit.create(ProjectEstimateReportApi::class.java)
    }
}
