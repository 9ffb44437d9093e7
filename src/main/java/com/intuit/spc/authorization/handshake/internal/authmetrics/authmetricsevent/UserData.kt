package com.intuit.spc.authorization.handshake.internal.authmetrics.authmetricsevent

import com.google.gson.annotations.SerializedName

/**
 * The user portion of an AuthMetrics event: the signed-in user's pseudonym, null when none is stored.
 */
class UserData(
    @SerializedName("pseudonymId")
    val pseudonymId: String?
)
