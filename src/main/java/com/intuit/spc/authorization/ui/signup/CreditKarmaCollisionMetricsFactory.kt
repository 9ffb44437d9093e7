/*
 * Supplies, as a no-argument function, a builder for the collision metrics object used when
 * sign-up hits a collision, always tagged with the SignUp initiating context. invoke takes the
 * broadcaster from the fragment's identity client and picks a collision flow from the CanSignIn
 * response's sign-in result.
 */
package com.intuit.spc.authorization.ui.signup

import com.intuit.identity.feature.sio.http.AuthResult
import com.intuit.identity.internal.signinup.creditkarma.BroadcastCreditKarmaCollisionMetrics
import com.intuit.identity.internal.signinup.creditkarma.CreditKarmaCollisionFragment
import com.intuit.identity.internal.signinup.signup.CanSignInResponse
import com.intuit.identity.network.AuthChallenge

/**
 * Creates a [BroadcastCreditKarmaCollisionMetrics], setting its initiating metrics context to
 * SignUp and the collision flow based on information received after calling CanSignIn.
 */
internal class CreditKarmaCollisionMetricsFactory(
    private val fragment: SignUpFragment,
    private val response: CanSignInResponse
) : () -> BroadcastCreditKarmaCollisionMetrics {

    override fun invoke(): BroadcastCreditKarmaCollisionMetrics {
        val broadcaster = fragment.identityClient.metricEventBroadcaster

        // A ChallengeRequired result offering the branding-consent challenge gives
        // BrandingConsent, even if FEDERATED_SSO is also offered, because that check runs first;
        // FEDERATED_SSO alone gives SsoWithBrandingConsent; a ChallengeRequired result with
        // neither gives SsoWithoutBrandingConsent; any other result type gives
        // SsoWithBrandingConsent.
        val collisionFlow = when (val signInResponse = response.signInResponse) {
            is AuthResult.ChallengeRequired -> when {
                signInResponse.challengeOptions.any { it.type == AuthChallenge.INTUIT_BRANDING_CONSENT_FOR_IDENTITY_PROVIDER_PARTNER } ->
                    BroadcastCreditKarmaCollisionMetrics.CollisionFlow.BrandingConsent
                signInResponse.challengeOptions.any { it.type == AuthChallenge.FEDERATED_SSO } ->
                    BroadcastCreditKarmaCollisionMetrics.CollisionFlow.SsoWithBrandingConsent
                else ->
                    BroadcastCreditKarmaCollisionMetrics.CollisionFlow.SsoWithoutBrandingConsent
            }
            else ->
                BroadcastCreditKarmaCollisionMetrics.CollisionFlow.SsoWithBrandingConsent
        }

        return BroadcastCreditKarmaCollisionMetrics(
            metricsEventBroadcaster = broadcaster,
            collisionFlow = collisionFlow,
            initiatingMetricsContext = CreditKarmaCollisionFragment.InitiatingMetricsContext.SignUp
        )
    }
}
