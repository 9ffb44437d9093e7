/*
 * Holds three manual break switches that Moshi maps to snake_case JSON keys, each defaulting to
 * false.
 */
package com.brivador.android.rtb.modules.breaks

import com.squareup.moshi.Json

data class ManualBreakRules(

        @Json(name = "auto_end_break")
        val autoEndBreak : Boolean = false,

        @Json(name = "break_ending_reminder")
        val breakEndingReminder : Boolean = false,

        @Json(name = "min_required_break")
        val minRequiredBreak: Boolean = false

)
