package com.intuit.identity

import android.content.Context
import com.intuit.authz.Authorization
import com.intuit.identity.appfabric.IntuitIdentityPerformanceInteraction
import com.intuit.identity.components.lifecycle.AppLifecycleController
import com.intuit.identity.feature.federation.http.IntuitBaggage
import com.intuit.identity.feature.sio.http.graphql.models.common.IdentityProviderOptions
import com.intuit.identity.feature.sio.http.graphql.models.common.PrincipalAccountInput
import com.intuit.identity.feature.sio.http.graphql.models.common.SignInFederationNextStepOption
import com.intuit.identity.internal.signinup.SignInUpUtil
import com.intuit.identity.internal.signinup.SignUpSignInBaseConfiguration
import com.intuit.identity.internal.signinup.signin.SignInConfigurationInternal
import com.intuit.identity.internal.signinup.signup.SignUpConfigurationInternal
import com.intuit.identity.telemetry.data.DeviceIdentifier
import com.intuit.identity.telemetry.data.UniqueIdentifier
import com.intuit.identity.telemetry.metrics.MetricEventBroadcaster
import com.intuit.spc.authorization.ui.signin.identifierfirst.AccountIdentifier
import com.intuit.spc.authorization.ui.signin.identifierfirst.IdentifierType
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

public class IdentityClient internal constructor(
    internal val context: Context,
    public val configuration: IdentityConfiguration,
    internal val authorizationClient: AuthorizationClient,
    internal val uniqueIdentifier: UniqueIdentifier,
    internal val deviceIdentifier: DeviceIdentifier,
    internal val appLifecycleController: AppLifecycleController,
    internal val identityPerformanceInteraction: IntuitIdentityPerformanceInteraction,
    internal val metricEventBroadcaster: MetricEventBroadcaster,
    internal val internalEvents: MutableSharedFlow<InternalEvent>,
    public val identityEvents: SharedFlow<IdentityEvent>,
    public val clientCredentialsProvider: ClientCredentialsProvider
) {

    public companion object {
        private var currentAppToken: AppToken? = null

        @JvmStatic
        @get:Throws(IntuitIdentityException::class)
        public val appToken: AppToken
            get() {
                // Throws until a current app token has been set, so callers must start the app
                // session first.
                val instance = currentAppToken ?: throw IntuitIdentityException(
                    message = "startAppSession() not called yet"
                )
                return instance
            }
    }

    private data class UserChangeKey(
        val userIdPseudonym: String,
        val username: String,
        val authorizationState: IdentityAuthorizationState
    )

    @Deprecated(message = "Use delegate instead")
    public val identityClientDelegate: IdentityClientDelegate? get() = delegate

    internal var verifierToken: String? = null
    internal var intuitBaggage: IntuitBaggage? = null

    public var delegate: IdentityClientDelegate? = null

    internal fun createIdentityProviderOptions(signInFederationNextStepOption: List<IdentityProviderOptions>?): List<IdentityProviderOption> {
        val options = mutableListOf<IdentityProviderOption>()
        // Null input gives an empty list. Order and duplicates are kept, and option types with no
        // matching IdentityProviderOption are dropped.
        signInFederationNextStepOption?.forEach { identityProviderOptionsItem ->
            when (identityProviderOptionsItem.identityProviderOptionType) {
                SignInFederationNextStepOption.CollectPossession -> options.add(
                    IdentityProviderOption.CollectPossession
                )

                SignInFederationNextStepOption.VerifyKnowledge -> options.add(
                    IdentityProviderOption.VerifyKnowledge
                )

                SignInFederationNextStepOption.VerifyPossession -> options.add(
                    IdentityProviderOption.VerifyPossession
                )

                else -> {
                }
            }
        }
        return options
    }

    internal fun startSignInUp(signInUpConfiguration: BaseFlowConfiguration) {
        this.authorizationClient.startAuthorizationClientActivity(
            this.context,
            signInUpConfiguration,
            this.configuration.appToken.value
        )
    }

    internal suspend fun getSignInConfiguration(userIdentifierSet: UserIdentifierSet?): SignInConfigurationInternal {
        // The default configuration is used when there is no provider or the provider returns
        // null.
        val signInConfiguration = configuration.signInConfigurationProvider?.invoke(
            configuration.environment
        ) ?: SignInConfiguration()
        val internalConfig = SignInUpUtil.signInConfigToV1SignInConfiguration(
            signInConfiguration,
            configuration.testingConfiguration,
            this.configuration.assetAlias,
            userIdentifierSet
        )
        // Logo bar items are set on the converted configuration, after SignInUpUtil has built it.
        setLogoBarItems(internalConfig)
        return internalConfig
    }

    internal suspend fun getSignUpConfiguration(
        signUpFlowTypeOverride: SignUpConfigurationInternal.SignUpFlowType? = null,
        prefillAccountIdentifier: AccountIdentifier? = null,
    ): SignUpConfigurationInternal {
        // The default configuration is used when there is no provider or the provider returns
        // null.
        val signUpConfiguration = configuration.signUpConfigurationProvider?.invoke(
            configuration.environment
        ) ?: SignUpConfiguration()
        val signUpConfig =
            SignInUpUtil.signUpConfigToV1SignUpConfiguration(
                signUpConfiguration,
                configuration.testingConfiguration
            )
        setLogoBarItems(signUpConfig)

        // Applied after conversion so the override wins over the flow type from the provided
        // configuration.
        signUpFlowTypeOverride?.let { signUpConfig.signUpFlowType = it }

        // Only phone and username/email identifiers are prefilled. Other types start the form
        // empty.
        prefillAccountIdentifier?.let {
            when (it.type) {
                IdentifierType.PHONE -> signUpConfig.bundle.putString(
                    "ARG_PREFILLED_PHONENUMBER",
                    it.identifier
                )
                IdentifierType.USERNAME_OR_EMAIL -> signUpConfig.bundle.putString(
                    "ARG_PREFILLED_EMAIL",
                    it.identifier
                )
                else -> { /* Ignored */
                }
            }
        }

        return signUpConfig
    }

    private fun setLogoBarItems(signInUpConfiguration: SignUpSignInBaseConfiguration) {
        // Brands from the appearance provider are used as given, without the three-item limit. An
        // empty list gives an empty bar. The locale default is used only when the provider or its
        // brand list is null.
        signInUpConfiguration.logoBarItems = this.configuration.appearanceConfigurationProvider?.invoke(
            this.configuration.environment
        )?.associatedBrands?.toTypedArray() ?: defaultLogoBarItems(this.configuration)
    }

    private fun defaultLogoBarItems(config: IdentityConfiguration): Array<AppearanceConfiguration.IntuitBrand> {
        val brands = mutableListOf<AppearanceConfiguration.IntuitBrand>()
        val defaultLocale = Locale.getDefault()
        // Locale equality needs an exact match on language, country, script and variant. So fr_CA
        // does not match Locale.CANADA (en_CA) and gets the two-brand default.
        when {
            (defaultLocale == Locale.US || defaultLocale == Locale.CANADA) -> {
                brands.add(AppearanceConfiguration.IntuitBrand.TurboTax)
                brands.add(AppearanceConfiguration.IntuitBrand.CreditKarma)
                brands.add(AppearanceConfiguration.IntuitBrand.QuickBooks)
                brands.add(AppearanceConfiguration.IntuitBrand.Mailchimp)
            }
            (defaultLocale == Locale.UK) -> {
                brands.add(AppearanceConfiguration.IntuitBrand.QuickBooks)
                brands.add(AppearanceConfiguration.IntuitBrand.Mailchimp)
                brands.add(AppearanceConfiguration.IntuitBrand.CreditKarma)
            }
            else -> {
                brands.add(AppearanceConfiguration.IntuitBrand.QuickBooks)
                brands.add(AppearanceConfiguration.IntuitBrand.Mailchimp)
            }
        }
        // The app's own brand goes first unless it is already listed
        val tokenBrand =
            IntuitAppReference.fromAssetAlias(config.assetAlias.value)?.intuitBrand
        if (tokenBrand != null && !brands.contains(tokenBrand)) {
            brands.add(0, tokenBrand)
        }
        // At most three brands are shown. For a US locale whose app brand is unlisted the result
        // is [app brand, TurboTax, CreditKarma], and QuickBooks and Mailchimp are dropped.
        return brands.take(3).toTypedArray()
    }

    public fun configureAuthorizationResources(resources: List<Authorization.Resource>) {
        Logger.getInstance().logMethod("resources", resources)

        authZController.configure(resources, configuration.authorizationConfiguration)
    }

    internal fun getPrincipalAccounts(): List<PrincipalAccountInput>? {
        val accounts = mutableListOf<PrincipalAccountInput>()
        // Blank realm ids are skipped. The non-proxy account always comes before the proxy one.
        authorizationClient.secureDataInternal.realmId?.takeIf { it.isNotBlank() }
            ?.let {
                accounts.add(
                    PrincipalAccountInput(
                        realmId = it,
                        isProxy = false
                    )
                )
            }
        authorizationClient.secureDataInternal.userContextRealmId?.takeIf { it.isNotBlank() }
            ?.let {
                accounts.add(
                    PrincipalAccountInput(
                        realmId = it,
                        isProxy = true
                    )
                )
            }
        // Gives null, never an empty list, when no realm is known.
        return if (accounts.isNotEmpty()) accounts else null
    }

    /**
     * Null unless both start and end are known. The difference is truncated to whole seconds, so
     * 90,500 ms gives 90. An end before the start gives a negative value.
     */
    internal fun getAccessTokenDuration(): Long? = authorizationClient.secureDataInternal.accessTokenValidEndDateTime?.let {
        authorizationClient.secureDataInternal.accessTokenValidStartDateTime
            ?.let { time -> TimeUnit.SECONDS.convert(it.time - time.time, TimeUnit.MILLISECONDS) }
    }

    /**
     * Same rules as the access token: null if either date is missing, and truncated to whole
     * seconds.
     */
    internal fun getRefreshTokenDuration(): Long? = authorizationClient.secureDataInternal.refreshTokenValidEndDateTime?.let {
        authorizationClient.secureDataInternal.refreshTokenValidStartDateTime
            ?.let { time -> TimeUnit.SECONDS.convert(it.time - time.time, TimeUnit.MILLISECONDS) }
    }

}
