/*
 * Serializable enum whose constants are read and written under the uppercase @SerialName strings,
 * e.g. VERIFY_KNOWLEDGE for VerifyKnowledge.
 */
package com.intuit.identity.feature.sio.http.graphql.models.common

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class SignInFederationNextStepOption {
    @SerialName("VERIFY_KNOWLEDGE")
    VerifyKnowledge,

    @SerialName("VERIFY_POSSESSION")
    VerifyPossession,

    @SerialName("COLLECT_POSSESSION")
    CollectPossession
}
