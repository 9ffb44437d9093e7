/*
 * Returns an EstimateItemApi that Retrofit builds from the shared RetrofitApi.retrofit on every
 * call.
 */
package com.brivador.android.modules.network.retrofit

import com.brivador.android.rtb.modules.projects.api.EstimateItemApi

object EstimateItemApiProvider : () -> EstimateItemApi {
    override fun invoke(): EstimateItemApi {
        return RetrofitApi.retrofit.create(EstimateItemApi::class.java)
    }
}
