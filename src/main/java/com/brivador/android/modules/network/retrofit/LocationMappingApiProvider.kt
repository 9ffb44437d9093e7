/*
 * Returns a LocationMappingApi that Retrofit builds from the shared RetrofitApi.retrofit on every
 * call.
 */
package com.brivador.android.modules.network.retrofit

import com.brivador.android.rtb.modules.location.LocationMappingApi

object LocationMappingApiProvider : () -> LocationMappingApi {
    override fun invoke(): LocationMappingApi {
        return RetrofitApi.retrofit.create(LocationMappingApi::class.java)
    }
}
