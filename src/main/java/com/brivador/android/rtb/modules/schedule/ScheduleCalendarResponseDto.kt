package com.brivador.android.rtb.modules.schedule

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.IsoDate

import java.util.Date

/**
 * The server's id maps to brivadorId, and last_modified maps to lastModified.
 */
data class ScheduleCalendarResponseDto(
    @Json(name = "id") val brivadorId: Int,
    val name: String,
    @Json(name = "last_modified") @IsoDate val lastModified: Date,
    @IsoDate val created: Date,
)
