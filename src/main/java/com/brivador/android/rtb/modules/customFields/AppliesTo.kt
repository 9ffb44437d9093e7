/*
 * Maps each custom field scope to its lowercase JSON value for Moshi.
 */
package com.brivador.android.rtb.modules.customFields

import com.squareup.moshi.Json

enum class AppliesTo {
    @Json(name = "timesheet") TIMESHEET,
    @Json(name = "user") USER,
    @Json(name = "jobcode") JOBCODE,
    @Json(name = "all") ALL
}
