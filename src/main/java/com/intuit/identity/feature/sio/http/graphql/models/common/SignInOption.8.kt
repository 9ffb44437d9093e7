package com.intuit.identity.feature.sio.http.graphql.models.common

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defines the sign-in options available. Each option type is told apart by its serial name.
 */
@Serializable
sealed interface SignInOption {
    /**
     * The serial name must match the payload's type discriminator exactly, or this option fails to
     * decode.
     */
    @Serializable
    @SerialName("Identity_NativeSignInSsoOption")
    data class SignInSsoOption(
        val optionType: SignInOptionType,
        val partnerUid: String,
        val initiateSsoQueryParameters: List<InitiateSsoQueryParameter>,
        val collectIntuitBrandingConsent: Boolean
    ) : SignInOption

    /**
     * Same rule here: changing this serial name breaks decoding of text-message proofing options.
     */
    @Serializable
    @SerialName("Identity_NativeSignInTextMessageIdentityProofingOption")
    data class SignInTextMessageIdentityProofingOption(
        val optionType: SignInOptionType,
        val otpFormat: SignInOneTimePasswordFormat
    ) : SignInOption

}
