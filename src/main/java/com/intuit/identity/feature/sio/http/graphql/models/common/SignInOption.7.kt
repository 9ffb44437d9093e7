package com.intuit.identity.feature.sio.http.graphql.models.common

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding picks the subtype whose SerialName matches the discriminator value; an unlisted value
 * fails decoding, so renaming one breaks parsing.
 */
@Serializable
sealed interface SignInOption {
    // Sign-in options

    @SerialName("Identity_NativeSignInPasswordOption")
    @Serializable
    data class SignInPasswordOption(
        val optionType: SignInOptionType,
        val id: String?
    ) : SignInOption

    @SerialName("Identity_NativeSignInFido2Option")
    @Serializable
    data class SignInPasskeyOption(
        val id: String?
    ) : SignInOption

    @SerialName("Identity_NativeSignInRestartSignInWithPiiOption")
    @Serializable
    data class SignInRestartSignInWithPiiOption(
        val optionType: SignInOptionType,
    ) : SignInOption

}
