/*
 * Names the sign-in settings progress states: idle, biometric registration in progress, or screen
 * lock deregistration in progress.
 */
package com.intuit.identity.fido.settings

enum class SignInSettingsProgressState {
    Idle,
    FidoUafBiometricRegistrationInProgress,
    FidoUafScreenLockDeregistrationInProgress,
}
