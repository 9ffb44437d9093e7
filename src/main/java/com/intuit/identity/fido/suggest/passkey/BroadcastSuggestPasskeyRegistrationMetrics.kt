/*
 * Turns each event of the registration suggestion screen into a metric broadcast, and tags every
 * event with the same screen id attribute. Taps go through broadcastTap with a fixed label. Views
 * and registration outcomes use named event constants, and some of them merge one extra attribute
 * into the shared map.
 */
package com.intuit.identity.fido.suggest.passkey

import com.intuit.identity.telemetry.metrics.MetricEventBroadcaster
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsEventName

/**
 * Collects and reports metrics for suggest passkey registration events.
 * @param metricEventBroadcaster The event broadcaster that handles metric event dispatch
 */
class BroadcastSuggestPasskeyRegistrationMetrics(
    private val metricEventBroadcaster: MetricEventBroadcaster,
) : SuggestFidoRegistrationMetrics {

    override fun viewed() {
        metricEventBroadcaster.broadcast(MetricsEventName.PAGE_VIEW, commonAttributes)
    }

    override fun addAPasskeyClicked() {
        metricEventBroadcaster.broadcastTap("add_a_passkey", commonAttributes)
    }

    override fun skipClicked() {
        metricEventBroadcaster.broadcastTap("skip", commonAttributes)
    }

    override fun whyInfoClicked() {
        metricEventBroadcaster.broadcastTap("why_should_i_add_a_passkey", commonAttributes)
    }

    override fun whereInfoClicked() {
        metricEventBroadcaster.broadcastTap("where_are_passkeys_saved", commonAttributes)
    }

    /**
     * Adding maps builds a new map, so the shared commonAttributes is not changed. True sends
     * object detail "auto" and false sends "manual".
     */
    override fun registrationInitiated(isAutoTriggered: Boolean) {
        metricEventBroadcaster.broadcast(
            MetricsEventName.PASSKEY_REGISTRATION_INITIATED,
            commonAttributes + mapOf(MetricsAttributeName.OBJECT_DETAIL to if (isAutoTriggered) "auto" else "manual")
        )
    }

    override fun registrationCompleted(alreadyHasPasskeyOnPlatform: Boolean) {
        metricEventBroadcaster.broadcast(
            MetricsEventName.PASSKEY_REGISTRATION_COMPLETED,
            commonAttributes + mapOf(MetricsAttributeName.ALREADY_HAS_PASSKEY_ON_PLATFORM to alreadyHasPasskeyOnPlatform)
        )
    }

    override fun registrationCanceled() {
        metricEventBroadcaster.broadcast(MetricsEventName.PASSKEY_REGISTRATION_CANCELED, commonAttributes)
    }

    override fun registrationFailed(exception: Exception) {
        metricEventBroadcaster.broadcast(
            MetricsEventName.PASSKEY_REGISTRATION_FAILURE,
            commonAttributes + with(MetricEventBroadcaster) { exception.asMetricAttributes() }
        )
    }

    companion object {
        private const val SCREEN_ID = "passkey_suggest_registration"
        /**
         * Built once in the companion and shared by every instance and event.
         */
        private val commonAttributes = mapOf(MetricsAttributeName.SCREEN_ID to SCREEN_ID)
    }
}
