/*
 * Returns a GeofenceConfigApi that Retrofit builds from the shared RetrofitApi.retrofit on every
 * call.
 */
package com.brivador.android.modules.network.retrofit

import com.brivador.android.rtb.modules.geofence.GeofenceConfigApi

object GeofenceConfigApiProvider : () -> GeofenceConfigApi {
    override fun invoke(): GeofenceConfigApi {
        return RetrofitApi.retrofit.create(GeofenceConfigApi::class.java)
    }
}
