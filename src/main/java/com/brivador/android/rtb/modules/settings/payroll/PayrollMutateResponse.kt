/*
 * Models the reply under the JSON key payroll_settings as a list of ApiResult values, each typed
 * with PayrollSetting and RawStringResponse.
 */
package com.brivador.android.rtb.modules.settings.payroll

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.ApiResult
import com.brivador.android.modules.network.retrofit.MapToList
import com.brivador.android.modules.network.retrofit.RawStringResponse

data class PayrollMutateResponse (
        @MapToList
        @Json(name = "payroll_settings")
        val data: List<ApiResult<PayrollSetting, RawStringResponse>>
)
