/*
 * Each call asks the shared RetrofitApi.retrofit to create a new CustomFieldItemApi
 * implementation.
 */
package com.brivador.android.modules.network.retrofit

import com.brivador.android.rtb.modules.customFields.CustomFieldItemApi

object CustomFieldItemApiProvider : () -> CustomFieldItemApi {
    override fun invoke(): CustomFieldItemApi {
        return RetrofitApi.retrofit.create(CustomFieldItemApi::class.java)
    }
}
