/*
 * Reports telemetry for a screen shown when a sign-up or sign-in runs into an existing Credit
 * Karma identity, sending one broadcast per screen view or user action through the injected
 * MetricEventBroadcaster. The constructor fixes the identity provider, the scope area and a
 * CollisionFlow, and every event repeats the screen, object and object-detail strings of that
 * flow, so all events from one instance share the same context. Callers invoke the methods as the
 * screen is displayed and as its buttons or SSO outcomes occur; the class keeps no state between
 * calls and does not check their order.
 */
package com.intuit.identity.internal.signinup.creditkarma

import com.intuit.identity.telemetry.metrics.MetricEventBroadcaster
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsEventName

/**
 * Each method builds a fresh attribute map on every call, so the events never carry mutable data
 * between one call and the next.
 */
internal class BroadcastCreditKarmaCollisionMetrics(
  private val metricsEventBroadcaster: MetricEventBroadcaster,
  private val collisionFlow: CollisionFlow,
  initiatingMetricsContext: CreditKarmaCollisionFragment.InitiatingMetricsContext,
): IdentityProviderCollisionMetrics {
  private val identityProvider = "credit_karma"
  /**
   * Chosen once at construction: SignUp yields "account_creation", SignIn yields
   * "account_sign_in". Because this when is an expression with no else branch, a new
   * InitiatingMetricsContext value will not compile until it is given a scope area here.
   */
  private val scopeArea = when (initiatingMetricsContext) {
    CreditKarmaCollisionFragment.InitiatingMetricsContext.SignUp -> "account_creation"
    CreditKarmaCollisionFragment.InitiatingMetricsContext.SignIn -> "account_sign_in"
  }

  /**
   * This is the only event with category "page" and an EVENT_NAME of "viewed"; all the click and
   * outcome events below use category "dom" and instead carry an ACTION value.
   */
  override fun screenLoaded() = metricsEventBroadcaster.broadcast(MetricsEventName.PAGE_VIEW, mapOf(
    MetricsAttributeName.SCREEN_ID to collisionFlow.screen,
    MetricsAttributeName.EVENT_CATEGORY to "page",
    MetricsAttributeName.SCOPE_AREA to scopeArea,
    MetricsAttributeName.EVENT_NAME to "viewed",
    MetricsAttributeName.OBJECT to collisionFlow.objectAttribute,
    MetricsAttributeName.IDENTITY_PROVIDER to identityProvider,
    MetricsAttributeName.OBJECT_DETAIL to collisionFlow.objectDetailAttribute,
  ))

  /**
   * Logged as a click on a button whose detail is "system_back", so leaving the screen shows up in
   * the same CLICK stream as the on-screen buttons.
   */
  override fun cancel() = metricsEventBroadcaster.broadcast(MetricsEventName.CLICK, mapOf(
      MetricsAttributeName.SCREEN_ID to collisionFlow.screen,
      MetricsAttributeName.EVENT_CATEGORY to "dom",
      MetricsAttributeName.SCOPE_AREA to scopeArea,
      MetricsAttributeName.OBJECT to collisionFlow.objectAttribute,
      MetricsAttributeName.OBJECT_DETAIL to collisionFlow.objectDetailAttribute,
      MetricsAttributeName.UI_OBJECT_DETAIL to "system_back",
      MetricsAttributeName.UI_OBJECT to "button",
      MetricsAttributeName.UI_ACTION to "clicked",
      MetricsAttributeName.ACTION to "selected",
      MetricsAttributeName.IDENTITY_PROVIDER to identityProvider,
    )
  )

  /**
   * The button detail depends on the flag: true gives "use_a_different_phone_number", false gives
   * "use_a_different_email".
   */
  override fun useDifferentIdentifier(isPhone: Boolean) = metricsEventBroadcaster.broadcast(MetricsEventName.CLICK, mapOf(
    MetricsAttributeName.SCREEN_ID to collisionFlow.screen,
    MetricsAttributeName.EVENT_CATEGORY to "dom",
    MetricsAttributeName.SCOPE_AREA to scopeArea,
    MetricsAttributeName.OBJECT to collisionFlow.objectAttribute,
    MetricsAttributeName.OBJECT_DETAIL to collisionFlow.objectDetailAttribute,
    MetricsAttributeName.UI_OBJECT_DETAIL to if (isPhone) "use_a_different_phone_number" else "use_a_different_email",
    MetricsAttributeName.UI_OBJECT to "button",
    MetricsAttributeName.UI_ACTION to "clicked",
    MetricsAttributeName.ACTION to "selected",
    MetricsAttributeName.IDENTITY_PROVIDER to identityProvider,
    )
  )

  override fun continueButton() = metricsEventBroadcaster.broadcast(MetricsEventName.CLICK, mapOf(
    MetricsAttributeName.SCREEN_ID to collisionFlow.screen,
    MetricsAttributeName.EVENT_CATEGORY to "dom",
    MetricsAttributeName.SCOPE_AREA to scopeArea,
    MetricsAttributeName.OBJECT to collisionFlow.objectAttribute,
    MetricsAttributeName.OBJECT_DETAIL to collisionFlow.objectDetailAttribute,
    MetricsAttributeName.UI_OBJECT_DETAIL to "continue",
    MetricsAttributeName.UI_OBJECT to "button",
    MetricsAttributeName.UI_ACTION to "clicked",
    MetricsAttributeName.ACTION to "selected",
    MetricsAttributeName.IDENTITY_PROVIDER to identityProvider,
  ))

  /**
   * The SSO attempt, success and failure events use literal "oii_sso:…" event names instead of
   * MetricsEventName constants, and they carry no UI_OBJECT or UI_ACTION attributes.
   */
  override fun ssoAttempt() = metricsEventBroadcaster.broadcast("oii_sso:attempted", mapOf(
    MetricsAttributeName.SCREEN_ID to collisionFlow.screen,
    MetricsAttributeName.EVENT_CATEGORY to "dom",
    MetricsAttributeName.SCOPE_AREA to scopeArea,
    MetricsAttributeName.OBJECT to collisionFlow.objectAttribute,
    MetricsAttributeName.OBJECT_DETAIL to collisionFlow.objectDetailAttribute,
    MetricsAttributeName.ACTION to "attempted",
    MetricsAttributeName.IDENTITY_PROVIDER to identityProvider,
  ))

  override fun ssoSucceeded() = metricsEventBroadcaster.broadcast("oii_sso:succeeded", mapOf(
    MetricsAttributeName.SCREEN_ID to collisionFlow.screen,
    MetricsAttributeName.EVENT_CATEGORY to "dom",
    MetricsAttributeName.SCOPE_AREA to scopeArea,
    MetricsAttributeName.OBJECT to collisionFlow.objectAttribute,
    MetricsAttributeName.OBJECT_DETAIL to collisionFlow.objectDetailAttribute,
    MetricsAttributeName.ACTION to "succeeded",
    MetricsAttributeName.IDENTITY_PROVIDER to identityProvider,
  ))

  /**
   * The attributes derived from the exception are appended with Map.plus, so any key they share
   * with the base map replaces the base value in the failure event.
   */
  override fun ssoError(e: Exception) = metricsEventBroadcaster.broadcast("oii_sso:failed", mapOf(
    MetricsAttributeName.SCREEN_ID to collisionFlow.screen,
    MetricsAttributeName.EVENT_CATEGORY to "dom",
    MetricsAttributeName.SCOPE_AREA to scopeArea,
    MetricsAttributeName.OBJECT to collisionFlow.objectAttribute,
    MetricsAttributeName.OBJECT_DETAIL to collisionFlow.objectDetailAttribute,
    MetricsAttributeName.ACTION to "failed",
    MetricsAttributeName.IDENTITY_PROVIDER to identityProvider,
  ) + with(MetricEventBroadcaster) { e.asMetricAttributes() })

  override fun continueWithoutIdentityProvider() = metricsEventBroadcaster.broadcast(MetricsEventName.CLICK, mapOf(
    MetricsAttributeName.SCREEN_ID to collisionFlow.screen,
    MetricsAttributeName.EVENT_CATEGORY to "dom",
    MetricsAttributeName.SCOPE_AREA to scopeArea,
    MetricsAttributeName.OBJECT to collisionFlow.objectAttribute,
    MetricsAttributeName.OBJECT_DETAIL to collisionFlow.objectDetailAttribute,
    MetricsAttributeName.UI_OBJECT_DETAIL to "continue_without_identity_provider",
    MetricsAttributeName.UI_OBJECT to "button",
    MetricsAttributeName.UI_ACTION to "clicked",
    MetricsAttributeName.ACTION to "selected",
    MetricsAttributeName.IDENTITY_PROVIDER to identityProvider,
  ))

  /**
   * Reported under its own "branding_consent_challenge:succeeded" name, although its attribute set
   * matches the SSO outcome events.
   */
  override fun brandingSucceeded() = metricsEventBroadcaster.broadcast("branding_consent_challenge:succeeded", mapOf(
    MetricsAttributeName.SCREEN_ID to collisionFlow.screen,
    MetricsAttributeName.EVENT_CATEGORY to "dom",
    MetricsAttributeName.SCOPE_AREA to scopeArea,
    MetricsAttributeName.OBJECT to collisionFlow.objectAttribute,
    MetricsAttributeName.OBJECT_DETAIL to collisionFlow.objectDetailAttribute,
    MetricsAttributeName.ACTION to "succeeded",
    MetricsAttributeName.IDENTITY_PROVIDER to identityProvider,
  ))

  /**
   * Supplies the object, object-detail and screen strings for each variant. For example,
   * SsoWithBrandingConsent yields object "oii_sso_challenge", detail "intuit_branding_consent" and
   * screen "sso", while BrandingConsent uses one identical string for all three.
   */
  enum class CollisionFlow(val objectAttribute: String, val objectDetailAttribute: String, val screen: String) {
    BrandingConsent("oii_intuit_branding_consent_challenge", "oii_intuit_branding_consent_challenge", "oii_intuit_branding_consent_challenge"),
    SsoWithBrandingConsent("oii_sso_challenge", "intuit_branding_consent", "sso"),
    SsoWithoutBrandingConsent("oii_sso_challenge", "sso", "sso"),
    ;
  }
}
