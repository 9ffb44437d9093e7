/*
 * Supplies a Retrofit-created CustomFieldItemUserFilterApi, building it from the shared
 * RetrofitApi.retrofit instance every time it is invoked.
 */
package com.brivador.android.modules.network.retrofit

import com.brivador.android.rtb.modules.customFields.CustomFieldItemUserFilterApi

object CustomFieldItemUserFilterApiProvider : () -> CustomFieldItemUserFilterApi {
    override fun invoke(): CustomFieldItemUserFilterApi {
        return RetrofitApi.retrofit.create(CustomFieldItemUserFilterApi::class.java)
    }
}
