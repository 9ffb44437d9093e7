/*
 * Returns a GeolocationApi that Retrofit builds from the shared RetrofitApi.retrofit on every
 * call.
 */
package com.brivador.android.modules.network.retrofit

import com.brivador.android.rtb.modules.geolocation.GeolocationApi

object GeolocationApiProvider : () -> GeolocationApi {
    override fun invoke(): GeolocationApi {
        return RetrofitApi.retrofit.create(GeolocationApi::class.java)
    }
}
