/*
 * Top-level time-off balance response that supplies the JSON "users" entry as the data list
 * BrivaDorDataResponse requires, one TimeOffBalanceUserDto per element.
 */
package com.brivador.android.rtb.modules.timeOffRequests

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.MapToList
import com.brivador.android.modules.network.retrofit.BrivaDorDataResponse

data class TimeOffBalanceGetResponse(
    @Json(name = "users")
    @MapToList
    override val data: List<TimeOffBalanceUserDto>,
) : BrivaDorDataResponse<TimeOffBalanceUserDto>
