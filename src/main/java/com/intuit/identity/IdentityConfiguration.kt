package com.intuit.identity

import com.intuit.identity.appfabric.IntuitIdentityPerformanceInteraction
import com.intuit.identity.telemetry.logging.TaggedIdentityLogger
import com.intuit.spc.authorization.handshake.internal.AuthorizationClientInternal
import okhttp3.OkHttpClient
import java.net.URL
import kotlin.reflect.KProperty
import kotlin.time.Duration
import kotlin.time.Duration.Companion.days
import kotlin.time.DurationUnit

/**
 * The primary way to customize the behavior of [IdentitySDK], specifying the environment of
 * operation, client keys, defaults, callbacks, and sub-configurations.
 *
 * @property environment                          environment to use for operations. See [IdentityEnvironment]
 * @property appToken                             appToken to use for operations (see Identity documentation for Developer end)
 * @property assetAlias                           assetAlias to use for operations (see Identity documentation for Developer end)
 * @property assetId                              assetId to use for operations (see Identity documentation for Developer end)
 * @property termsOfServiceUrl                    The URL to display in the Terms of Service link on the Connect and Sign Up screens.
 * @property customerSupportUrl                   The URL to display for getting Customer Support on the Sign In and Sign Up screens.
 * @property intuitAppGroup                       Specify an AppGroup if using an asset that doesn't have a default AppGroup set.
 * @property scopes                               list of additional scopes to apply to [OpenId.scopes]
 * @property intendedSecurityCategory             select the [SecurityCategory] intended for this app -- if unspecified, this will use the security category that the app was registered as.
 * @property sessionPolicy                        specifies how Identity SDK should manage the Intuit session cookie
 * @property windowManagerSecureFlag              specifies if screenshots and screen recording should be blocked on Identity screens
 * @property signInConfigurationProvider          a callback block to allow overriding the behavior of the [SignInApi]
 * @property signUpConfigurationProvider          a callback block to allow overriding the behavior of the [SignUpApi]
 * @property appearanceConfigurationProvider      a callback block to allow overriding the appearance of UI
 * @property experimentConfigurationProvider      a callback block to allow Identity to determine which A/B branch (if any) to render. See [ExperimentationActions].
 * @property authorizationConfiguration           a configuration to allow the consuming application to define which behavior is appropriate for the authorization parameters. See [BiometricAuthConfig], [BiometricAuthInteractionInfo], [BiometricAuthPolicy]
 * @property okHttpClientBuilder                  allows provision of an [OkHttpClient.Builder] that will be inherited by all of the Identity SDK's internal network operations.
 * @property testingConfiguration                 state that should only be set in debug builds or for testing purposes
 */
data class IdentityConfiguration(
    val environment: IdentityEnvironment,
    val appToken: AppToken,
    val assetAlias: AssetAlias,
    val assetId: AssetId,
    val termsOfServiceUrl: URL,
    val intuitAppGroup: IntuitAppGroup? = null,
    val scopes: List<String>? = null,
    val intendedSecurityCategory: SecurityCategory? = null,
    val sessionPolicy: SessionPolicy? = null,
    val windowManagerSecureFlag: Boolean = true,
    val signInConfigurationProvider: (suspend (IdentityEnvironment) -> SignInConfiguration)? = null,
    val signUpConfigurationProvider: (suspend (IdentityEnvironment) -> SignUpConfiguration)? = null,
    val appearanceConfigurationProvider: ((IdentityEnvironment) -> AppearanceConfiguration)? = null,
    val experimentConfigurationProvider: (suspend (IdentityEnvironment) -> ExperimentConfiguration)? = null,
    val authorizationConfiguration: AuthorizationConfiguration = AuthorizationConfiguration(),
    val okHttpClientBuilder: OkHttpClient.Builder? = null,
    val testingConfiguration: TestingConfiguration = TestingConfiguration(),
) {

    /**
     * Extra parameters passed here are not in the primary constructor, so equals, hashCode,
     * toString and copy() ignore them. A copy() of an instance built through this constructor has
     * customerSupportUrl set back to null.
     */
    constructor(
        environment: IdentityEnvironment,
        appToken: AppToken,
        assetAlias: AssetAlias,
        assetId: AssetId,
        termsOfServiceUrl: URL,
        customerSupportUrl: URL? = null,
        intuitAppGroup: IntuitAppGroup? = null,
        scopes: List<String>? = null,
        intendedSecurityCategory: SecurityCategory? = null,
        sessionPolicy: SessionPolicy? = null,
        windowManagerSecureFlag: Boolean = true,
        signInConfigurationProvider: (suspend (IdentityEnvironment) -> SignInConfiguration)? = null,
        signUpConfigurationProvider: (suspend (IdentityEnvironment) -> SignUpConfiguration)? = null,
        appearanceConfigurationProvider: ((IdentityEnvironment) -> AppearanceConfiguration)? = null,
        experimentConfigurationProvider: (suspend (IdentityEnvironment) -> ExperimentConfiguration)? = null,
        authorizationConfiguration: AuthorizationConfiguration = AuthorizationConfiguration(),
        okHttpClientBuilder: OkHttpClient.Builder? = null,
        testingConfiguration: TestingConfiguration = TestingConfiguration()
    ) : this(
        environment,
        appToken,
        assetAlias,
        assetId,
        termsOfServiceUrl,
        intuitAppGroup,
        scopes,
        intendedSecurityCategory,
        sessionPolicy,
        windowManagerSecureFlag,
        signInConfigurationProvider,
        signUpConfigurationProvider,
        appearanceConfigurationProvider,
        experimentConfigurationProvider,
        authorizationConfiguration,
        okHttpClientBuilder,
        testingConfiguration
    ) {
        // This body runs after the primary constructor, including the property initializers below.
        // The null default of customerSupportUrl is therefore already applied and is not written
        // over afterwards. If no app group could be resolved, the primary constructor has already
        // thrown before this line.
        this.customerSupportUrl = customerSupportUrl
    }

    /**
     * This overload matches the previous one plus identityPerformanceInteraction. Kotlin picks the
     * candidate that leaves the fewest default parameters unspecified. A call that omits
     * identityPerformanceInteraction binds to the shorter overload, and a call that also omits
     * customerSupportUrl binds to the primary constructor.
     */
    constructor(
        environment: IdentityEnvironment,
        appToken: AppToken,
        assetAlias: AssetAlias,
        assetId: AssetId,
        termsOfServiceUrl: URL,
        customerSupportUrl: URL? = null,
        intuitAppGroup: IntuitAppGroup? = null,
        scopes: List<String>? = null,
        intendedSecurityCategory: SecurityCategory? = null,
        sessionPolicy: SessionPolicy? = null,
        windowManagerSecureFlag: Boolean = true,
        signInConfigurationProvider: (suspend (IdentityEnvironment) -> SignInConfiguration)? = null,
        signUpConfigurationProvider: (suspend (IdentityEnvironment) -> SignUpConfiguration)? = null,
        appearanceConfigurationProvider: ((IdentityEnvironment) -> AppearanceConfiguration)? = null,
        experimentConfigurationProvider: (suspend (IdentityEnvironment) -> ExperimentConfiguration)? = null,
        authorizationConfiguration: AuthorizationConfiguration = AuthorizationConfiguration(),
        okHttpClientBuilder: OkHttpClient.Builder? = null,
        testingConfiguration: TestingConfiguration = TestingConfiguration(),
        identityPerformanceInteraction: IntuitIdentityPerformanceInteraction? = null
    ) : this(
        environment,
        appToken,
        assetAlias,
        assetId,
        termsOfServiceUrl,
        intuitAppGroup,
        scopes,
        intendedSecurityCategory,
        sessionPolicy,
        windowManagerSecureFlag,
        signInConfigurationProvider,
        signUpConfigurationProvider,
        appearanceConfigurationProvider,
        experimentConfigurationProvider,
        authorizationConfiguration,
        okHttpClientBuilder,
        testingConfiguration
    ) {
        // Both values are set only here, after delegation. Like customerSupportUrl,
        // identityPerformanceInteraction is left out of equality and is dropped by copy().
        this.customerSupportUrl = customerSupportUrl
        this.identityPerformanceInteraction = identityPerformanceInteraction
    }

    /**
     * The customer support URL; only set through the secondary constructors.
     */
    var customerSupportUrl: URL? = null
        /**
         * A private setter keeps the value fixed once construction is done; only this class can
         * assign it.
         */
        private set

    /**
     * This is null unless the overload that takes identityPerformanceInteraction was used.
     */
    var identityPerformanceInteraction: IntuitIdentityPerformanceInteraction? = null
        private set

    /**
     * The given [intuitAppGroup], or else the default app group of the [assetAlias].
     */
    internal val resolvedIntuitAppGroup =
        intuitAppGroup
            ?: IntuitAppReference.fromAssetAlias(assetAlias.value)?.intuitAppGroup
            ?: throw IntuitIdentityException(
                message = "No intuitAppGroup provided and no default intuitAppGroup found for assetAlias: $assetAlias"
            )

    /**
     * This is a plain mutable class, not a data class, so two instances compare by identity. The
     * default argument makes a fresh instance for each configuration. copy() passes along the same
     * reference, so changes made through one configuration show up in its copies.
     */
    class TestingConfiguration {
        // Every setter of a delegated property below writes to this logger. The getters do not
        // log.
        private val logger = TaggedIdentityLogger("Identity/Public/Test")

        // The explicit type argument gives the delegate the property's type rather than the type
        // of its initial value, which is a single object or null.
        var accountReviewBehavior: AccountReviewBehavior by LoggedProperty<AccountReviewBehavior>(AccountReviewBehavior.Default)
        var alternateSignInFlow: AlternateSignInFlow? by LoggedProperty<AlternateSignInFlow?>(null)
        var alternateSignUpFlow: AlternateSignUpFlow? by LoggedProperty<AlternateSignUpFlow?>(null)
        var biometricAuthSuggestionBehavior: BiometricAuthSuggestionBehavior by LoggedProperty(BiometricAuthSuggestionBehavior.Default)
        var passkeysEnabled: Passkeys by LoggedProperty(Passkeys.Default)
        var federationServiceAPIVersion: FederationServiceAPIVersion by LoggedProperty(FederationServiceAPIVersion.V1)
        var createTestAccounts: Boolean by LoggedProperty(false)
        var forceDisplayMarketingPreferenceConsent: Boolean by LoggedProperty(false)
        var forceRiskProfilingFailure: Boolean by LoggedProperty(false)
        @Deprecated("unused")
        var isEnterpriseDeveloperAccount: Boolean by LoggedProperty(false)
        @Deprecated("unused")
        var passwordAutofillEnabled: Boolean by LoggedProperty(false)
        var shouldSuggestDuplicateAccountCreation: Boolean by LoggedProperty(false)
        var enableIntuitTestRequestHeader: Boolean by LoggedProperty(false)
        var fidoTestRemediation: FidoTestRemediationType? by LoggedProperty<FidoTestRemediationType?>(null)
        var accessTokenExpirationOverride: Duration? by LoggedProperty<Duration?>(null)
        var refreshTokenExpirationOverride: Duration? by LoggedProperty<Duration?>(null)
        var enableSignInWithCreditKarmaExperiences: Boolean by LoggedProperty(true)
        var enableIntuitBrandingConsentForUnconsentedUsers: Boolean by LoggedProperty(false)
        var useBetaCapabilitySet: Boolean by LoggedProperty(false)
        internal var alwaysSendClientContext: Boolean by LoggedProperty(false)
        internal var forceFullNameUpdate: Boolean by LoggedProperty(false)
        internal var forcePhoneUpdate: Boolean by LoggedProperty(false)
        internal var forceEmailUpdate: Boolean by LoggedProperty(false)
        internal var displayKeyHashOnFidoError: Boolean by LoggedProperty(false)
        var skipOneIntuitAnimation: Boolean by LoggedProperty(false)
        internal var forceDisplaySecretDebugButton: Boolean by LoggedProperty(false)
        internal var skipSignUpAsyncBackgroundTask: Boolean by LoggedProperty(false)
        internal var skipRecordContactInfo: Boolean by LoggedProperty(false)
        internal var passwordTimerOverride: Long by LoggedProperty(-1L)
        internal var skipSignIn: Boolean by LoggedProperty(false)
        internal var forceLocalBiometricOnNetworkFailure: Boolean by LoggedProperty(false)
        internal var defaultApplicationLockDuration: AuthorizationClientInternal.LockDuration? by LoggedProperty<AuthorizationClientInternal.LockDuration?>(null)
        // The default is 5 days expressed in minutes: 5 × 24 × 60 = 7200.
        internal var biometricRegistrationPromptFrequencyInMinutes: Int by LoggedProperty(5.days.toInt(DurationUnit.MINUTES))
        internal var shouldFailStepUpUpdateUser: Boolean by LoggedProperty(false)
        internal var shouldFailStepUpCreatePassword: Boolean by LoggedProperty(false)
        internal var shouldFailStepUpPasswordOTP: Boolean by LoggedProperty(false)
        internal var shouldFailPasswordUpdate: Boolean by LoggedProperty(false)
        internal var shouldFailTokenExchangeAfterPasswordUpdate: Boolean by LoggedProperty(false)
        internal var passwordChallengeGracePeriodMillisOverride: Long? by LoggedProperty<Long?>(null)
        internal var shouldSignUpAsTestAccount: Boolean by LoggedProperty(false)
        internal var isWebContentsDebuggingEnabled: Boolean by LoggedProperty(false)
        internal var appLinksGroup: String? by LoggedProperty<String?>(null)
        var localBiometricTimeLimit: LocalBiometricTimeLimit by LoggedProperty(LocalBiometricTimeLimit.DEFAULT)

        // This is a convenience inner delegate class so we can add logging on setters
        private inner class LoggedProperty<T>(private var backingField: T) {
            operator fun getValue(thisRef: Any?, property: KProperty<*>): T = backingField
            operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
                // The value is logged before it is stored, using its toString(). Setting the same
                // value again still produces a log line.
                logger.i("set TestingConfiguration.${property.name} = $value")
                backingField = value
            }
        }

        // Default and Suppress are singletons. Require carries per-field flags; it asks for name,
        // email and phone updates by default, but not phone confirmation.
        interface AccountReviewBehavior {
            object Default : AccountReviewBehavior
            object Suppress : AccountReviewBehavior
            data class Require(
                val fullNameUpdate: Boolean = true,
                val emailUpdate: Boolean = true,
                val phoneUpdate: Boolean = true,
                val phoneConfirmation: Boolean = false
            ) : AccountReviewBehavior
        }

        enum class AlternateSignInFlow {
            Classic,
            IntuitWorkforce,
            Web,
        }

        enum class AlternateSignUpFlow {
            Classic,
            MinimalPhone,
            MinimalEmailAndPhone,
        }

        enum class BiometricAuthSuggestionBehavior {
            Default,
            Suppress,
            AlwaysIfEnrolled,
        }

        enum class Passkeys {
            Default,
            Enabled,
            Disabled,
        }

        enum class FederationServiceAPIVersion {
            V1,
            V2;

            /**
             * The when expression is exhaustive, so adding an entry without a branch here fails to
             * compile.
             */
            internal fun metricsValue() = when (this) {
                V1 -> "v1"
                V2 -> "v2"
            }
        }

        // value holds the string associated with each entry. Renaming an entry leaves value
        // unchanged, but changing value changes what callers read.
        enum class FidoTestRemediationType(val value: String) {
            Captcha("recaptcha"),
            ReReg("digital-identity-has-recent-uaf-credential")
        }

        enum class LocalBiometricTimeLimit {
            DEFAULT,
            NEVER,
            WITHIN_TWENTY_SECONDS
        }
    }

}
