package com.intuit.identity

/**
 * Controls passkey features.
 */
data class PasskeySupport(
    /**
     * True when authentication should utilize passkeys.
     */
    val authEnabled: Boolean,

    /**
     * True when registration should utilize passkeys.
     */
    val registrationEnabled: Boolean,

    /**
     * True when passkey registration should be suggested behind the scenes when an OTP verification for a sign in flow is performed.
     */
    val registrationSuggestionEnabled: Boolean,

    /**
     * if [registrationSuggestionEnabled] is true, True when passkey registration should be suggested behind the scenes for all OTP sign ups.
     */
    val allowRegistrationAfterSignUp: Boolean,

    /**
     * Set to true to enable automatic biometric authentication.
     * If set to true and biometric is enabled on the device then a user's first biometric attempt will:
     * * Show a modal alert to the user asking if they want to enable biometric for use with the app.
     * * If yes then a passkey will be silently registered (if one does not exist already).
     * * A user's next biometric attempt will perform a silent sign in assertion. If it succeeds then the result is returned immediately, the user was authenticated.
     * * Silent biometric authentication may fail if there is no current registered passkey. Subsequent use of biometric will reinvoke the passkey registration. This can happen if the user has their passkeys reset.
     *
     * When false, the biometric alert will still be shown to give approval to the app to use biometrics but no silent registration or authentication will be performed.
     * This may be useful if the user is already signed in and picks up their untrusted sessions or if they say yes to enabling biometrics but have no passkey.
     */
    val allowAutomaticBiometricRegistration: Boolean,
)
