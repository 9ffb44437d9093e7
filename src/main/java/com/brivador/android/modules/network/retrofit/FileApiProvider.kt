/*
 * Creates a FileApi from the shared RetrofitApi.retrofit on each call.
 */
package com.brivador.android.modules.network.retrofit

import com.brivador.android.rtb.modules.files.FileApi

object FileApiProvider : () -> FileApi {
    override fun invoke(): FileApi {
        return RetrofitApi.retrofit.create(FileApi::class.java)
    }
}
