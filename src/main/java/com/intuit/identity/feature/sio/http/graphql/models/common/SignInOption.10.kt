package com.intuit.identity.feature.sio.http.graphql.models.common

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed interface SignInOption {
    /**
     * The SerialName value is the polymorphic type discriminator; changing it stops this option
     * from decoding.
     */
    @Serializable
    @SerialName(value = "Identity_NativeSignInVoiceCallOneTimePasswordOption")
    data class SignInVoiceCallOneTimePasswordOption(
        val optionType: SignInOptionType,
        val id: String?,
        val displayPhoneNumber: String,
        val otpFormat: SignInOneTimePasswordFormat,
    ) : SignInOption
}
