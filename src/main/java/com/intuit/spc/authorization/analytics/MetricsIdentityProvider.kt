/*
 * Sends one analytics event for an identity-provider sign-in step. broadcastEvent turns its many
 * optional arguments into one attribute map and hands it, with the offering id, extra data and
 * baggage attributes, to MetricsEventBroadcaster. The event name is built from the object and
 * action names, and optional values that are null are left out of the map rather than sent as
 * empty. When a timed measurement is passed, the call stops it, so the reported time ends at
 * broadcast.
 */
package com.intuit.spc.authorization.analytics

import com.intuit.identity.IdentityConfiguration
import com.intuit.identity.IdentityProviderOption
import com.intuit.identity.OptionRoute
import com.intuit.identity.feature.federation.http.IntuitBaggage
import com.intuit.identity.feature.federation.http.RequestFederationAccessTokenResponse
import com.intuit.identity.telemetry.metrics.MetricsEventBroadcaster
import com.intuit.iip.common.util.TimedMeasurement
import com.intuit.spc.authorization.analytics.MetricsAttributeName.*
import com.intuit.spc.authorization.handshake.internal.exception.NetworkCommunicationException

object MetricsIdentityProvider {
    /**
     * Holds the default value sent as the OBJECT_DETAIL attribute when the caller gives no
     * objectDetail.
     */
    enum class IdentityProviderMetricsValue(val value: String) {
        SignInWithIdentityProvider("sign_in_with_identity_provider")
    }

    /**
     * Java callers get overloads that leave out trailing defaulted parameters; offeringId has no
     * default and must always be given, even as null.
     */
    @JvmStatic
    @JvmOverloads
    fun broadcastEvent(
        objectEventName: MetricsEventName,
        actionEventName: MetricsEventName,
        identityProvider: String,
        eventAttributes: Map<MetricsAttributeName, String> = emptyMap(),
        extraData: Map<String, String> = emptyMap(),
        offeringId: String?,
        intuitBaggage: IntuitBaggage? = null,
        timedMeasurement: TimedMeasurement? = null,
        isLoggedToAuthMetricsOnly: Boolean = false,
        linkDisclosureBehavior: String? = null,
        optionRoute: OptionRoute? = null,
        options: List<IdentityProviderOption>? = null,
        intuitFeatureName: String? = null,
        signInFlow: String? = null,
        uiObjectDetail: String? = null,
        screenId: MetricsScreenId? = null,
        objectDetail: String = IdentityProviderMetricsValue.SignInWithIdentityProvider.value,
        throwable: Throwable? = null,
        eventProvider: String? = null,
        expType: String? = null,
        abandonedDescription: String? = null,
        accountLinkRequired: Boolean? = null,
        federationNextStepAction: RequestFederationAccessTokenResponse.NextStep.Action? = null,
        scopeArea: String? = null,
        federationServiceAPIVersion: IdentityConfiguration.TestingConfiguration.FederationServiceAPIVersion? = null,
        isFederationEmailPrefillAvailable: Boolean? = null,
        isFederationPhoneNumberPrefillAvailable: Boolean? = null,
    ) {
        // stop() runs before the background check, so both values describe the same finished
        // measurement; with no measurement, neither timing key is added.
        val timeMeasurementAttributes = if (timedMeasurement != null) {
            mapOf(
                TIME_MEASUREMENT to timedMeasurement.stop().toString(),
                APP_WAS_BACKGROUNDED to timedMeasurement.didEnterBackgroundWhileExecuting().toString()
            )
        } else {
            emptyMap()
        }

        // A null action, or one not listed here, maps to null, so FEDERATION_NEXT_STEP_ACTION is
        // left out of the event.
        val federationNextStepActionMetricValue = when(federationNextStepAction) {
            RequestFederationAccessTokenResponse.NextStep.Action.NONE -> "none"
            RequestFederationAccessTokenResponse.NextStep.Action.STEP_UP -> "step_up"
            RequestFederationAccessTokenResponse.NextStep.Action.SIGN_IN -> "sign_in"
            RequestFederationAccessTokenResponse.NextStep.Action.SIGN_UP -> "sign_up"
            else -> null
        }

        // Map + keeps the right-hand value on a duplicate key, so a named attribute here replaces
        // the same key in eventAttributes, and the timing attributes replace both. ERROR_CODE is
        // set only for a NetworkCommunicationException, while ERROR_DESCRIPTION takes any
        // throwable's non-null message.
        MetricsEventBroadcaster.broadcastEvent(
            getEventName(objectEventName, actionEventName),
            eventAttributes + mapNotNullOf(
                IDENTITY_PROVIDER to identityProvider,
                EVENT_PROVIDER to eventProvider,
                EXP_TYPE to expType,
                OBJECT_DETAIL to objectDetail,
                LINK_DISCLOSURE_BEHAVIOR to linkDisclosureBehavior,
                OPTION_ROUTE to optionRoute?.name,
                IDENTITY_PROVIDER_OPTIONS to options?.toString(),
                INTENT_FEATURE_NAME to intuitFeatureName,
                SIGN_IN_FLOW to signInFlow,
                UI_OBJECT_DETAIL to uiObjectDetail,
                SCREEN_ID to screenId?.value,
                ERROR_CODE to (throwable as? NetworkCommunicationException)?.let { it.httpStatusCode.toString() },
                ERROR_DESCRIPTION to throwable?.message,
                ABANDONED_DESCRIPTION to abandonedDescription,
                OBJECT to objectEventName.value,
                ACTION to actionEventName.value,
                ACCOUNT_LINK_REQUIRED to accountLinkRequired?.toString(),
                FEDERATION_NEXT_STEP_ACTION to federationNextStepActionMetricValue,
                SCOPE_AREA to scopeArea,
                FEDERATION_SERVICE_API_VERSION to federationServiceAPIVersion?.metricsValue(),
                IS_FEDERATION_EMAIL_PREFILL_AVAILABLE to isFederationEmailPrefillAvailable?.toString(),
                IS_FEDERATION_PHONE_NUMBER_PREFILL_AVAILABLE to isFederationPhoneNumberPrefillAvailable?.toString(),
            ) + timeMeasurementAttributes,
            offeringId,
            extraData,
            isLoggedToAuthMetricsOnly,
            intuitBaggageEventAttributes = intuitBaggage?.intuitBaggageMetrics
        )
    }

    /**
     * Joins the two value strings with a colon, e.g. values "a" and "b" give "a:b".
     */
    private fun getEventName(objectName: MetricsEventName, actionName: MetricsEventName): String {
        return objectName.value + ":" + actionName.value
    }

    // Builds a map from the pairs, skipping those whose value is null.
    private fun <K, V> mapNotNullOf(vararg pairs: Pair<K, V?>): Map<K, V> {
        // LinkedHashMap keeps the pairs in argument order; if a key repeats, the later non-null
        // value wins.
        val map = LinkedHashMap<K, V>()
        for (pair in pairs) {
            val (key, value) = pair
            if (value != null) {
                map[key] = value
            }
        }
        return map
    }
}
