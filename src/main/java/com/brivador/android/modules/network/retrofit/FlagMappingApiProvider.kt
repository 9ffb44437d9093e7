/*
 * Each invocation creates a FlagMappingApi from the shared RetrofitApi.retrofit instance.
 */
package com.brivador.android.modules.network.retrofit

import com.brivador.android.rtb.modules.flags.FlagMappingApi

object FlagMappingApiProvider : () -> FlagMappingApi {
    override fun invoke(): FlagMappingApi {
        return RetrofitApi.retrofit.create(FlagMappingApi::class.java)
    }
}
