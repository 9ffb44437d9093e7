package com.brivador.android.rtb.modules.users

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.IsoDate
import java.util.Date

/**
 * Moshi maps JSON "id" to brivadorId; both dates are parsed through the IsoDate qualifier.
 */
data class GroupResponseDto(
    @Json(name = "id") val brivadorId: Int,
    val active: Boolean,
    val name: String,
    @IsoDate @Json(name = "last_modified") val lastModified: Date,
    @IsoDate @Json(name = "created") val created: Date,
    @Json(name = "manager_ids") val managerIds: List<Int>
)
