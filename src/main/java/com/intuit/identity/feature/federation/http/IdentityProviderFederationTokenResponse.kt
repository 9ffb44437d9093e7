package com.intuit.identity.feature.federation.http

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * IdentityProviderFederationTokenResponse - federation token response
 *
 * @property idToken The federated user's ID token
 * @property accessToken Supplied Access Token associated with the federation response
 * @property tokenType Token issuance type
 * @property expiresIn Duration until this access token expires
 * @property refreshToken Refresh token associated with the federation response
 * @property refreshTokenExpiresIn Duration until the refresh token expires
 * @property successCode Next step required after the federation response
 */
@Serializable
data class IdentityProviderFederationTokenResponse(
    @SerialName("id_token") override val idToken: String?,
    @SerialName("access_token") override val accessToken: String?,
    @SerialName("token_type") override val tokenType: String?,
    @SerialName("expires_in") override val expiresIn: Int?,
    @SerialName("refresh_token") override val refreshToken: String?,
    @SerialName("x_refresh_token_expires_in") override val refreshTokenExpiresIn: Int?,
    @SerialName("next_step") val successCode: NextStep
) : FederationTokenResponse {
    enum class NextStep {
        /**
         * With default Json settings, any other value, or a missing "next_step", fails decoding
         * because successCode has no default.
         */
        NONE, STEP_UP
    }
}
