/*
 * Builds environment-specific server addresses and browser URLs for an authentication client. Each
 * getter runs a when over identityEnvironment on every read, so the object holds no mutable state
 * and the same instance always answers for one environment. The URL builders join a private base
 * URL, constructor values (assetId, app group, build info, device identifier) and caller arguments
 * into a query string through android.net.Uri builders. Help links are chosen from the environment
 * or the asset alias, and some get the default locale appended. The companion holds fixed
 * constants and country lists derived once, and a nested enum maps report fields to numeric ids.
 */
package com.intuit.spc.authorization.handshake.internal.configuration

import android.content.Context
import android.net.Uri
import com.intuit.identity.AssetAlias
import com.intuit.identity.IdentityEnvironment
import com.intuit.identity.IntuitAppGroup
import com.intuit.identity.IntuitAppReference
import com.intuit.identity.Logger
import com.intuit.identity.telemetry.data.BuildInfo
import com.intuit.identity.telemetry.data.DeviceIdentifier
import com.intuit.identity.telemetry.data.UniqueIdentifier
import com.intuit.iip.common.getFormattedLocale
import com.intuit.spc.authorization.handshake.internal.AuthorizationClientInternal
import java.net.URL
import java.util.Locale

/**
 * A class to gather properties and other application configurations
 */
internal class ConfigurationUtil(
    val context: Context,
    val identityEnvironment: IdentityEnvironment,
    private val assetAlias: AssetAlias,
    val assetId: String?,
    val intuitAppGroup: IntuitAppGroup? = null,
    private val deviceIdentifier: DeviceIdentifier,
    private val buildInfo: BuildInfo,
    private val customerSupportUrl: URL? = null
) {

    /**
     * Shared constants; only QUICK_BASE_REPORTS_TABLE_ID and the three country lists are visible
     * outside the class.
     */
    companion object {
        private const val PRIVACY_STATEMENT_URL = "https://www.authvendor.example/privacy/statement/"

        private const val REDIRECT_URL = "https://oauth2.authvendor.example/nativeredirect/v1"
        private const val INTUIT_ACCOUNT_LEARN_MORE_URL = "https://accounts-help.authvendor.example/app/authvendor/1995107"

        /**
         * Read through riskProfilingAdapterId and sent as x_rss_adapter_id, but only by builders
         * that also receive a valid risk profiling session id.
         */
        private const val THREAT_METRIX_PROFILING_SESSION_ID_PREFIX = "<THREATMETRIX_ADAPTER_ID>"

        /**
         * threatMetrixOrganizationId returns this value for Production and ProductionTax, and the
         * non-prod value for the two end-to-end environments.
         */
        private const val THREAT_METRIX_ORGANISATION_ID_PROD = "<THREATMETRIX_ORG_ID_PROD>"
        private const val THREAT_METRIX_ORGANISATION_ID_NON_PROD = "<THREATMETRIX_ORG_ID_NON_PROD>"

        private const val SIGN_IN_LEARN_MORE_URL = "https://accounts-help.lc.authvendor.example/questions/1935253"
        private const val INACTIVE_ACCOUNT_HELP_URL = "https://accounts-help.lc.authvendor.example/questions/1617735-your-account-has-been-deactivated-error"
        private const val IDP_HELP_URL_TAX = "https://support.taxapp.authvendor.example/redirect/eidproof"
        
        /**
         * Public, unlike the other constants here, so code outside this class can read it without
         * an instance.
         */
        const val QUICK_BASE_REPORTS_TABLE_ID = "<QUICKBASE_TABLE_ID>"

        /**
        ISO country codes of countries under sanctions.
         */
        private val embargoedCountries = listOf<String>("CU", "IR", "SY", "BY", "ER", "KP", "VE", "MM", "CI", "CG", "CD", "IQ", "LB", "LR", "LY", "SO", "YE", "ZW")

        /**
         * Locale.getISOCountries returns two-letter codes, and filterNot drops each one found in
         * embargoedCountries. The list is computed once, when the companion is initialized, not on
         * each read.
         */
        private val supportedISOCountryCodes = Locale.getISOCountries().filterNot { embargoedCountries.contains(it) }

        /**
         * Both names point to the same filtered list, so SMS and voice calling always offer the
         * same countries.
         */
        val supportedCountriesForSMSMessaging = supportedISOCountryCodes
        val supportedCountriesForVoiceCalling = supportedCountriesForSMSMessaging

        /**
         * A fixed list that does not depend on the filtered list above, so codes added here are
         * not checked against embargoedCountries.
         */
        val defaultSupportedCountryCodes = listOf("AU", "BR", "CA", "FR", "GB", "IE", "MX", "SG", "US", "ZA")
    }

    // MARK: - Redirect url configuration
    /** Returns the redirect URL scheme. */
    val redirectUrlScheme = "intu$assetId"

    /** Returns the authorization server base url. */
    val authorizationServerBaseUrl: String
        get() = when (identityEnvironment) {
            // End To End Environment
            IdentityEnvironment.EndToEnd -> "https://oauth-e2e.platform.authvendor.example/"
            // Production Environment
            IdentityEnvironment.Production -> "https://oauth.platform.authvendor.example/"

            // Tax environments get their own hosts here. Several other getters group each tax
            // environment with its non-tax partner and share one host.
            IdentityEnvironment.ProductionTax -> "https://oauth-tax.platform.authvendor.example/"
            IdentityEnvironment.EndToEndTax -> "https://oauth-tax-e2e.platform.authvendor.example/"
        }

    /** Returns the access server base url. */
    val accessServerBaseUrl: String
        get() = when (identityEnvironment) {
            // End To End Environment
            IdentityEnvironment.EndToEnd -> "https://access-e2e.platform.authvendor.example/"
            // Production Environment
            IdentityEnvironment.Production -> "https://access.platform.authvendor.example/"
            // As in authorizationServerBaseUrl, each of the four environments maps to a distinct
            // host.
            IdentityEnvironment.ProductionTax -> "https://access-tax.platform.authvendor.example/"
            IdentityEnvironment.EndToEndTax -> "https://access-tax-e2e.platform.authvendor.example/"
        }

    /** Returns the identity server base url. */
    val identityServerBaseUrl: String
        get() = when (identityEnvironment) {
            // End To End Environment
            IdentityEnvironment.EndToEnd, IdentityEnvironment.EndToEndTax -> "https://identity-e2e.api.authvendor.example/"
            // Production Environment
            IdentityEnvironment.Production, IdentityEnvironment.ProductionTax -> "https://identity.api.authvendor.example/"
        }

    /** Returns the identity internal server base url. */
    val identityInternalServerBaseUrl: String
        get() = when (identityEnvironment) {
            // End To End Environment
            IdentityEnvironment.EndToEnd, IdentityEnvironment.EndToEndTax -> "https://identityinternal-e2e.api.authvendor.example/"
            // Production Environment
            IdentityEnvironment.Production, IdentityEnvironment.ProductionTax -> "https://identityinternal.api.authvendor.example/"
        }

    /** Returns the identity graphql server base url. */
    val identityGraphQLServerBaseUrl: String
        get() = when (identityEnvironment) {
            // End To End Environment
            IdentityEnvironment.EndToEnd, IdentityEnvironment.EndToEndTax -> "https://accounts-e2e.authvendor.example/graphql"
            // Production Environment
            IdentityEnvironment.Production, IdentityEnvironment.ProductionTax -> "https://accounts.authvendor.example/graphql"
        }

    /** Returns the identity native SIO server base url. */
    val identityNativeSIOServerBaseUrl: String
        get() = when (identityEnvironment) {
            // End To End Environment
            IdentityEnvironment.EndToEnd, IdentityEnvironment.EndToEndTax -> "https://identity-e2e.api.authvendor.example/signin/graphql"
            // Production Environment
            IdentityEnvironment.Production, IdentityEnvironment.ProductionTax -> "https://identity.api.authvendor.example/signin/graphql"
        }

    /** Returns the identity credential graphql server base url. */
    val credentialGraphQLServerBaseUrl: String
        get() = when (identityEnvironment) {
            // End To End Environment
            IdentityEnvironment.EndToEnd, IdentityEnvironment.EndToEndTax -> "https://identity-e2e.api.authvendor.example/v1/digital-identity/graphql"
            // Production Environment
            IdentityEnvironment.Production, IdentityEnvironment.ProductionTax -> "https://identity.api.authvendor.example/v1/digital-identity/graphql"
        }

    /** Returns the identity graphql server base url. */
    val profileGraphQLServerBaseUrl: String
        get() = when (identityEnvironment) {
            // End To End Environment
            IdentityEnvironment.EndToEnd, IdentityEnvironment.EndToEndTax -> "https://identity-e2e.api.authvendor.example/v2/graphql"
            // Production Environment
            IdentityEnvironment.Production, IdentityEnvironment.ProductionTax -> "https://identity.api.authvendor.example/v2/graphql"
        }

    /** Returns the account info URL. */
    val accountInfoUrl: String
        get() = when (identityEnvironment) {
            // End To End Environment
            IdentityEnvironment.EndToEnd -> "https://accounts-e2e.authvendor.example/app/account-manager"
            // Production Environment
            IdentityEnvironment.Production -> "https://accounts.authvendor.example/app/account-manager"
            // Tax environments have their own account manager host; EndToEndTax is the tax host
            // with the e2e suffix.
            IdentityEnvironment.ProductionTax -> "https://accounts-tax.authvendor.example/app/account-manager"
            IdentityEnvironment.EndToEndTax -> "https://accounts-tax-e2e.authvendor.example/app/account-manager"
        }

    /**
     * This fixed https redirect is exposed as a property, but the URL builders below compose their
     * redirect_uri with a custom scheme built from the asset id.
     */
    val redirectUrl = REDIRECT_URL
    val privacyStatementUrl = PRIVACY_STATEMENT_URL
    val intuitAccountLearnMoreLink = INTUIT_ACCOUNT_LEARN_MORE_URL

    /** Returns the sign-in captcha URL. */
    val signInCaptchaUrl: String
        get() = when (identityEnvironment) {
            // End To End Environment
            IdentityEnvironment.EndToEnd -> "https://accounts-e2e.authvendor.example/recaptcha-native.html"
            // Production Environment
            IdentityEnvironment.Production -> "https://accounts.authvendor.example/recaptcha-native.html"

            // Captcha pages follow the same four-way host split as accountInfoUrl.
            IdentityEnvironment.ProductionTax -> "https://accounts-tax.authvendor.example/recaptcha-native.html"
            IdentityEnvironment.EndToEndTax -> "https://accounts-tax-e2e.authvendor.example/recaptcha-native.html"
        }

    /**
     * Exposed as a property so callers and the builders below read the same adapter id.
     */
    val riskProfilingAdapterId = THREAT_METRIX_PROFILING_SESSION_ID_PREFIX

    /** Returns the remote logging base url. */
    val remoteLoggingServerBaseUrl: String
        get() = when (identityEnvironment) {
            // End To End Environment
            IdentityEnvironment.EndToEnd, IdentityEnvironment.EndToEndTax -> "https://logging-e2e.api.authvendor.example/"
            // Production Environment
            IdentityEnvironment.Production, IdentityEnvironment.ProductionTax -> "https://logging.api.authvendor.example/"
        }

    /** Returns the CDN URL. */
    val configurationServerBaseUrl: String
        get() = when (identityEnvironment) {
            // End To End Environment
            IdentityEnvironment.EndToEnd, IdentityEnvironment.EndToEndTax -> "https://authclient-e2e.config-cdn.a.authvendor.example/"
            // Production Environment
            IdentityEnvironment.Production, IdentityEnvironment.ProductionTax -> "https://authclient.config-cdn.a.authvendor.example/"
        }

    /**
     * Private; only getAccountRecoveryUrl reads it, where it is parsed and split into scheme,
     * authority and path.
     */
    private val accountRecoveryBaseUrl: String
        get() = when (identityEnvironment) {
            // End To End Environment
            IdentityEnvironment.EndToEnd -> "https://accounts-e2e.authvendor.example/account-recovery-oauth.html"
            // Production Environment
            IdentityEnvironment.Production -> "https://accounts.authvendor.example/account-recovery-oauth.html"
            IdentityEnvironment.ProductionTax -> "https://accounts-tax.authvendor.example/account-recovery-oauth.html"
            IdentityEnvironment.EndToEndTax -> "https://accounts-tax-e2e.authvendor.example/account-recovery-oauth.html"
        }

    /**
     * Private; it is the base of both getPartnerSignInUrl and getReverseHydrationUrl, so changing
     * it changes both flows.
     */
    private val partnerSignInBaseUrl: String
        get() = when (identityEnvironment) {
            // End To End Environment
            IdentityEnvironment.EndToEnd -> "https://accounts-e2e.authvendor.example/app/sign-in"
            // Production Environment
            IdentityEnvironment.Production -> "https://accounts.authvendor.example/app/sign-in"
            IdentityEnvironment.ProductionTax -> "https://accounts-tax.authvendor.example/app/sign-in"
            IdentityEnvironment.EndToEndTax -> "https://accounts-tax-e2e.authvendor.example/app/sign-in"
        }

    /** Returns the identity credentials server base url. */
    val credentialsServerBaseUrl: String
        get() = when (identityEnvironment) {
            // End To End Environment
            IdentityEnvironment.EndToEnd -> "https://identity-authn-credential-e2e.api.authvendor.example/"
            // Production Environment
            IdentityEnvironment.Production -> "https://identity-authn-credential.api.authvendor.example/"
            // Unlike factorsServerBaseUrl, the credentials host differs for each of the four
            // environments.
            IdentityEnvironment.ProductionTax -> "https://identity-authn-credential-tax.api.authvendor.example/"
            IdentityEnvironment.EndToEndTax -> "https://identity-authn-credential-tax-e2e.api.authvendor.example/"
        }

    /** Returns the identity factors server base url. */
    val factorsServerBaseUrl: String
        get() = when (identityEnvironment) {
            // End To End Environment
            IdentityEnvironment.EndToEnd, IdentityEnvironment.EndToEndTax -> "https://identity-e2e.api.authvendor.example/factors/"
            // Production Environment
            IdentityEnvironment.Production, IdentityEnvironment.ProductionTax -> "https://identity.api.authvendor.example/factors/"
        }

    /** Returns the identity federation server base url. */
    val federationServerBaseUrl: String
        get() = when (identityEnvironment) {
            // End To End Environment
            IdentityEnvironment.EndToEnd, IdentityEnvironment.EndToEndTax -> "https://identity-e2e.api.authvendor.example/"
            // Production Environment
            IdentityEnvironment.Production, IdentityEnvironment.ProductionTax -> "https://identity.api.authvendor.example/"
        }

    /** Returns the authZ server base url. */
    val authZServerBaseUrl: String
        get() = when (identityEnvironment) {
            // End To End Environment
            IdentityEnvironment.EndToEnd, IdentityEnvironment.EndToEndTax -> "https://authz-decision-e2e.api.authvendor.example/"
            // Production Environment
            IdentityEnvironment.Production, IdentityEnvironment.ProductionTax -> "https://authz-decision.api.authvendor.example/"
        }

    /** Returns the consent server base url. */
    val consentServerBaseUrl: String
        get() = when (identityEnvironment) {
            // End To End Environment
            IdentityEnvironment.EndToEnd, IdentityEnvironment.EndToEndTax -> "https://consent-e2e.platform.authvendor.example/"
            // Production Environment
            IdentityEnvironment.Production, IdentityEnvironment.ProductionTax -> "https://consent.platform.authvendor.example/"
        }

    /** Returns the idProofing server base url. */
    val idProofingServerBaseUrl: String
        get() = when (identityEnvironment) {
            // Both end-to-end environments share one host, and both production environments share
            // another.
            IdentityEnvironment.EndToEnd, IdentityEnvironment.EndToEndTax -> "https://identity-e2e.api.authvendor.example/idproofing/"
            IdentityEnvironment.Production, IdentityEnvironment.ProductionTax -> "https://identity.api.authvendor.example/idproofing/"
        }

    /** Returns the threat matrix organisation id. */
    val threatMetrixOrganizationId: String
        get() = when (identityEnvironment) {
            // Because the when is an expression over the enum, a new IdentityEnvironment value
            // will not compile until it is given an organisation id here.
            IdentityEnvironment.EndToEnd, IdentityEnvironment.EndToEndTax -> THREAT_METRIX_ORGANISATION_ID_NON_PROD
            IdentityEnvironment.Production, IdentityEnvironment.ProductionTax -> THREAT_METRIX_ORGANISATION_ID_PROD

        }

    /**
     * The offering id is compared ignoring case. For example, "intuit.QBSHARED.brivador.android"
     * gives ONE_WEEK, and any other offering id gives TWO_MINUTES.
     */
    fun getDefaultApplicationLockDuration(offeringId: String): AuthorizationClientInternal.LockDuration =
        if (offeringId.equals("Intuit.qbshared.brivador.android", true)) {
            AuthorizationClientInternal.LockDuration.ONE_WEEK
        } else {
            AuthorizationClientInternal.LockDuration.TWO_MINUTES
        }

    /**
     * Builds the account recovery URL. Offering and library version are always sent, optional
     * flags are sent only when true, and the OAuth parameters are sent only when a client id is
     * present.
     */
    fun getAccountRecoveryUrl(
        offeringId: String,
        userId: String?,
        namespaceId: String?,
        clientId: String?,
        riskProfilingSessionId: String?,
        scope: String?,
        state: String?,
        skipStartScreen: Boolean,
        startWithPii: Boolean,
        identifierFirst: Boolean,
        flowIdentifier: String?,
    ): String {
        // Rebuilding from scheme, authority and path means any query or fragment on the base URL
        // is dropped before the parameters are appended.
        val uri = Uri.parse(accountRecoveryBaseUrl)
        val builder = Uri.Builder()
            .scheme(uri.scheme)
            .authority(uri.authority)
            .path(uri.path)
        // These two parameters come first and are sent on every call, whatever the optional
        // arguments are.
        builder.appendQueryParameter("offering_id", offeringId)
        builder.appendQueryParameter("identity_library_version", buildInfo.libraryVersionName)

        // flow_id is omitted for both null and empty identifiers.
        if (!flowIdentifier.isNullOrEmpty()) {
            builder.appendQueryParameter("flow_id", flowIdentifier)
        }

        // This flag and the two below are appended only when true. A false value leaves the
        // parameter out rather than sending "false".
        if (skipStartScreen) {
            builder.appendQueryParameter("skip_arstart", "true")
        }

        if (startWithPii) {
            builder.appendQueryParameter("iux_start_with_pii", "true")
        }

        if (identifierFirst) {
            builder.appendQueryParameter("iux_identifier_first", "true")
        }

        // namespaceId is sent here as namespace_id, while getReverseHydrationUrl sends the same
        // argument as tenant_id.
        if (namespaceId.validString()) {
            builder.appendQueryParameter("namespace_id", namespaceId)
        }

        if (userId.validString()) {
            builder.appendQueryParameter("username", userId)
        }

        // Everything in this block depends on clientId, so scope, state, redirect_uri and the risk
        // parameters are all omitted when clientId is null or empty, even if they were passed.
        if (clientId.validString()) {
            builder.appendQueryParameter("response_type", "code")
            builder.appendQueryParameter("client_id", clientId)
            if (scope.validString()) {
                builder.appendQueryParameter("scope", scope)
            }
            if (state.validString()) {
                builder.appendQueryParameter("state", state)
            }
            // With assetId "123" the redirect scheme is intu123. With a null or empty assetId it
            // falls back to https; the host and path stay fixed either way.
            builder.appendQueryParameter(
                "redirect_uri",
                if (!assetId.isNullOrEmpty()) {
                    "intu${assetId}"
                } else {
                    "https"
                } + "://oauth2.authvendor.example/nativeredirect/v1"
            )
            // The adapter id is sent only together with a valid session id, so the two parameters
            // always appear as a pair.
            if (riskProfilingSessionId.validString()) {
                builder.appendQueryParameter("x_rss_adapter_id", riskProfilingAdapterId)
                builder.appendQueryParameter("x_rss_session_id", riskProfilingSessionId)
            }
        }

        // The Uri.Builder encodes each key and value as it appends them, so the returned string is
        // already query-encoded.
        return builder.build().toString()
    }

    /**
     * Picks the identity proofing help link for the current environment.
     */
    fun getIDPHelpUrl(): String {
        // Both tax environments get the fixed tax help URL. Every other environment delegates to
        // getSignInHelpUrl, which may in turn return customerSupportUrl.
        return when (identityEnvironment) {
            IdentityEnvironment.ProductionTax, IdentityEnvironment.EndToEndTax -> IDP_HELP_URL_TAX
            else -> getSignInHelpUrl()
        }
    }

    /**
     * Returns the sign-in help URL: a configured customerSupportUrl wins, otherwise the URL is
     * chosen from the app mapped from the asset alias.
     */
    fun getSignInHelpUrl(): String {
        // If specified use this URL
        if (customerSupportUrl != null) return customerSupportUrl.toString()

        // fromAssetAlias may return null, and null shares the first branch. Since the when is an
        // expression, every IntuitAppReference value needs a branch, so adding a value requires a
        // change here.
        return when (IntuitAppReference.fromAssetAlias(assetAlias.value)) {
            IntuitAppReference.TurboTaxUnitedStates, IntuitAppReference.CreditKarma,
            IntuitAppReference.ExpertPlatform, IntuitAppReference.IntuitInsight,
            null, IntuitAppReference.ExampleApp, IntuitAppReference.Testing, IntuitAppReference.OneIntuitReferenceApp -> {
                "https://help.authvendor.example/taxapp-support/en-us/help-article/account-management/request-access-account/L7seKHgT3_US_en_US"
            }
            // Locale equality compares language, country and variant, so only a default of exactly
            // fr_CA gets the French page; for example, plain "fr" falls to the English one.
            IntuitAppReference.TurboTaxCanada -> {
                if (Locale.getDefault() == Locale.CANADA_FRENCH) {
                    "https://taxapp-fr.community.authvendor.example/taxapp-support/fr-ca/help-article/access-and-permissions/demande-recuperation-compte/L0swFVHie_CA_fr_CA"
                } else {
                    "https://help.authvendor.example/taxapp-support/en-us/help-article/account-management/request-access-account/L7seKHgT3_US_en_US"
                }
            }
            // All of these apps share one help URL that does not depend on the locale.
            IntuitAppReference.QuickBooksAccounting, IntuitAppReference.QuickBooksSelfEmployed,
            IntuitAppReference.QuickBooksWorkforce, IntuitAppReference.QuickBooksGoPayment,
            IntuitAppReference.QuickBooksMoney -> {
                "https://booksapp.authvendor.example/learn-support/en-us/help-article/account-management/get-help-sign-online-account/L389eWYin_US_en_US"
            }
        }
    }

    /**
     * Example: offering "abc" gives INACTIVE_ACCOUNT_HELP_URL followed by ?offering_id=abc and
     * then &locale= with the default locale's formatted form.
     */
    fun getInactiveAccountHelpLink(offeringId: String): String {
        return configureHelpLink(INACTIVE_ACCOUNT_HELP_URL, offeringId)
    }

    /**
     * The order matters: the offering id must be added first because it opens the query with "?",
     * and appendLocale then continues it with "&".
     */
    private fun configureHelpLink(helpLinkUrl: String, offeringId: String): String {
        return appendLocale(appendOfferingAsFirstParam(helpLinkUrl, offeringId))
    }

    /**
     * Plain string concatenation, so offeringId is inserted as is, without URL encoding. The url
     * passed in must not already carry a query.
     */
    private fun appendOfferingAsFirstParam(url: String, offeringId: String): String {
        return "$url?offering_id=$offeringId"
    }

    /**
     * Always joins with "&", so the url passed in must already contain a query string. Both
     * callers shown here meet that.
     */
    private fun appendLocale(url: String): String {
        val locale = Locale.getDefault()
        return "$url&locale=${locale.getFormattedLocale()}"
    }

    /**
     * Delegates to getPartnerSignInUrl with the fixed partner id "google", sign-up allowed and no
     * extra parameters.
     */
    suspend fun getGoogleSignInUrl(
        offeringId: String?,
        clientId: String?,
        scopes: Collection<String>?,
        stateToken: String?,
        riskProfilingSessionId: String?,
        uniqueIdentifier: UniqueIdentifier
    ): String =
        getPartnerSignInUrl(
            "google",
            offeringId,
            clientId,
            scopes,
            stateToken,
            riskProfilingSessionId,
            uniqueIdentifier = uniqueIdentifier
        )


    /**
     * Delegates to getPartnerSignInUrl with the fixed partner id "eiam_hire", keeping the defaults
     * for sign-up and extra parameters.
     */
    suspend fun getIntuitWorkforceSignInUrl(
        offeringId: String?,
        clientId: String?,
        scopes: Collection<String>?,
        stateToken: String?,
        riskProfilingSessionId: String?,
        uniqueIdentifier: UniqueIdentifier,
    ): String =
        getPartnerSignInUrl(
            "eiam_hire",
            offeringId,
            clientId,
            scopes,
            stateToken,
            riskProfilingSessionId,
            uniqueIdentifier = uniqueIdentifier
        )

    /**
     * Builds the partner sign-in URL. It reads the device id and the unique identifier on each
     * call, appends the fixed and caller-supplied parameters in order, logs the result through
     * logSensitive and returns it.
     */
    suspend fun getPartnerSignInUrl(
        partnerId: String?,
        offeringId: String?,
        clientId: String?,
        scopes: Collection<String>?,
        stateToken: String?,
        riskProfilingSessionId: String?,
        allowSignUp: Boolean = true,
        extraParameters: Map<String, String> = emptyMap(),
        uniqueIdentifier: UniqueIdentifier
    ): String {
        // buildUpon keeps the base URL as it is, and each parameter below is appended in the order
        // written.
        val uriBuilder = Uri.parse(partnerSignInBaseUrl).buildUpon()
        uriBuilder.appendQueryParameter("response_type", "code")
        uriBuilder.appendQueryParameter("identity_provider", partnerId)
        uriBuilder.appendQueryParameter("client_id", clientId)
        // The device id is fetched on every call and not cached, so each URL carries the value
        // current at build time.
        val deviceId = deviceIdentifier.get()
        uriBuilder.appendQueryParameter("intuit_deviceid", deviceId)
        val ivid = uniqueIdentifier.get()
        uriBuilder.appendQueryParameter("ivid", ivid)
        uriBuilder.appendQueryParameter("identity_library_version", buildInfo.libraryVersionName)
        // The scopes are joined with single spaces; for example, ["openid", "profile"] becomes
        // "openid profile". A null collection omits the parameter, while an empty collection sends
        // an empty scope.
        scopes?.let {
            uriBuilder.appendQueryParameter("scope", it.joinToString(" "))
        }
        // state is appended without a validity check, unlike in getAccountRecoveryUrl, where it is
        // sent only with a valid client id.
        uriBuilder.appendQueryParameter("state", stateToken)
        // Uses redirectUrlScheme, which is fixed when the object is built from assetId, rather
        // than the empty-assetId fallback used in getAccountRecoveryUrl.
        uriBuilder.appendQueryParameter(
            "redirect_uri",
            "$redirectUrlScheme://oauth2.authvendor.example/nativeredirect/v1"
        )
        // The app group is sent only when one was supplied to the constructor.
        if (intuitAppGroup != null) {
            uriBuilder.appendQueryParameter("app_group", intuitAppGroup.text)
        }
        uriBuilder.appendQueryParameter("app_platform", "Android")
        // Platform and single sign-on values are fixed for every partner sign-in.
        uriBuilder.appendQueryParameter("single_sign_on", "false")
        // The offering id is sent under the asset_alias key here, not as offering_id.
        uriBuilder.appendQueryParameter("asset_alias", offeringId)
        uriBuilder.appendQueryParameter("locale", Locale.getDefault().getFormattedLocale())
        // Same pairing rule as in account recovery: the adapter id is sent only with a valid
        // session id.
        if (riskProfilingSessionId.validString()) {
            uriBuilder.appendQueryParameter("x_rss_adapter_id", riskProfilingAdapterId)
            uriBuilder.appendQueryParameter("x_rss_session_id", riskProfilingSessionId)
        }

        // Only an explicit false adds this parameter; the default true leaves it out.
        if (!allowSignUp) {
            uriBuilder.appendQueryParameter("offer_option_to_sign_up", "false")
        }
        // Extra parameters are appended last. appendQueryParameter adds rather than replaces, so a
        // key that repeats a fixed one appears twice in the URL.
        for ((key, value) in extraParameters) {
            uriBuilder.appendQueryParameter(key, value)
        }

        val signInUrl = uriBuilder.build().toString()
        // The full URL is logged, including the state token and the device identifiers.
        Logger.getInstance().logSensitive("Partner sign in URL: $signInUrl")
        return signInUrl
    }

    /**
     * Builds the reverse-hydration URL on the partner sign-in base. It adds the session and
     * multi-factor flags, then appends the locale after building.
     */
    fun getReverseHydrationUrl(
        clientId: String?,
        namespaceId: String?,
        offeringId: String,
        scopes: Collection<String>?,
        stateToken: String,
        riskProfilingSessionId: String?,
    ): String {
        // Shares its base with getPartnerSignInUrl, but appends redirect_uri first and sends a
        // different parameter set.
        val uriBuilder = Uri.parse(partnerSignInBaseUrl).buildUpon()
        uriBuilder.appendQueryParameter(
            "redirect_uri",
            "$redirectUrlScheme://oauth2.authvendor.example/nativeredirect/v1"
        )
        uriBuilder.appendQueryParameter("response_type", "code")
        // Unlike getPartnerSignInUrl, the client id is left out when it is null or empty.
        if (clientId.validString()) {
            uriBuilder.appendQueryParameter("client_id", clientId)
        }
        if (namespaceId.validString()) {
            uriBuilder.appendQueryParameter("tenant_id", namespaceId)
        }
        // These two flags are fixed and are sent on every reverse-hydration URL.
        uriBuilder.appendQueryParameter("iux_sso_mfa", "true")
        uriBuilder.appendQueryParameter("redirect_no_session_found", "true")
        uriBuilder.appendQueryParameter("asset_alias", offeringId)
        uriBuilder.appendQueryParameter("identity_library_version", buildInfo.libraryVersionName)
        scopes?.let {
            uriBuilder.appendQueryParameter("scope", it.joinToString(" "))
        }
        // stateToken is non-nullable here, so a state value is always present.
        uriBuilder.appendQueryParameter("state", stateToken)
        // Same pairing rule as in the other builders: the adapter id is sent only with a valid
        // session id.
        if (riskProfilingSessionId.validString()) {
            uriBuilder.appendQueryParameter("x_rss_adapter_id", riskProfilingAdapterId)
            uriBuilder.appendQueryParameter("x_rss_session_id", riskProfilingSessionId)
        }
        // The app group is optional, as in getPartnerSignInUrl.
        if (intuitAppGroup != null) {
            uriBuilder.appendQueryParameter("app_group", intuitAppGroup.text)
        }
        // The locale is added after build, outside the Builder, so it is not encoded by it. The
        // "&" join is correct because the built URL always already has query parameters.
        val signInUrl = uriBuilder.build().toString()
        return appendLocale(signInUrl)
    }

    /**
     * True for any non-null, non-empty string. For example, "" and null give false, while " "
     * gives true, so whitespace-only values are still sent.
     */
    private fun String?.validString(): Boolean = this.isNullOrEmpty().not()

    /**
     * Each constant carries an explicit field id instead of relying on its ordinal, so reordering
     * or inserting constants leaves the ids unchanged.
     */
    enum class QuickBaseReportsTableFieldIds(val fieldId: Int) {
        // The ids are not consecutive, so a new constant must be given its id explicitly rather
        // than assumed to follow the last one.
        MESSAGE(6),
        USERNAME(7),
        USER_ID_PSEUDONYM(8),
        SYSTEM_VERSION(9),
        LIBRARY_MARKETING_VERSION(10),
        LIBRARY_BUILD_VERSION(11),
        HARDWARE_MODEL_IDENTIFIER(13),
        LATEST_FIDO_LOG(17),
        FIDO_ONE_LOG(18),
        FIDO_TWO_LOG(19),
        FIDO_THREE_LOG(20),
        AUTH_CLIENT_LOG(21),
        APP_MARKETING_VERSION(22),
        APP_BUILD_VERSION(23),
        APP_NAME(24),
        IDENTITY_ENVIRONMENT(25),
        PLATFORM(27)
    }
}
