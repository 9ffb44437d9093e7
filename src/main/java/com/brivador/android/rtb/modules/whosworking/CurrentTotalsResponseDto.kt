package com.brivador.android.rtb.modules.whosworking

import com.squareup.moshi.Json

/**
 * Class representing the Current Totals Response
 */
data class CurrentTotalsResponseDto(
    @Json(name = "on_the_clock") val onTheClock: Boolean,
    @Json(name = "shift_geolocations_available") val geolocationsAvailable: Boolean,
    @Json(name = "shift_seconds") val shiftSeconds: Int? = null,
    @Json(name = "day_seconds") val daySeconds: Int? = null,
    @Json(name = "user_id") val userId: Long? = null,
    @Json(name = "timesheet_id") val timesheetId: Long? = null,
    @Json(name = "jobcode_id") val jobcodeId: Long? = null,
    @Json(name = "group_id") val groupId: Long? = null,
    @Json(name = "latest_shift_geolocation_id") val geolocationId: Long? = null
)
