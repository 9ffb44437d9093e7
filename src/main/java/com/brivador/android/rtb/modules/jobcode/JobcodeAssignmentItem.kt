/*
 * Pairs a server user id with a server jobcode id.
 */
package com.brivador.android.rtb.modules.jobcode

import com.squareup.moshi.Json

data class JobcodeAssignmentItem(
    @Json(name = "user_id") val brivadorUserId: Long,
    @Json(name = "jobcode_id") val brivadorJobcodeId: Long
)
