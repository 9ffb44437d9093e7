/*
 * Returns a LegacyTimeAuthApi that Retrofit builds from the shared RetrofitApi.retrofit on every
 * call.
 */
package com.brivador.android.modules.network.retrofit

import com.brivador.android.modules.auth.LegacyTimeAuthApi

object LegacyTimeAuthApiProvider : () -> LegacyTimeAuthApi {
    override fun invoke(): LegacyTimeAuthApi {
        return RetrofitApi.retrofit.create(LegacyTimeAuthApi::class.java)
    }
}
