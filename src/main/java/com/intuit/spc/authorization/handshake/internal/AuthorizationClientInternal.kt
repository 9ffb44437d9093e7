package com.intuit.spc.authorization.handshake.internal

import android.content.Context
import com.intuit.identity.AppearanceConfiguration
import com.intuit.identity.AssetAlias
import com.intuit.identity.AuthorizationClientConfiguration
import com.intuit.identity.IdentityAuthorizationState
import com.intuit.identity.IdentityConfiguration
import com.intuit.identity.IdentityEnvironment
import com.intuit.identity.IntuitAppGroup
import com.intuit.identity.SessionPolicy
import com.intuit.identity.telemetry.data.BuildInfo
import com.intuit.identity.telemetry.data.DeviceIdentifier
import com.intuit.identity.telemetry.data.UniqueIdentifier
import com.intuit.spc.authorization.handshake.internal.configuration.ConfigurationUtil
import com.intuit.spc.authorization.handshake.internal.security.SecureData
import java.util.Date
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The internal base of the public authorization client: the client's configuration, its
 * encrypted store of tokens and sign-in data, and the lock settings kept in that store.
 */
open class AuthorizationClientInternal(
    androidContext: Context,
    envType: IdentityEnvironment,
    val appToken: String,
    offeringId: String? = null,
    val assetId: String? = null,
    private val authorizedIdentitySlot: Int = 0,
    intuitAppGroup: IntuitAppGroup? = null,
    val testingConfiguration: IdentityConfiguration.TestingConfiguration,
    deviceIdentifier: DeviceIdentifier,
    internal val uniqueIdentifier: UniqueIdentifier,
    buildInfo: BuildInfo,
    val identityConfiguration: IdentityConfiguration,
    authorizationStateFlow: MutableStateFlow<IdentityAuthorizationState>? = null,
    internal val enableRiskLocationCollection: Boolean = true
) {
    /**
     * How long the app may stay in the background before it locks, in the order offered to the
     * user.
     */
    enum class LockDuration(val seconds: Int) {
        IMMEDIATE(0),
        TWO_MINUTES(2 * 60),
        FIFTEEN_MINUTES(15 * 60),
        ONE_HOUR(60 * 60),
        ONE_WEEK(7 * 24 * 60 * 60),
        INFREQUENTLY(90 * 24 * 60 * 60)
    }

    val contextInternal: Context = androidContext.applicationContext ?: androidContext

    fun getContextInternal(): Context = contextInternal

    val secureDataInternal: SecureData = SecureData(contextInternal, DataProtection(contextInternal))

    internal val configurationUtilInternal = ConfigurationUtil(
        context = contextInternal,
        identityEnvironment = envType,
        assetAlias = identityConfiguration.assetAlias,
        assetId = assetId,
        intuitAppGroup = intuitAppGroup,
        deviceIdentifier = deviceIdentifier,
        buildInfo = buildInfo
    )

    var scopes: List<String> = identityConfiguration.scopes.orEmpty()

    @Suppress("PropertyName")
    internal var _offeringId: String = offeringId ?: identityConfiguration.assetAlias.value

    @Suppress("PropertyName")
    internal var _namespaceId: String? = null

    @Suppress("PropertyName")
    internal var _targetAAL: Int? = null

    @Suppress("PropertyName")
    internal var _authorizationStateFlow: MutableStateFlow<IdentityAuthorizationState>? = authorizationStateFlow

    @Suppress("PropertyName")
    internal var _authorizationClientConfiguration: AuthorizationClientConfiguration? = null

    @Suppress("PropertyName")
    internal var _accountManagerExtraParameters: Map<String, String>? = null

    internal var offeringInfo: Map<String, String> = emptyMap()

    internal var smsAppHashPreProd: String? = null

    internal var shouldPerformCredentialSync = false

    var termsOfServiceUrl: String? = null

    var sessionPolicy: SessionPolicy? = null

    var appearanceConfiguration: AppearanceConfiguration? = null

    var signInFromWebErrorOccurred = false

    internal var signInFailureCountInternal = 0
        private set

    private val fragmentParams = mutableMapOf<String, Map<String, Any?>>()

    private var phoneProofingHelpUrl: String? = null

    fun getAuthorizedIdentitySlot(): Int = authorizedIdentitySlot

    internal fun incrementSignInFailureCountInternal() {
        signInFailureCountInternal++
    }

    internal fun resetSignInFailureCountInternal() {
        signInFailureCountInternal = 0
    }

    internal fun setFragmentParamsInternal(tag: String, params: Map<String, Any?>) {
        fragmentParams[tag] = params
    }

    internal fun getFragmentParamsInternal(tag: String): Map<String, Any?>? = fragmentParams[tag]

    @Suppress("FunctionName")
    internal fun _setPhoneProofingHelpUrlInternal(url: String?) {
        phoneProofingHelpUrl = url
    }

    /** When the user last signed in, from the store. */
    internal val lastSignInDateTimeInternal: Date?
        get() = secureDataInternal.lastSignInDateTime

    internal fun getLastSignInDateTimeInternal(): Date? = lastSignInDateTimeInternal

    /** When the app last went to the background while signed in. */
    internal var sessionBackgroundedTimestampInternal: Date?
        get() = secureDataInternal.sessionBackgroundedDateTime
        set(value) {
            secureDataInternal.transactionBlocking { it.sessionBackgroundedDateTime = value }
        }

    internal val isBiometricLockingEnabledInternal: Boolean
        @JvmName("biometricLockingEnabled") get() = secureDataInternal.isFidoBiometricEnabled

    internal fun isBiometricLockingEnabledInternal(): Boolean = secureDataInternal.isFidoBiometricEnabled

    internal val isScreenLockingEnabledInternal: Boolean
        @JvmName("screenLockingEnabled") get() = secureDataInternal.isFidoScreenLockEnabled

    internal fun isScreenLockingEnabledInternal(): Boolean = secureDataInternal.isFidoScreenLockEnabled

    internal val isPasskeyLockingEnabledInternal: Boolean
        @JvmName("passkeyLockingEnabled") get() = secureDataInternal.isFidoPasskeyAuthEnabled

    internal fun isPasskeyLockingEnabledInternal(): Boolean = secureDataInternal.isFidoPasskeyAuthEnabled

    /** Whether any FIDO lock (biometric, screen lock or passkey) is on. */
    @Suppress("FunctionName")
    internal fun _checkFidoEnabledInternal(): Boolean =
        isBiometricLockingEnabledInternal() || isScreenLockingEnabledInternal() || isPasskeyLockingEnabledInternal()

    /** The longest lock duration the configuration allows, in minutes. */
    internal val maxLockDurationMinutesInternal: Int
        get() = LockDuration.INFREQUENTLY.seconds / 60

    /** Stores the lock duration chosen by the user. */
    internal fun setLockDurationInternal(lockDuration: LockDuration) {
        secureDataInternal.transactionBlocking { it.fidoLockDurationSeconds = lockDuration.seconds }
    }

    /** The lock duration in force: the user's choice, else the offering's default. */
    internal val lockDurationInternal: LockDuration
        get() = secureDataInternal.fidoLockDurationSeconds
            ?.let { seconds -> LockDuration.values().firstOrNull { it.seconds == seconds } }
            ?: identityConfiguration.testingConfiguration.defaultApplicationLockDuration
            ?: configurationUtilInternal.getDefaultApplicationLockDuration(_offeringId)
}
