package com.intuit.identity

import android.content.Context
import com.intuit.authz.AuthZController
import com.intuit.authz.http.AuthZService
import com.intuit.identity.auth.AuthenticationController
import com.intuit.identity.error.ErrorHandler
import com.intuit.identity.error.IdentityErrorHandler
import com.intuit.identity.feature.federation.http.IntuitBaggage
import com.intuit.identity.feature.hydration.HydrationFeature
import com.intuit.identity.feature.sio.SIOFeature
import com.intuit.identity.feature.sio.http.AuthResult
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithPasswordRequest
import com.intuit.identity.feature.sio.http.graphql.models.common.Intent
import com.intuit.identity.feature.stepup.http.AuthenticationSessionService
import com.intuit.identity.http.HttpServices
import com.intuit.identity.http.IdentityNetworkClient
import com.intuit.identity.http.interceptors.captcha.CaptchaProvider
import com.intuit.identity.internal.signinup.signin.model.AuthenticationResult
import com.intuit.identity.oauth.OAuthClient
import com.intuit.identity.telemetry.data.DeviceIdentifier
import com.intuit.networking.remediation.RemediationController
import com.intuit.spc.authorization.handshake.internal.configuration.ConfigurationUtil
import com.intuit.spc.authorization.handshake.internal.http.RiskProfiler
import com.intuit.spc.authorization.handshake.internal.http.RiskProfilerCallingContext
import com.intuit.spc.authorization.handshake.internal.security.SecureData

/**
 * Most collaborators arrive as Lazy, so each one is created on the first read of its matching
 * property rather than at construction; reading any of those properties can trigger that creation.
 */
class IdentityClient internal constructor(
  private val context: Context,
  private val configuration: IdentityConfiguration,
  private val authorizationClient: AuthorizationClient,
  private val deviceIdentifier: DeviceIdentifier,
  private val captchaProviderLazy: Lazy<CaptchaProvider>,
  private val authZControllerLazy: Lazy<AuthZController>,
  private val authenticationControllerLazy: Lazy<AuthenticationController>,
  private val remediationControllerLazy: Lazy<RemediationController>,
  private val identityNetworkClientLazy: Lazy<IdentityNetworkClient>,
  private val httpServicesLazy: Lazy<HttpServices>,
  private val authenticationSessionServiceLazy: Lazy<AuthenticationSessionService>,
  private val hydrationFeatureLazy: Lazy<HydrationFeature>,
  private val authZServiceLazy: Lazy<AuthZService>,
  private val sioFeatureLazy: Lazy<SIOFeature>
) {
  private val captchaProvider: CaptchaProvider
    get() = captchaProviderLazy.value

  internal val authZController: AuthZController
    get() = authZControllerLazy.value

  internal val authenticationController: AuthenticationController
    get() = authenticationControllerLazy.value

  /**
   * These values are read through authorizationClient on every access and are not cached in this
   * class.
   */
  internal val secureData: SecureData
    get() = authorizationClient.secureDataInternal

  internal val riskProfiler: RiskProfiler
    get() = authorizationClient.riskProfiler

  internal val configurationUtil: ConfigurationUtil
    get() = authorizationClient.configurationUtilInternal

  internal val remediationController: RemediationController
    get() = remediationControllerLazy.value

  private val identityNetworkClient: IdentityNetworkClient
    get() = identityNetworkClientLazy.value

  private val httpServices: HttpServices
    get() = httpServicesLazy.value

  /**
   * A new IdentityErrorHandler is built on every read of this property, so callers that need the
   * same handler twice should keep it in a local.
   */
  private val errorHandler: ErrorHandler
    get() = IdentityErrorHandler(context)

  internal val oAuthClient: OAuthClient
    get() = authorizationClient.oAuthClient

  internal val authenticationSessionService: AuthenticationSessionService
    get() = authenticationSessionServiceLazy.value

  internal val hydrationFeature: HydrationFeature
    get() = hydrationFeatureLazy.value

  internal val authZService: AuthZService
    get() = authZServiceLazy.value

  internal val sioFeature: SIOFeature
    get() = sioFeatureLazy.value

  private val federationServiceAPIVersion: IdentityConfiguration.TestingConfiguration.FederationServiceAPIVersion
    get() = configuration.testingConfiguration.federationServiceAPIVersion

  /**
   * Starts as null, so the password continuation sends no baggage until a value is assigned here;
   * startAuthentication never passes baggage at all.
   */
  private var intuitBaggage: IntuitBaggage? = null

  /**
   * Builds the same sign-in input as startAuthentication, and also forwards useClientCredentials
   * and the stored baggage. With no intended security category the intent falls back to Orange,
   * and null scopes are sent as an empty list.
   */
  internal suspend fun continueAuthenticationWithPassword(
    password: String,
    username: String? = null,
    optionId: String?,
    useClientCredentials: Boolean
  ): AuthResult {
    // The risk context is the session id returned by the risk profiler for the SIO_PASSWORD
    // calling context, the same context startAuthentication uses.
    return sioFeature.continueAuthenticationWithPassword(
      input = SignInWithPasswordRequest.SignInWithPasswordInput(
        username = username,
        password = password,
        optionId = optionId,
        intentInput = Intent(
          applicationGroup = configuration.resolvedIntuitAppGroup.text,
          applicationId = configuration.assetAlias.value,
          intuitIntent = configuration.intendedSecurityCategory?.text ?: SecurityCategory.Orange.text,
          scopes = configuration.scopes ?: emptyList(),
          redirectUri = authorizationClient.configurationUtilInternal.redirectUrl,
          principalAccounts = principalAccounts
        ),
        // Sign-in tenants of the app's asset alias, falling back to the Intuit customer tenant
        tenants = IntuitAppReference.fromAssetAlias(configuration.assetAlias.value)
          ?.identityTenantsSignIn?.map { it.namespaceId }
          ?: listOf(IdentityTenant.IntuitCustomer.namespaceId),
        riskContext = authorizationClient.riskProfiler
          .getCachedOrDoProfile(RiskProfilerCallingContext.SIO_PASSWORD).sessionId,
        clientCapabilitySet = clientCapabilitySet,
        clientSecret = oAuthClient.getClientIdAndSecret().clientSecret,
        deviceId = deviceIdentifier.get()
      ),
      useClientCredentials = useClientCredentials,
      baggage = intuitBaggage
    )
  }

  /**
   * Username and password are nullable and are passed into the request exactly as given, so the
   * service receives whatever credentials the caller supplies, including none.
   */
  internal suspend fun startAuthentication(
    username: String?,
    password: String?,
    optionId: String? = null
  ): AuthenticationResult {
    return sioFeature.startAuthentication(
      input = SignInWithPasswordRequest.SignInWithPasswordInput(
        username = username,
        password = password,
        optionId = optionId,
        intentInput = Intent(
          applicationGroup = configuration.resolvedIntuitAppGroup.text,
          applicationId = configuration.assetAlias.value,
          intuitIntent = configuration.intendedSecurityCategory?.text ?: SecurityCategory.Orange.text,
          scopes = configuration.scopes ?: emptyList(),
          redirectUri = authorizationClient.configurationUtilInternal.redirectUrl,
          principalAccounts = principalAccounts
        ),
        // Sign-in tenants of the app's asset alias, falling back to the Intuit customer tenant
        tenants = IntuitAppReference.fromAssetAlias(configuration.assetAlias.value)
          ?.identityTenantsSignIn?.map { it.namespaceId }
          ?: listOf(IdentityTenant.IntuitCustomer.namespaceId),
        riskContext = authorizationClient.riskProfiler
          .getCachedOrDoProfile(RiskProfilerCallingContext.SIO_PASSWORD).sessionId,
        clientCapabilitySet = clientCapabilitySet,
        clientSecret = oAuthClient.getClientIdAndSecret().clientSecret,
        deviceId = deviceIdentifier.get()
      )
    )
  }

  companion object {
    private lateinit var appToken: AppToken

    /**
     * Throws IntuitIdentityException until appToken has been assigned, because reading an unset
     * lateinit would otherwise fail with a less descriptive error.
     */
    fun getAppToken(): AppToken = if (::appToken.isInitialized) {
      appToken
    } else {
      throw IntuitIdentityException(message = "startAppSession() not called yet")
    }
  }
}
