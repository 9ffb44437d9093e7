/*
 * Models the outcomes of an identity provider token result as a sealed hierarchy, so a Kotlin
 * `when` over it can cover every case; ContinueAuthentication and NothingElseRequired each carry
 * an authentication session with optional next-step data.
 */
package com.intuit.identity.feature.federation.http

sealed class IdentityProviderTokenResult {
    data class ContinueAuthentication(val authenticationSession: IdentityProviderAuthenticationSession, val nextStepData: FederationNextStepData? = null) :
            IdentityProviderTokenResult()
    /**
     * These three cases carry no session, so their next-step data is required rather than
     * defaulting to null.
     */
    data class SignUpRequired(val nextStepData: FederationNextStepData) : IdentityProviderTokenResult()
    data class SignInRequired(val nextStepData: FederationNextStepData) : IdentityProviderTokenResult()
    data class UserInitiationContextRequired(val nextStepData: FederationNextStepData) : IdentityProviderTokenResult()
    data class NothingElseRequired(val authenticationSession: IdentityProviderAuthenticationSession, val nextStepData: FederationNextStepData? = null) :
            IdentityProviderTokenResult()
}
