/*
 * Returns a MentionOptionsApi that Retrofit builds from the shared RetrofitApi.retrofit on every
 * call.
 */
package com.brivador.android.modules.network.retrofit

import com.brivador.android.rtb.modules.projects.api.MentionOptionsApi

object MentionOptionsApiProvider : () -> MentionOptionsApi {
    override fun invoke(): MentionOptionsApi {
        return RetrofitApi.retrofit.create(MentionOptionsApi::class.java)
    }
}
