/*
 * Holds one jobcode assignment as the server sends it. Moshi maps the snake_case keys, and
 * @IsoDate marks last_modified and created for ISO date parsing.
 */
package com.brivador.android.rtb.modules.jobcode

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.IsoDate
import java.util.Date

data class JobcodeAssignmentResponse(
    @Json(name = "id") val brivadorId: Int,
    @Json(name = "user_id") val userId: Int,
    @Json(name = "jobcode_id") val jobcodeId: Long,
    val active: Boolean,
    @IsoDate @Json(name = "last_modified") val lastModified: Date,
    @IsoDate val created: Date
)
