/*
 * Models a federation token response decoded with kotlinx.serialization. It maps snake_case JSON
 * keys onto the shared FederationTokenResponse token fields and adds a required next step and
 * federation token. Nested types describe that step as an action, optional prefilled contact
 * details and an account-linking flag.
 */
package com.intuit.identity.feature.federation.http

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The shared token fields are nullable. nextStep and federationToken have no defaults and are
 * non-null, so decoding fails if either key is missing or null.
 */
@Serializable
data class RequestFederationAccessTokenResponse(
    @SerialName("id_token")
    override val idToken: String?,
    @SerialName("access_token")
    override val accessToken: String?,
    @SerialName("token_type")
    override val tokenType: String?,
    @SerialName("expires_in")
    override val expiresIn: Int?,
    @SerialName("refresh_token")
    override val refreshToken: String?,
    @SerialName("x_refresh_token_expires_in")
    override val refreshTokenExpiresIn: Int?,
    @SerialName("next_step")
    val nextStep: NextStep,
    @SerialName("federation_token")
    val federationToken: String
) : FederationTokenResponse {

    @Serializable
    data class NextStep(
        val action: Action,
        @SerialName("prefill")
        val userInfo: UserInfo?,
        val linking: AccountLinkInfo?
    ) {
        /**
         * The constants have no SerialName, so JSON values must match these names exactly, for
         * example "STEP_UP".
         */
        enum class Action {
            NONE,
            STEP_UP,
            SIGN_IN,
            SIGN_UP,
        }

        /**
         * Decoded from the "prefill" key. Either contact value may be null.
         */
        @Serializable
        data class UserInfo(
            @SerialName("email") val emailAddress: String?,
            @SerialName("phone_number") val phoneNumber: String?
        )

        @Serializable
        data class AccountLinkInfo(
            @SerialName("required") val isRequired: Boolean
        )
    }
}
