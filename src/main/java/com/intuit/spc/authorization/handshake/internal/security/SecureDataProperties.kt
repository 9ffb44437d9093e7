package com.intuit.spc.authorization.handshake.internal.security

import com.intuit.spc.authorization.handshake.internal.http.requests.SessionState
import java.util.Date

/**
 * Securely stores user credential and sign in information.
 */
interface SecureDataProperties {

    /**
     * Identifies which external identity provider was used by the user.
     */
    enum class ExternalIdentityProvider {

        /**
         * Google is the external identity provider.
         */
        GOOGLE,

        /**
         * Intuit Workforce is the external identity provider.
         */
        INTUIT_WORKFORCE,

        /**
         * Credit Karma is the external identity provider.
         */
        CREDIT_KARMA
    }

    /**
     * The client identifier.
     */
    val clientId: String?

    /**
     * The client secret.
     */
    val clientSecret: String?

    /**
     * The proxy client identifier.
     */
    val proxyClientId: String?

    /**
     * The proxy client secret.
     */
    val proxyClientSecret: String?

    /**
     * The user's session state, if there's a current session.
     */
    val sessionState: SessionState?

    /**
     * The user's session identifier, if there's a current session.
     */
    val sessionId: String?

    /**
     * The date time when the session ID was saved.
     */
    val sessionIdSavedDateTime: Date?

    /**
     * The user's current OAuth 2.0 access token.
     */
    val accessToken: String?

    /**
     * Identifies the client access token start date and time.
     */
    val accessTokenValidStartDateTime: Date?

    /**
     * Identifies the client access token end date and time.
     */
    val accessTokenValidEndDateTime: Date?

    /**
     * Identifies the proxy access token start date and time.
     */
    val proxyAccessTokenValidStartDateTime: Date?

    /**
     * Identifies the proxy access token end date and time.
     */
    val proxyAccessTokenValidEndDateTime: Date?

    /**
     * Identifies the proxy access token.
     */
    val proxyAccessToken: String?

    /**
     * The user's current OAuth 2.0 refresh token.
     */
    val refreshToken: String?

    /**
     * Identifies the client refresh token start date and time.
     */
    val refreshTokenValidStartDateTime: Date?

    /**
     * Identifies the client refresh token end date and time.
     */
    val refreshTokenValidEndDateTime: Date?

    /**
     * The user's pending authentication context identifier, if any.
     */
    val authContextId: String?

    /**
     * The client credentials access token.
     */
    val clientCredentialsAccessToken: String?

    /**
     * Identifies the client credentials access token start date and time.
     */
    val clientCredentialsAccessTokenValidStartDateTime: Date?

    /**
     * Identifies the client credentials access token end and time.
     */
    val clientCredentialsAccessTokenValidEndDateTime: Date?

    /**
     * Identifies the user's realm identifier.
     */
    val realmId: String?

    /**
     * Identifies the user's user context realm identifier.
     */
    val userContextRealmId: String?

    /**
     * The user's identifier pseudonym.
     */
    val userIdPseudonym: String?

    /**
     * The user's username.
     */
    val username: String?

    /**
     * Identifies if token is requested from Client that has restricted access to Iam.
     */
    val isAccessTokenRestricted: Boolean

    /**
     * Indicates whether the user has agreed to use FIDO biometrics authentication.
     */
    val isFidoBiometricEnabled: Boolean

    /**
     * The number of failed legacy passcode attempts for this user on this device.
     */
    val legacyPasscodeFailedAttempts: Int?

    /**
     * The salted and hashed passcode for this user.
     */
    val legacyPasscodeHash: String?

    /**
     * The salt parameter to create a salted and hashed passcode for this user.
     */
    val legacyPasscodeSalt: String?

    /**
     * Whether this user is allowed fingerprint authentication on this device.
     */
    val isLegacyFingerprintEnabled: Boolean?

    /**
     * The payload for the FIDO registration.
     */
    val fidoBiometricRegistrationHandle: String?

    /**
     * The time length, in seconds, after which the device is locked.
     */
    val fidoLockDurationSeconds: Int?

    /**
     * The date/time when the device is or was in a locked state.
     */
    val fidoLockedDateTime: Date?

    /**
     * The last date and time that this user signed in on this device.
     */
    val lastSignInDateTime: Date?

    /**
     * Date and time that the biometric had been prompted
     */
    val fidoBiometricPromptedDateTimeList: List<Date>

    /**
     * Indicates whether the user has agreed to use FIDO Screen Lock authentication.
     */
    val isFidoScreenLockEnabled: Boolean

    /**
     * The payload for the screen lock FIDO registration.
     */
    val fidoScreenLockRegistrationHandle: String?

    /**
     * Whether or not the user has agreed to use FIDO Passkey authentication.
     */
    val isFidoPasskeyAuthEnabled: Boolean

    /**
     * The Fido Passkey registration handle.
     */
    val fidoPasskeyRegistrationHandle: String?

    /**
     * The policy detailing the appearance of the Fido Passkey registration prompt.
     */
    val fidoPasskeyRegistrationPolicy: String?

    /**
     * Passkey registration history.
     */
    val fidoPasskeyRegistrationPromptHistory: List<Date>?

    /**
     * The user's primary email address.
     */
    val primaryEmailAddress: String?

    /**
     * The user's first name for display purposes.
     */
    val firstName: String?

    /**
     * The user's last name for display purposes.
     */
    val lastName: String?

    /**
     * The user's recovery phone number, if any.
     */
    val recoveryPhoneNumber: String?

    /**
     * The list of sign in [Date].
     */
    val signInDateTimeList: List<Date>

    /**
     * The user's external identity provider.
     */
    val externalIdentityProvider: ExternalIdentityProvider?

    /**
     * True if this sign-in has an autogenerated username, otherwise false
     */
    val isUsernameAutogenerated: Boolean?

    /**
     * The user's pending provided identifier claim.
     */
    val signInFromWebUserIdPseudonym: String?

    /**
     * The date and time that the backend service notified us to check for a sign in from the web attempt.
     */
    val signInFromWebAttemptDateTime: Date?

    /**
     * The date and time that the application was most recently backgrounded.
     */
    val sessionBackgroundedDateTime: Date?
}
