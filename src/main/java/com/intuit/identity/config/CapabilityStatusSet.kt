/*
 * Records whether each of three verification channels is available, degraded or unavailable; any
 * field absent when decoding falls back to Available.
 */
package com.intuit.identity.config

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CapabilityStatusSet(
    val phoneVerificationViaTextMessage: AvailabilityStatus = AvailabilityStatus.Available,
    val phoneVerificationViaVoiceCall: AvailabilityStatus = AvailabilityStatus.Available,
    val emailVerification: AvailabilityStatus = AvailabilityStatus.Available,
) {
    @Serializable
    enum class AvailabilityStatus {
        /**
         * JSON uses the lowercase names, so "degraded" decodes to Degraded while "Degraded" does
         * not match.
         */
        @SerialName("available")
        Available,

        @SerialName("degraded")
        Degraded,

        @SerialName("unavailable")
        Unavailable
    }
}
