/*
 * Creates a GroupApi from the shared RetrofitApi.retrofit on each call.
 */
package com.brivador.android.modules.network.retrofit

import com.brivador.android.rtb.modules.users.GroupApi

object GroupApiProvider : () -> GroupApi {
    override fun invoke(): GroupApi {
        return RetrofitApi.retrofit.create(GroupApi::class.java)
    }
}
