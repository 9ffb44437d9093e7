/*
 * Metric hooks for screen load, continue, SSO attempt and outcome, alternate identifier choices,
 * cancel and branding success.
 */
package com.intuit.identity.internal.signinup.creditkarma

interface IdentityProviderCollisionMetrics {
    fun screenLoaded()
    fun continueButton()
    fun ssoAttempt()
    fun ssoSucceeded()
    fun ssoError(e: Exception)
    fun continueWithoutIdentityProvider()
    fun useDifferentIdentifier(isPhone: Boolean)
    fun cancel()
    fun brandingSucceeded()
}
