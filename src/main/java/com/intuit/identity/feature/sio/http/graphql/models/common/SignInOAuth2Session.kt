package com.intuit.identity.feature.sio.http.graphql.models.common

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The OAuth2 session a native sign-in step answers with once the user is signed in: the fields
 * [OAuth2SessionMutation] selects.
 */
@Serializable
@SerialName("Identity_NativeSignInOAuth2Session")
data class SignInOAuth2Session(
    val accessToken: SignInOAuth2Token,
    val refreshToken: SignInOAuth2Token?,
    val digitalIdentity: SignInOAuth2SessionBoundDigitalIdentity,
    val principalAccounts: List<SignInOAuth2SessionPrincipalAccount>
)

/** The session a sign-in step answers with while more steps remain ([IntermediateOAuth2Session]). */
@Serializable
@SerialName("Identity_NativeSignInIntermediateOAuth2Session")
data class SignInIntermediateOAuth2Session(
    val accessToken: SignInOAuth2Token,
    val refreshToken: SignInOAuth2Token?,
    val digitalIdentity: SignInOAuth2SessionBoundDigitalIdentity?,
    val principalAccounts: List<SignInOAuth2SessionPrincipalAccount>
)

/** A token of an OAuth2 session and how many seconds from now it stays valid. */
@Serializable
@SerialName("Identity_NativeSignInOAuth2Token")
data class SignInOAuth2Token(
    val token: String,
    val expiresInSeconds: Long
)

/** The kind of account a session's principal account is. */
@Serializable
enum class SignInOAuth2SessionPrincipalAccountType {
    INDIVIDUAL,
    ORGANIZATION
}
