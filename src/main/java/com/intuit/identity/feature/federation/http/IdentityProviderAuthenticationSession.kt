package com.intuit.identity.feature.federation.http

/**
 * IdentityProviderAuthenticationSession - wrapper class for passing around authentication data in the
 * federated flow
 *
 * @property oAuthSessionData OAuth session data for the identity provider
 * @property userIdPseudonym Authorized user IdPseudonym
 * @property username Associated username for the user
 * @property idToken ID token issued when authentication succeeded
 * @property intuitBaggage Session baggage data
 * @property federationToken Federation token
 * @property tokenResponse An optional federation token response
 */
data class IdentityProviderAuthenticationSession(
    val oAuthSessionData: IdentityProviderOAuthSessionData,
    val userIdPseudonym: String?,
    val username: String?,
    val idToken: String?,
    val intuitBaggage: IntuitBaggage,
    val federationToken: String?,
    val tokenResponse: FederationTokenResponse?
)
