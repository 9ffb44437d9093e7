/*
 * Holds the principal account of a sign-in OAuth2 session as a kotlinx.serialization model.
 */
package com.intuit.identity.feature.sio.http.graphql.models.common

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * profileId may be null but has no default, so it must still appear in the input; accountType is
 * decoded by its own type's serializer.
 */
@Serializable
@SerialName("Identity_NativeSignInOAuth2SessionPrincipalAccount")
data class SignInOAuth2SessionPrincipalAccount(
    val accountId: String,
    val profileId: String?,
    val trustedImpersonator: Boolean,
    val accountType: SignInOAuth2SessionPrincipalAccountType
)
