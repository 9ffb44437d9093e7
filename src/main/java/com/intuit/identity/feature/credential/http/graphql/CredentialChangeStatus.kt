/*
 * Credential change outcome whose serialized form uses the SerialName strings, not the Kotlin
 * constant names.
 */
package com.intuit.identity.feature.credential.http.graphql

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class CredentialChangeStatus {
    @SerialName("NEW_CREDENTIAL")
    NewCredential,

    @SerialName("REPLACED_CREDENTIAL")
    ReplacedCredential
}
