package com.intuit.identity.feature.sio.http.graphql.models.common

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed interface SignInOption {
    /**
     * Sign-in option that collects the user's email credential.
     *
     * @param optionType The type of this option.
     * @param verificationRequired True if verification is required.
     */
    @Serializable
    @SerialName("Identity_NativeSignInCollectEmailCredentialOption")
    data class SignInCollectEmailCredentialOption(
        /**
         * @return The type of this option.
         */
        val optionType: SignInOptionType,

        /**
         * @return True if verification is required.
         */
        val verificationRequired: Boolean,
    ) : SignInOption

    /**
     * Sign-in option that collects the user's password credential.
     *
     * @param optionType The type of this option.
     * @param isUpdate True if the password is being updated.
     */
    @Serializable
    @SerialName("Identity_NativeSignInCollectPasswordCredentialOption")
    data class SignInCollectPasswordCredentialOption(
        /**
         * @return The type of this option.
         */
        val optionType: SignInOptionType,

        /**
         * @return True if the password is being updated.
         */
        val isUpdate: Boolean,
    ) : SignInOption
}
