package com.intuit.spc.authorization.handshake.internal.transactions.dataobjects

import com.google.gson.annotations.SerializedName

/**
 * Represents a challenge token
 *
 * @property type The type of the challenge
 * @property value An optional string value associated with the challenge.
 */
data class ChallengeToken(
    @SerializedName("type")
    val type: MfaOption,
    @SerializedName("value")
    val value: String? = null
)
