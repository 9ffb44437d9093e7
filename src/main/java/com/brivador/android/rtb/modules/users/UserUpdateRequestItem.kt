/*
 * Builds the body of a user update request from a stored DbUser through fromUser, sending only the
 * server id, review dates, display name, active flag and an optional image.
 */
package com.brivador.android.rtb.modules.users

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.OptionalLocalDate
import kotlinx.datetime.LocalDate

data class UserUpdateRequestItem(
    @Json(name = "id") val brivadorId: Long,
    @Json(name = "submitted_to") @OptionalLocalDate val submittedTo: LocalDate?,
    @Json(name = "approved_to") @OptionalLocalDate val approvedTo: LocalDate?,
    @Json(name = "display_name") val displayName: String,
    val active: Boolean,
    @Json(name = "profile_image_data") val profileImageData: String? = null,
) {
    companion object {
        /**
         * Throws if apiId is null, because the request must name the server's id under "id";
         * profileImageData stays null unless the caller passes one.
         */
        fun fromUser(
            user: DbUser,
            profileImageData: String? = null,
        ) = UserUpdateRequestItem(
            brivadorId = user.apiId ?: throw Exception("ApiId null"),
            submittedTo = user.submittedTo,
            approvedTo = user.approvedTo,
            displayName = user.displayName,
            active = user.active,
            profileImageData = profileImageData
        )
    }
}
