package com.intuit.identity.feature.sio.http.graphql.models.common

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed interface SignInOption {
    @Serializable
    @SerialName("Identity_NativeSignInInitiateSsoQueryParameter")
    data class InitiateSsoQueryParameter(
        val key: String,
        val value: String,
    )

    /**
     * The serial name is the discriminator value that selects this subtype when decoding a
     * SignInOption.
     */
    @Serializable
    @SerialName("Identity_NativeSignInCollect7216ConsentOption")
    data class SignInCollect7216ConsentOption(
        val optionType: SignInOptionType,
    ) : SignInOption
}
