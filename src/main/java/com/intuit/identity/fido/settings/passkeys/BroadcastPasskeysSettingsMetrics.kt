/*
 * Sends passkey settings events to an injected MetricEventBroadcaster. It implements
 * PasskeysSettingsMetrics, whose hooks take no authenticator type, and every lifecycle event name
 * it uses is a passkey event. Control taps go out through broadcastTap with fixed element ids;
 * list loading and registration steps go out through broadcast with named events. Each event
 * starts from the shared commonAttributes screen tag and adds provider names or exception
 * attributes where the call supplies them.
 */
package com.intuit.identity.fido.settings.passkeys

import com.intuit.identity.telemetry.metrics.MetricEventBroadcaster
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsEventName

class BroadcastPasskeysSettingsMetrics(
    private val metricEventBroadcaster: MetricEventBroadcaster,
): PasskeysSettingsMetrics {
    /**
     * Provider names are joined with commas into one OBJECT_DETAIL string, so a list of "A" and
     * "B" is sent as "A,B".
     */
    override fun passkeysListLoaded(passkeyProviders: List<String>) {
        metricEventBroadcaster.broadcast(
            eventName = MetricsEventName.PASSKEYS_LIST_LOADED,
            attributes = commonAttributes + mapOf(
                MetricsAttributeName.OBJECT_DETAIL to passkeyProviders.joinToString(","),
            ),
        )
    }

    override fun addAPasskeyClicked() {
        metricEventBroadcaster.broadcastTap(
            targetElementId = "add_a_passkey",
            attributes = commonAttributes,
        )
    }

    override fun deleteClicked(passkeyProvider: String) {
        metricEventBroadcaster.broadcastTap(
            targetElementId = "passkey_delete",
            attributes = commonAttributes + mapOf(
                MetricsAttributeName.PASSKEY_PROVIDER to passkeyProvider,
            ),
        )
    }

    override fun deleteDialogDismissed() {
        metricEventBroadcaster.broadcastTap(
            targetElementId = "passkey_delete_dialog_dismissed",
            attributes = commonAttributes,
        )
    }

    /**
     * Reported as a tap on the confirm control rather than a named event, and it carries the
     * provider attribute just as deleteClicked does.
     */
    override fun passkeyDeleted(passkeyProvider: String) {
        metricEventBroadcaster.broadcastTap(
            targetElementId = "passkey_confirm_delete",
            attributes = commonAttributes + mapOf(
                MetricsAttributeName.PASSKEY_PROVIDER to passkeyProvider,
            ),
        )
    }

    override fun registrationInitiated() {
        metricEventBroadcaster.broadcast(
            eventName = MetricsEventName.PASSKEY_REGISTRATION_INITIATED,
            attributes = commonAttributes,
        )
    }

    override fun registrationCompleted() {
        metricEventBroadcaster.broadcast(
            eventName = MetricsEventName.PASSKEY_REGISTRATION_COMPLETED,
            attributes = commonAttributes,
        )
    }

    override fun registrationCanceled() {
        metricEventBroadcaster.broadcast(
            eventName = MetricsEventName.PASSKEY_REGISTRATION_CANCELED,
            attributes = commonAttributes,
        )
    }

    /**
     * The exception's attributes come from the asMetricAttributes extension on
     * MetricEventBroadcaster's companion. They are added after the screen tag, so a clashing key
     * takes the exception's value.
     */
    override fun registrationFailed(exception: Exception) {
        metricEventBroadcaster.broadcast(
            eventName = MetricsEventName.PASSKEY_REGISTRATION_FAILURE,
            attributes = commonAttributes + with(MetricEventBroadcaster) { exception.asMetricAttributes() },
        )
    }

    override fun deregistrationInitiated() {
        metricEventBroadcaster.broadcast(
            eventName = MetricsEventName.PASSKEY_DEREGISTRATION_INITIATED,
            attributes = commonAttributes,
        )
    }

    override fun deregistrationCompleted() {
        metricEventBroadcaster.broadcast(
            eventName = MetricsEventName.PASSKEY_DEREGISTRATION_COMPLETED,
            attributes = commonAttributes,
        )
    }

    override fun deregistrationFailed(exception: Exception) {
        metricEventBroadcaster.broadcast(
            eventName = MetricsEventName.PASSKEY_DEREGISTRATION_FAILURE,
            attributes = commonAttributes + with(MetricEventBroadcaster) { exception.asMetricAttributes() },
        )
    }

    private companion object {
        /**
         * Same screen id value as the sign-in settings metrics class, so both report under one
         * screen.
         */
        const val SCREEN_ID = "sign_in_settings"
        val commonAttributes = mapOf(
            MetricsAttributeName.SCREEN_ID to SCREEN_ID,
        )
    }
}
