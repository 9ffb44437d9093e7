/*
 * Moshi envelope for the user_pto_settings response; @MapToList delivers its entries as the data
 * list of DTOs.
 */
package com.brivador.android.rtb.modules.timeOffRequests.userPtoSetting

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.MapToList
import com.brivador.android.modules.network.retrofit.BrivaDorDataResponse

data class UserPtoSettingGetResponse(
    @MapToList
    @Json(name = "user_pto_settings")
    override val data: List<UserPtoSettingResponseDto>
) : BrivaDorDataResponse<UserPtoSettingResponseDto>
