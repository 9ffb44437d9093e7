/*
 * Mention is a parcelable value for one mention: its type, numeric ID, "@"-prefixed display alias,
 * token, profile image URL and active flag. The two companion factories build it from either a
 * typed response DTO or a raw JSONObject. Both factories treat a type ID of -1 as missing and then
 * parse the ID out of the token.
 */
package com.brivador.android.rtb.modules.mentions

import android.os.Parcelable
import com.brivador.android.rtb.modules.projects.api.MentionResponseDto
import kotlinx.parcelize.Parcelize
import org.json.JSONObject

@Parcelize
class Mention(val type: String = "",
              val typeId: Long = -1,
              val displayAlias: String = "",
              val token: String = "",
              val profileImageUrl: String = "",
              val active: Boolean = false) : Parcelable {

    companion object {

        fun fromApiResponse(json: MentionResponseDto): Mention =
            with(json) {
                // In the DTO path a null profile image URL becomes an empty string, and the active
                // flag is copied unchanged.
                Mention(type = type,
                    typeId = if (typeId != -1L) typeId else extractIdFromToken(token),
                    displayAlias = "@$displayAlias",
                    token = token,
                    profileImageUrl = profileImageUrl.orEmpty(),
                    active = active)
            }

        fun fromApiResponse(json: JSONObject): Mention =
            with(json) {
                // A missing "type_id" yields -1, so the token is parsed instead; for example
                // "<users_42>" gives 42, while a non-numeric remainder makes toLong throw.
                val typeId = optLong("type_id", -1)
                val token = json.optString("token")
                // Unlike the constructor default of false, a missing "active" key counts as active
                // here.
                Mention(type = optString("type"),
                    typeId = if (typeId != -1L) typeId else extractIdFromToken(token),
                    displayAlias = "@${optString("display_alias")}",
                    token = token,
                    profileImageUrl = optString("profile_image_url"),
                    active = optBoolean("active", true))
            }

        // Tokens look like "<users_ID>"; the ID is the text between the prefix and the closing bracket
        private fun extractIdFromToken(token: String): Long =
            token.substringAfter("<users_").substringBefore(">").toLong()
    }
}
