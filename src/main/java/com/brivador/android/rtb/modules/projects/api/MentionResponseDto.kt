/*
 * Holds one mention option parsed by Moshi; absent keys take the defaults, and only
 * profileImageUrl may be null.
 */
package com.brivador.android.rtb.modules.projects.api

import com.squareup.moshi.Json

data class MentionResponseDto(
    val type: String = "",
    @Json(name = "type_id") val typeId: Long = -1,
    @Json(name = "display_alias") val displayAlias: String = "",
    val token: String = "",
    @Json(name = "profile_image_url") val profileImageUrl: String?,
    val active: Boolean = true
)
