/*
 * Creates an LmtApi from the shared RetrofitApi.retrofit on each invocation; visible only inside
 * this module.
 */
package com.brivador.android.modules.network.retrofit

import com.brivador.android.rtb.modules.syncEngine.coordinator.LmtApi

internal object LmtApiProvider : () -> LmtApi {
    override fun invoke(): LmtApi {
        return RetrofitApi.retrofit.create(LmtApi::class.java)
    }
}
