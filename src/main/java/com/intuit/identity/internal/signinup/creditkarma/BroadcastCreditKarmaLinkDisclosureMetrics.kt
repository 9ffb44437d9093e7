/*
 * Reports telemetry for an account-link disclosure screen shown during sign-in with an identity
 * provider. A shared attribute map is built once from the constructor arguments, and each screen
 * event merges its own action-specific attributes with that map before broadcasting. Every event
 * name takes the form "<account link disclosure>:<action>", where the action is viewed, abandoned
 * or selected.
 */
package com.intuit.identity.internal.signinup.creditkarma

import com.intuit.identity.IdentityClient
import com.intuit.identity.feature.federation.http.IntuitBaggage
import com.intuit.identity.feature.federation.http.RequestFederationAccessTokenResponse
import com.intuit.identity.telemetry.metrics.MetricEventBroadcaster
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsEventName

internal class BroadcastCreditKarmaLinkDisclosureMetrics(
  private val metricsEventBroadcaster: MetricEventBroadcaster,
  identityProvider: String,
  intuitBaggage: IntuitBaggage?,
  intentFeatureName: String,
  nextStepAction: RequestFederationAccessTokenResponse.NextStep.Action,
  initiationContext: String,
  private val accountLinkRequired: Boolean,
  private val identityClient: IdentityClient,
) : IdentityLinkDisclosureMetrics {
  private val eventProvider = "IdentityProviderAccountLinkDisclosure"
  private val signInFlow = "signInWithIdentityProvider"
  private val scopeArea = "account_sign_in"
  /**
   * Converts the federation next-step action into a lowercase snake-case string. Because this when
   * expression has no else branch, any new Action constant must be mapped here before the code
   * compiles.
   */
  private val nextStepActionValue = when (nextStepAction) {
    RequestFederationAccessTokenResponse.NextStep.Action.NONE -> "none"
    RequestFederationAccessTokenResponse.NextStep.Action.STEP_UP -> "step_up"
    RequestFederationAccessTokenResponse.NextStep.Action.SIGN_IN -> "sign_in"
    RequestFederationAccessTokenResponse.NextStep.Action.SIGN_UP -> "sign_up"
  }
  /**
   * The feature name is lowercased inside a fixed prefix, so an intentFeatureName of "SignIn"
   * produces "identity_provider|signin".
   */
  private val expType = "identity_provider|${intentFeatureName.lowercase()}"
  /**
   * This is a getter, but it is only read inside init, so the events report the API version that
   * was configured when the instance was created.
   */
  private val federationServiceAPIVersion get() = identityClient.configuration.testingConfiguration.federationServiceAPIVersion
  private var commonAttributes: Map<MetricsAttributeName, String>

  /**
   * Map.plus lets entries from commonAttributes replace same-key entries from the left-hand map.
   * None of the keys overlap today, so every specific attribute is kept. ACCOUNT_LINK_REQUIRED is
   * sent only on this event and on continueButton.
   */
  override fun screenLoaded() = metricsEventBroadcaster.broadcast("${MetricsEventName.ACCOUNT_LINK_DISCLOSURE.value}:${MetricsEventName.VIEWED.value}", mapOf(
    MetricsAttributeName.ACTION to MetricsEventName.VIEWED.value,
    MetricsAttributeName.ACCOUNT_LINK_REQUIRED to accountLinkRequired.toString(),
  ) + commonAttributes)

  override fun cancel() = metricsEventBroadcaster.broadcast("${MetricsEventName.ACCOUNT_LINK_DISCLOSURE.value}:${MetricsEventName.ABANDONED.value}", mapOf(
      MetricsAttributeName.ACTION to MetricsEventName.ABANDONED.value,
    ) + commonAttributes
  )

  override fun continueButton() = metricsEventBroadcaster.broadcast("${MetricsEventName.ACCOUNT_LINK_DISCLOSURE.value}:${MetricsEventName.SELECTED.value}", mapOf(
    MetricsAttributeName.ACTION to MetricsEventName.SELECTED.value,
    MetricsAttributeName.ACCOUNT_LINK_REQUIRED to accountLinkRequired.toString(),
    MetricsAttributeName.UI_OBJECT_DETAIL to "continue",
  ) + commonAttributes)

  /**
   * The phone and email edit events use the same event name, so they can only be told apart by
   * OBJECT_DETAIL.
   */
  override fun editPhoneButton() = metricsEventBroadcaster.broadcast("${MetricsEventName.ACCOUNT_LINK_DISCLOSURE.value}:${MetricsEventName.SELECTED.value}", mapOf(
    MetricsAttributeName.ACTION to MetricsEventName.SELECTED.value,
    MetricsAttributeName.OBJECT_DETAIL to "phone",
    MetricsAttributeName.UI_OBJECT_DETAIL to "edit",
  ) + commonAttributes)

  override fun editEmailButton() = metricsEventBroadcaster.broadcast("${MetricsEventName.ACCOUNT_LINK_DISCLOSURE.value}:${MetricsEventName.SELECTED.value}", mapOf(
    MetricsAttributeName.ACTION to MetricsEventName.SELECTED.value,
    MetricsAttributeName.OBJECT_DETAIL to "email",
    MetricsAttributeName.UI_OBJECT_DETAIL to "edit",
  ) + commonAttributes)

  /**
   * Property initializers and init blocks run in declaration order, so this block must stay below
   * the fields it reads. A field declared after it would still be unset when the map is built.
   */
  init {
    // When intuitBaggage is null, both baggage attributes are sent as empty strings rather than
    // left out of the map.
    commonAttributes = mapOf(
      MetricsAttributeName.OBJECT to MetricsEventName.ACCOUNT_LINK_DISCLOSURE.value,
      MetricsAttributeName.IDENTITY_PROVIDER to identityProvider,
      MetricsAttributeName.EVENT_PROVIDER to eventProvider,
      MetricsAttributeName.INTUIT_BAGGAGE_EXTERNAL_SESSION_ID to (intuitBaggage?.externalSessionId ?: ""),
      MetricsAttributeName.INTUIT_BAGGAGE_SECURED_EXTERNAL_USER_ID to (intuitBaggage?.securedExternalUserId ?: ""),
      MetricsAttributeName.INTENT_FEATURE_NAME to intentFeatureName,
      MetricsAttributeName.EXP_TYPE to expType,
      MetricsAttributeName.SCOPE_AREA to scopeArea,
      MetricsAttributeName.SIGN_IN_FLOW to signInFlow,
      MetricsAttributeName.FEDERATION_NEXT_STEP_ACTION to nextStepActionValue,
      MetricsAttributeName.INTUIT_BAGGAGE_INITIATION_CONTEXT to initiationContext,
      MetricsAttributeName.FEDERATION_SERVICE_API_VERSION to federationServiceAPIVersion.metricsValue(),
    )
  }
}
