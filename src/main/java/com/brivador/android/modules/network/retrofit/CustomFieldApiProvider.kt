/*
 * Returns a CustomFieldApi that Retrofit builds from the shared RetrofitApi.retrofit on every
 * call.
 */
package com.brivador.android.modules.network.retrofit

import com.brivador.android.rtb.modules.customFields.CustomFieldApi

object CustomFieldApiProvider : () -> CustomFieldApi {
    override fun invoke(): CustomFieldApi {
        return RetrofitApi.retrofit.create(CustomFieldApi::class.java)
    }
}
