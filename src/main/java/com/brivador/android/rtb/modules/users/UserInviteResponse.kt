package com.brivador.android.rtb.modules.users

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.IsoDate

import java.util.Date
import java.util.Locale

/**
 * Moshi model of a user invite; the rfa fields fall back to defaults when absent from the JSON.
 */
data class UserInviteResponse(
    @Json(name = "user_id") val userId: Long,
    @Json(name = "employee_invite_sent_time") @IsoDate val employeeInviteSentTime: Date?,
    val status: InvitationStatus,
    @Json(name = "rfa_connected_state") val rfaConnectedState: String? = "",
    @Json(name = "rfa_connected_time") @IsoDate val rfaConnectedTime: Date? = null,
    @Json(name = "rfa_reviewer_id") val rfaReviewerId: Int? = null
) {
    /**
     * @return the flag to determine if the user returned from the fetch API call is part of a pending invite
     */
    fun isPendingInvite() = status == InvitationStatus.INVITED && employeeInviteSentTime != null

    /**
     * Needs "connected" in any letter case and a connect time; a null state gives false.
     */
    val joinedViaRFA: Boolean
        get() = rfaConnectedState?.lowercase(Locale.ROOT) == "connected" && rfaConnectedTime != null
}
