/*
 * Each call asks the shared RetrofitApi.retrofit to create a new TimesheetsDeletedApi
 * implementation.
 */
package com.brivador.android.modules.network.retrofit

import com.brivador.android.rtb.modules.timesheet.TimesheetsDeletedApi

object TimesheetsDeletedApiProvider : () -> TimesheetsDeletedApi {
    override fun invoke(): TimesheetsDeletedApi {
        return RetrofitApi.retrofit.create(TimesheetsDeletedApi::class.java)
    }
}
