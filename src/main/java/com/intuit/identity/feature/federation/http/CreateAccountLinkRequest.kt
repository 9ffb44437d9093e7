/*
 * Serializable request body that sends a federation token, plus an optional feature intent, to
 * create an account link.
 */
package com.intuit.identity.feature.federation.http

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class CreateAccountLinkRequest(
    @SerialName("federation_token")
    val federationToken: String,
    @SerialName("intent")
    val intent: Intent? = null
) {
    /**
     * Nested so the feature name is written as its own object under the intent key.
     */
    @Serializable
    data class Intent(
        @SerialName("feature_name")
        val featureName: String
    )
}
