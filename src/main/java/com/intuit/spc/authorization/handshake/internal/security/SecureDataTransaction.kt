/*
 * Exposes stored secure session data as typed, mutable Kotlin properties over the key-value map
 * passed to the constructor and handed on to DataStoreTransaction. Each property implements
 * SecureDataProperties by delegating to DeletableField, Field or LegacyProperty with a string key,
 * so reads and writes go through those delegates instead of backing fields. Field is always given
 * a second argument as a fallback (false or an empty Date list), while the other two delegates
 * take only a key and a type parameter. The constructor is internal, so only code in the same
 * module can create a transaction.
 */
package com.intuit.spc.authorization.handshake.internal.security

import com.intuit.spc.authorization.handshake.internal.http.requests.SessionState
import java.util.Date

/**
 * A [DataStoreTransaction] which enables read/write access to underlying secure data, including
 * sensitive session/authentication tokens.
 */
class SecureDataTransaction internal constructor(data: Map<String, Any?>) : DataStoreTransaction(data), SecureDataProperties {

    // ******************************************************************************************
    // ** Authentication Properties
    // ******************************************************************************************
    override var clientId by DeletableField<String>("ClientId")
    /**
     * Proxy credentials use their own keys, so they are stored separately from clientId and
     * clientSecret rather than replacing them.
     */
    override var clientSecret by DeletableField<String>("ClientSecret")
    override var proxyClientId by DeletableField<String>("ProxyClientId")
    override var proxyClientSecret by DeletableField<String>("ProxyClientSecret")
    override var username by DeletableField<String>("Username")
    override var externalIdentityProvider by DeletableField<SecureDataProperties.ExternalIdentityProvider>("ExternalIdentityProvider")
    override var lastSignInDateTime by DeletableField<Date>("LastSignInDateTime")
    /**
     * The key "DatesSignedIn" differs from the property name; the string, not the Kotlin name,
     * identifies the entry, so renaming the property is harmless but editing the string points it
     * at a different entry.
     */
    override var signInDateTimeList by Field("DatesSignedIn", emptyList<Date>())
    override var authContextId by DeletableField<String>("AuthContextId")
    override var clientCredentialsAccessToken by DeletableField<String>("ClientCredentialsAccessToken")
    /**
     * Each token has separate start and end Date properties; nothing in this class checks that
     * start precedes end or that both are set together with the token.
     */
    override var clientCredentialsAccessTokenValidStartDateTime by DeletableField<Date>("ClientCredentialsAccessTokenValidStartDateTime")
    override var clientCredentialsAccessTokenValidEndDateTime by DeletableField<Date>("ClientCredentialsAccessTokenValidEndDateTime")
    override var accessToken by DeletableField<String>("AccessToken")
    override var accessTokenValidStartDateTime by DeletableField<Date>("AccessTokenValidStartDateTime")
    override var accessTokenValidEndDateTime by DeletableField<Date>("AccessTokenValidEndDateTime")
    /**
     * The type here is inferred from the false argument, unlike the DeletableField properties,
     * which state their type explicitly.
     */
    override var isAccessTokenRestricted by Field("AccessTokenIsRestricted", false)
    override var proxyAccessToken by DeletableField<String>("ProxyAccessToken")
    override var proxyAccessTokenValidStartDateTime by DeletableField<Date>("ProxyAccessTokenValidStartDateTime")
    override var proxyAccessTokenValidEndDateTime by DeletableField<Date>("ProxyAccessTokenValidEndDateTime")
    override var refreshToken by DeletableField<String>("RefreshToken")
    override var refreshTokenValidStartDateTime by DeletableField<Date>("RefreshTokenValidStartDateTime")
    override var refreshTokenValidEndDateTime by DeletableField<Date>("RefreshTokenValidEndDateTime")
    override var sessionId by DeletableField<String>("SessionId")
    /**
     * The stored key is "SessionIdSaveDate", not a name matching the property.
     */
    override var sessionIdSavedDateTime by DeletableField<Date>("SessionIdSaveDate")
    override var sessionBackgroundedDateTime by DeletableField<Date>("SessionBackgroundedDateTime")
    override var userIdPseudonym by DeletableField<String>("UserIdPseudonym")

    // ******************************************************************************************
    // ** FIDO Properties
    // ******************************************************************************************
    override var fidoLockDurationSeconds by DeletableField<Int>("AppLockDuration")
    /**
     * The FIDO lock values are kept under keys beginning "AppLock", not "Fido".
     */
    override var fidoLockedDateTime by DeletableField<Date>("AppLockTimeLocked")
    /**
     * The key "FingerprintSettingFido" is distinct from "fingerprintSetting" used by
     * isLegacyFingerprintEnabled, so the FIDO and legacy fingerprint flags are separate entries.
     */
    override var isFidoBiometricEnabled by Field("FingerprintSettingFido", false)
    override var fidoBiometricRegistrationHandle by DeletableField<String>("FingerprintRegistrationHandle")
    override var isFidoScreenLockEnabled by Field("ScreenLockSettingFido", false)
    override var fidoScreenLockRegistrationHandle by DeletableField<String>("ScreenLockRegistrationHandle")
    /**
     * Holds a list of Dates, one per recorded prompt, with an empty list as the fallback.
     */
    override var fidoBiometricPromptedDateTimeList by Field("DatesFingerprintPrompted", emptyList<Date>())

    // Properties for FIDO-Passkeys
    override var isFidoPasskeyAuthEnabled by Field("FidoPasskeyAuthEnabled", false)
    override var fidoPasskeyRegistrationHandle by DeletableField<String>("FidoPasskeyRegistrationHandle")
    override var fidoPasskeyRegistrationPolicy by DeletableField<String>("FidoPasskeyRegistrationPolicy")
    /**
     * Like fidoBiometricPromptedDateTimeList, this history is a Date list with an empty-list
     * fallback.
     */
    override var fidoPasskeyRegistrationPromptHistory by Field("FidoPasskeyRegistrationPromptHistory", emptyList<Date>())


    // ******************************************************************************************
    // ** Legacy Properties
    // ******************************************************************************************
    override var isLegacyFingerprintEnabled by LegacyProperty<Boolean>("fingerprintSetting")
    /**
     * Legacy values go through LegacyProperty with only a key, and their key spellings are kept
     * exactly as written, such as the lowercase "fingerprintSetting".
     */
    override var legacyPasscodeHash by LegacyProperty<String>("PasscodeHash")
    override var legacyPasscodeSalt by LegacyProperty<String>("PasscodeSalt")
    override var legacyPasscodeFailedAttempts by LegacyProperty<Int>("PasscodeFailedAttemptCount")


    // ******************************************************************************************
    // ** Functional Properties
    // ******************************************************************************************
    override var realmId by DeletableField<String>("RealmId")
    override var userContextRealmId by DeletableField<String>("UserContextRealmId")
    /**
     * This Boolean uses DeletableField with no fallback, unlike the other Boolean flags, which use
     * Field with false.
     */
    override var isUsernameAutogenerated by DeletableField<Boolean>("UsernameAutogenerated")
    override var recoveryPhoneNumber by DeletableField<String>("RecoveryPhoneNumber")
    /**
     * firstName and lastName are stored under "GivenName" and "Surname".
     */
    override var firstName by DeletableField<String>("GivenName")
    override var lastName by DeletableField<String>("Surname")
    override var primaryEmailAddress by DeletableField<String>("PrimaryEmailAddress")
    /**
     * The key ends in "Timestamp" although the property ends in "DateTime".
     */
    override var signInFromWebAttemptDateTime by DeletableField<Date>("SignInFromWebAttemptTimestamp")
    override var signInFromWebUserIdPseudonym by DeletableField<String>("SignInFromWebUserIdPseudonym")
    /**
     * SessionState comes from the http requests package and is stored here under the key
     * "SessionState".
     */
    override var sessionState by DeletableField<SessionState>("SessionState")
}
