/*
 * Each invocation creates an EstimateApi from the shared RetrofitApi.retrofit instance.
 */
package com.brivador.android.modules.network.retrofit

import com.brivador.android.rtb.modules.projects.api.EstimateApi

object EstimateApiProvider : () -> EstimateApi {
    override fun invoke(): EstimateApi {
        return RetrofitApi.retrofit.create(EstimateApi::class.java)
    }
}
