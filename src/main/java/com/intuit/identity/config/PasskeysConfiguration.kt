/*
 * Holds the passkey settings decoded with kotlinx.serialization: a capability level, a float
 * rollout percentage and three boolean flags.
 */
package com.intuit.identity.config

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PasskeysConfiguration(
    val capability: Capability,
    val percentageInSuggestRegGroup: Float,
    val allowRegistrationAfterSignUp: Boolean,
    val allowAutomaticBiometricRegistration: Boolean,
    val disableForProblematicDevices: Boolean,
) {
    enum class Capability {
        @SerialName("disabled")
        Disabled,
        @SerialName("authOnly")
        AuthOnly,
        @SerialName("authAndReg")
        AuthAndReg,
        @SerialName("authAndRegSuggestionRollout")
        AuthAndRegSuggestionRollout,
    }
}
