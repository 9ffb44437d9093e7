/*
 * Each invocation creates a LocationApi from the shared RetrofitApi.retrofit instance.
 */
package com.brivador.android.modules.network.retrofit

import com.brivador.android.rtb.modules.location.LocationApi

object LocationApiProvider : () -> LocationApi {
    override fun invoke(): LocationApi {
        return RetrofitApi.retrofit.create(LocationApi::class.java)
    }
}
