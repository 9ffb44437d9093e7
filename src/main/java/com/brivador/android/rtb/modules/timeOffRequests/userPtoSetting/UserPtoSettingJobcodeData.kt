/*
 * Holds one jobcode's PTO settings for a user, read by Moshi from snake_case keys. Only
 * accrualStart may be null, read through @OptionalLocalDate; lastModified and created are ISO
 * timestamps read into Date.
 */
package com.brivador.android.rtb.modules.timeOffRequests.userPtoSetting

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.IsoDate
import com.brivador.android.modules.network.retrofit.OptionalLocalDate
import kotlinx.datetime.LocalDate
import java.util.Date

data class UserPtoSettingJobcodeData(
    @Json(name = "jobcode_id") val jobcodeId: Long,
    val active: Boolean,
    @Json(name = "accrual_start") @OptionalLocalDate val accrualStart: LocalDate?,
    @Json(name = "accrual_type") val accrualType: String,
    @Json(name = "max_balance") val maxBalance: Int,
    @Json(name = "negative_balance") val negativeBalance: Boolean,
    @Json(name = "last_modified") @IsoDate val lastModified: Date,
    @IsoDate val created: Date,
)
