/*
 * Holds a session-bound digital identity that kotlinx.serialization decodes from or encodes to a
 * response.
 */
package com.intuit.identity.feature.sio.http.graphql.models.common

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name below identifies this type when it is encoded, instead of the Kotlin class name.
 */
@Serializable
@SerialName("Identity_NativeSignInOAuth2SessionBoundDigitalIdentity")
data class SignInOAuth2SessionBoundDigitalIdentity(
    val pseudonymId: String,
    val username: String,
    val usernameMachineGenerated: Boolean
)
