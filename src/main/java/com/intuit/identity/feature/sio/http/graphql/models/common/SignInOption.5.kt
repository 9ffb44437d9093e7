package com.intuit.identity.feature.sio.http.graphql.models.common

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Sealed, so kotlinx.serialization finds every subtype itself and picks one by its SerialName.
 */
@Serializable
sealed interface SignInOption {
    /**
     * The SerialName must equal the incoming type discriminator exactly, or decoding fails.
     */
    @Serializable
    @SerialName("Identity_NativeSignInEmailOneTimePasswordOption")
    data class SignInEmailOneTimePasswordOption(
        val optionType: SignInOptionType,
        val id: String?,
        val displayEmailAddress: String,
        val otpFormat: SignInOneTimePasswordFormat
    ) : SignInOption

    @Serializable
    @SerialName("Identity_NativeSignInIntuitBrandingConsentForIdentityProviderPartnerOption")
    data class SignInIntuitBrandingConsentOption(
        val optionType: SignInOptionType,
        val optionId: String,
        val partnerName: String
    ) : SignInOption
}
