/*
 * Each invocation creates a FlagNoteApi from the shared RetrofitApi.retrofit instance.
 */
package com.brivador.android.modules.network.retrofit

import com.brivador.android.rtb.modules.flags.FlagNoteApi

object FlagNoteApiProvider : () -> FlagNoteApi {
    override fun invoke(): FlagNoteApi {
        return RetrofitApi.retrofit.create(FlagNoteApi::class.java)
    }
}
