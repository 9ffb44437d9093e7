/*
 * Supplies a Retrofit-created CustomFieldItemJobcodeFilterApi, building it from the shared
 * RetrofitApi.retrofit instance every time it is invoked.
 */
package com.brivador.android.modules.network.retrofit

import com.brivador.android.rtb.modules.customFields.CustomFieldItemJobcodeFilterApi

object CustomFieldItemJobcodeFilterApiProvider : () -> CustomFieldItemJobcodeFilterApi {
    override fun invoke(): CustomFieldItemJobcodeFilterApi {
        return RetrofitApi.retrofit.create(CustomFieldItemJobcodeFilterApi::class.java)
    }
}
