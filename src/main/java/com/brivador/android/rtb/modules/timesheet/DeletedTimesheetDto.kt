/*
 * Moshi-parsed server record of a deleted timesheet: its id and an optional modification time.
 */
package com.brivador.android.rtb.modules.timesheet

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.OptionalIsoDate
import java.util.Date

data class DeletedTimesheetDto(
    @Json(name = "id") val brivadorId: Int,
    @Json(name = "mtime") @OptionalIsoDate val mTime: Date?,
)
