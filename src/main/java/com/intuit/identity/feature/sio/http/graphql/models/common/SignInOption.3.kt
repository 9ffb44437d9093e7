package com.intuit.identity.feature.sio.http.graphql.models.common

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed interface SignInOption {

    @Serializable
    @SerialName("Identity_NativeSignInCollectPhoneCredentialOption")
    data class SignInCollectPhoneCredentialOption(
        val optionType: SignInOptionType,
        val verificationRequired: Boolean,
    ) : SignInOption

    @Serializable
    @SerialName("Identity_NativeSignInCollectUsernameOption")
    data class SignInCollectUsernameOption(
        val optionType: SignInOptionType,
    ) : SignInOption

    @Serializable
    @SerialName("Identity_NativeSignInCustomerSupportOption")
    data class SignInCustomerSupportOption(
        val optionType: SignInOptionType,
    ) : SignInOption
}
