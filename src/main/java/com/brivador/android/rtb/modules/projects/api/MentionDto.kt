/*
 * Parses one mention and converts it to a Mention, defaulting each null field and recovering an
 * absent type id from the token.
 */
package com.brivador.android.rtb.modules.projects.api

import com.squareup.moshi.Json
import com.brivador.android.rtb.modules.mentions.Mention

data class MentionDto(
    @Json(name = "type_id") val typeId: Long = -1,
    val type: String,
    val token: String? = null,
    @Json(name = "display_alias") val displayAlias: String? = null,
    @Json(name = "profile_image_url") val profileImageUrl: String? = null,
    val active: Boolean? = null
) {
    /**
     * Example: typeId -1 and token "a<users_42>" give 42; a null alias gives "@"; a token without
     * a numeric users id makes toLong throw.
     */
    fun toMention(): Mention =
        Mention(
            type = type,
            // -1 means no type id was sent, so it is read from the token instead
            typeId = if (typeId == (-1).toLong()) extractIdFromToken(token ?: "") else typeId,
            displayAlias = "@${displayAlias.orEmpty()}",
            token = token ?: "",
            profileImageUrl = profileImageUrl ?: "",
            active = active ?: true
        )

    // Token has the form "...<users_ID>..."
    private fun extractIdFromToken(token: String): Long =
        token.substringAfter("<users_").substringBefore(">").toLong()
}
