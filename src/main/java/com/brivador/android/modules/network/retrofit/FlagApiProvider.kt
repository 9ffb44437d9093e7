/*
 * Creates a FlagApi from the shared RetrofitApi.retrofit on each call.
 */
package com.brivador.android.modules.network.retrofit

import com.brivador.android.rtb.modules.flags.FlagApi

object FlagApiProvider : () -> FlagApi {
    override fun invoke(): FlagApi {
        return RetrofitApi.retrofit.create(FlagApi::class.java)
    }
}
