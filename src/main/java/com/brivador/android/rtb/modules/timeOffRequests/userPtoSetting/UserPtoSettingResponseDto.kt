/*
 * One user's PTO settings: the user id plus the per-jobcode entries, filled through @MapToList.
 */
package com.brivador.android.rtb.modules.timeOffRequests.userPtoSetting

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.MapToList

data class UserPtoSettingResponseDto(
    @Json(name = "user_id") val userId: Long,
    @MapToList val jobcodes: List<UserPtoSettingJobcodeData>
)
