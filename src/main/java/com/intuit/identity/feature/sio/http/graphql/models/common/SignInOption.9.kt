package com.intuit.identity.feature.sio.http.graphql.models.common

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Sign-in options returned by the native sign-in GraphQL API, told apart by their serial names.
@Serializable
sealed interface SignInOption {

    /**
     * Decoding picks this class by its serial name, so it must match the API's type value exactly.
     */
    @Serializable
    @SerialName("Identity_NativeSignInTextMessageOneTimePasswordOption")
    data class SignInTextMessageOneTimePasswordOption(
        val optionType: SignInOptionType,
        val id: String?,
        val displayPhoneNumber: String,
        val otpFormat: SignInOneTimePasswordFormat
    ) : SignInOption

    /**
     * Unlike the text-message option, this carries no phone number.
     */
    @Serializable
    @SerialName("Identity_NativeSignInTimeBasedOneTimePasswordOption")
    data class SignInTimeBasedOneTimePasswordOption(
        val optionType: SignInOptionType,
        val id: String?,
        val otpFormat: SignInOneTimePasswordFormat
    ) : SignInOption

}
