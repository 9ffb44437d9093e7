/*
 * Links a user and group to a pay rate policy id. The user id is a Long while the other ids are
 * Int, and the id and timestamps default to null.
 */
package com.brivador.android.rtb.modules.settings.payRate

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.IsoDate
import java.util.Date

data class PayratePolicyAssignment(
    @Json(name = "id") val brivadorId: Int? = null,
    @Json(name = "user_id") val userId: Long,
    @Json(name = "group_id") val groupId: Int,
    @Json(name = "payrate_policy_id") val payratePolicyId: Int,
    @IsoDate val created: Date? = null,
    @Json(name = "last_modified") @IsoDate val lastModified: Date? = null,
)
