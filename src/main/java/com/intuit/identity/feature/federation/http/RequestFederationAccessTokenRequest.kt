package com.intuit.identity.feature.federation.http

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Represents a request for a federated access token.
 * This class is used to encapsulate the necessary information for obtaining an access token.
 *
 * @property partnerIdToken The identity token obtained from the partner.
 * @property signInInput The sign-in input containing additional information about the request.
 * @property intent Optional intent for the request.
 * If not provided, it defaults to null.
 */
@Serializable
data class RequestFederationAccessTokenRequest(
    @SerialName("id_token") val partnerIdToken: String,
    @SerialName("sign_in_input") val signInInput: SignInInput,
    val intent: Intent? = null,
) {
    /**
     * Sent as the "sign_in_input" object. Its only field is written as "client_capability_set", so
     * renaming the Kotlin property leaves the JSON key unchanged.
     */
    @Serializable
    data class SignInInput(
        @SerialName("client_capability_set") val clientapabilitySet: String
    )
}
