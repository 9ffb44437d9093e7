/*
 * Declares the telemetry hooks of the sign-in settings screen: the page view, taps on its
 * controls, a lock duration change, and the registration and deregistration steps for a given
 * authenticator type. BroadcastSignInSettingsMetrics implements it by sending each call to a
 * MetricEventBroadcaster. The failure hooks also take the exception so its details can be
 * attached.
 */
package com.intuit.identity.fido.settings

import com.intuit.identity.fido.FidoAuthenticatorType
import com.intuit.spc.authorization.handshake.internal.AuthorizationClientInternal

interface SignInSettingsMetrics {
    fun viewed()
    fun passkeysClicked()
    fun webAccountManagerClicked()
    fun biometricClicked()
    fun screenLockClicked()
    fun screenLockDialogDismissed()
    fun screenLockDisable()
    fun lockDurationChanged(lockDuration: AuthorizationClientInternal.LockDuration)
    fun registrationInitiated(authenticatorType: FidoAuthenticatorType)
    fun registrationCompleted(authenticatorType: FidoAuthenticatorType)
    fun registrationCanceled(authenticatorType: FidoAuthenticatorType)
    fun registrationFailed(authenticatorType: FidoAuthenticatorType, exception: Exception)
    fun deregistrationInitiated(authenticatorType: FidoAuthenticatorType)
    fun deregistrationCompleted(authenticatorType: FidoAuthenticatorType)
    fun deregistrationFailed(authenticatorType: FidoAuthenticatorType, exception: Exception)
}
