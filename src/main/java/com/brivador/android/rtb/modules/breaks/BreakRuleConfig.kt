package com.brivador.android.rtb.modules.breaks

import com.squareup.moshi.Json

/**
 * Data class to hold break rule config for [BreakRule] objects.  This is generated from Moshi as a Json column
 */
data class BreakRuleConfig(
    @Json(name = "break_duration")
    val breakDuration: Int? = null,
    @Json(name = "shift_threshold")
    val shiftThreshold: Long? = null,
    @Json(name = "multiple_breaks_per_duration")
    val multipleBreaksPerDuration: Boolean = false,
    @Json(name = "break_days")
    val breakDays: String? = null,
    @Json(name = "break_start_time")
    val breakStartTime: String? = null,
    @Json(name = "manual_rules")
    val manualRules: ManualBreakRules?
)
