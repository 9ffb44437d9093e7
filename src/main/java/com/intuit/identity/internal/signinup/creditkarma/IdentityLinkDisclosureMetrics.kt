/*
 * Metric hooks the link disclosure view model calls on load and per action.
 */
package com.intuit.identity.internal.signinup.creditkarma

internal interface IdentityLinkDisclosureMetrics {
    fun screenLoaded()
    fun continueButton()
    fun editPhoneButton()
    fun editEmailButton()
    fun cancel()
}
