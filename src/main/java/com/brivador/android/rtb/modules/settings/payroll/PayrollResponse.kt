/*
 * Reads the payroll_settings JSON field into a PayrollSetting list, exposed through the
 * BrivaDorDataResponse data property.
 */
package com.brivador.android.rtb.modules.settings.payroll

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.MapToList
import com.brivador.android.modules.network.retrofit.BrivaDorDataResponse

/**
 * The data name must stay, because it overrides the interface member.
 */
data class PayrollResponse(
        @MapToList
        @Json(name = "payroll_settings")
        override val data: List<PayrollSetting>) : BrivaDorDataResponse<PayrollSetting>
