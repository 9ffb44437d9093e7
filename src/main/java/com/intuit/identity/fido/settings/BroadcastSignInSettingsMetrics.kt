/*
 * Sends telemetry for the sign-in settings screen by forwarding each SignInSettingsMetrics call to
 * one injected MetricEventBroadcaster. Page views and registration or deregistration steps go out
 * through broadcast with a named event. Taps on settings controls go out through broadcastTap with
 * a fixed element id. Every event carries the shared commonAttributes map, which tags it with the
 * screen id, and some calls add extra entries such as the lock duration or attributes built from
 * an exception. The class holds no mutable state of its own, so its methods may be called in any
 * order and any number of times.
 */
package com.intuit.identity.fido.settings

import com.intuit.identity.fido.FidoAuthenticatorType
import com.intuit.identity.telemetry.metrics.MetricEventBroadcaster
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.spc.authorization.handshake.internal.AuthorizationClientInternal

class BroadcastSignInSettingsMetrics(
    private val metricEventBroadcaster: MetricEventBroadcaster,
): SignInSettingsMetrics {
    override fun viewed() {
        metricEventBroadcaster.broadcast(
            eventName = MetricsEventName.PAGE_VIEW,
            attributes = commonAttributes,
        )
    }

    /**
     * Only the targetElementId string tells tap events apart here, so changing one of these ids
     * changes the value reported for that control.
     */
    override fun passkeysClicked() {
        metricEventBroadcaster.broadcastTap(
            targetElementId = "passkeys",
            attributes = commonAttributes,
        )
    }

    override fun webAccountManagerClicked() {
        metricEventBroadcaster.broadcastTap(
            targetElementId = "web_account_manager",
            attributes = commonAttributes,
        )
    }

    override fun biometricClicked() {
        metricEventBroadcaster.broadcastTap(
            targetElementId = "biometric",
            attributes = commonAttributes,
        )
    }

    override fun screenLockClicked() {
        metricEventBroadcaster.broadcastTap(
            targetElementId = "screen_lock",
            attributes = commonAttributes,
        )
    }

    override fun screenLockDialogDismissed() {
        metricEventBroadcaster.broadcastTap(
            targetElementId = "screen_lock_dialog_dismissed",
            attributes = commonAttributes,
        )
    }

    override fun screenLockDisable() {
        metricEventBroadcaster.broadcastTap(
            targetElementId = "screen_lock_disable",
            attributes = commonAttributes,
        )
    }

    /**
     * Adds the duration's seconds under LOCK_DURATION. Map plus builds a new map and leaves the
     * shared commonAttributes unchanged; on a duplicate key, the right-hand entry wins.
     */
    override fun lockDurationChanged(lockDuration: AuthorizationClientInternal.LockDuration) {
        metricEventBroadcaster.broadcastTap(
            targetElementId = "lock_duration",
            attributes = commonAttributes + mapOf(
                MetricsAttributeName.LOCK_DURATION to lockDuration.seconds,
            ),
        )
    }

    /**
     * Each when is used as an expression over the enum with no else branch. Adding a
     * FidoAuthenticatorType value therefore stops compilation until every one of these when blocks
     * maps it to an event.
     */
    override fun registrationInitiated(authenticatorType: FidoAuthenticatorType) {
        metricEventBroadcaster.broadcast(
            eventName = when (authenticatorType) {
                FidoAuthenticatorType.BIOMETRIC -> MetricsEventName.BIOMETRIC_REGISTRATION_INITIATED
                FidoAuthenticatorType.SCREEN_LOCK -> MetricsEventName.SCREEN_LOCK_REGISTRATION_INITIATED
                FidoAuthenticatorType.PASSKEY -> MetricsEventName.PASSKEY_REGISTRATION_INITIATED
            },
            attributes = commonAttributes,
        )
    }

    override fun registrationCompleted(authenticatorType: FidoAuthenticatorType) {
        metricEventBroadcaster.broadcast(
            eventName = when (authenticatorType) {
                FidoAuthenticatorType.BIOMETRIC -> MetricsEventName.BIOMETRIC_REGISTRATION_COMPLETED
                FidoAuthenticatorType.SCREEN_LOCK -> MetricsEventName.SCREEN_LOCK_REGISTRATION_COMPLETED
                FidoAuthenticatorType.PASSKEY -> MetricsEventName.PASSKEY_REGISTRATION_COMPLETED
            },
            attributes = commonAttributes,
        )
    }

    override fun registrationCanceled(authenticatorType: FidoAuthenticatorType) {
        metricEventBroadcaster.broadcast(
            eventName = when (authenticatorType) {
                FidoAuthenticatorType.BIOMETRIC -> MetricsEventName.BIOMETRIC_REGISTRATION_CANCELED
                FidoAuthenticatorType.SCREEN_LOCK -> MetricsEventName.SCREEN_LOCK_REGISTRATION_CANCELED
                FidoAuthenticatorType.PASSKEY -> MetricsEventName.PASSKEY_REGISTRATION_CANCELED
            },
            attributes = commonAttributes,
        )
    }

    /**
     * The exception's attributes come from the asMetricAttributes extension, which is reached by
     * making MetricEventBroadcaster's companion the receiver with with(). They are added after
     * commonAttributes, so a clashing key takes the exception's value.
     */
    override fun registrationFailed(authenticatorType: FidoAuthenticatorType, exception: Exception) {
        metricEventBroadcaster.broadcast(
            eventName = when (authenticatorType) {
                FidoAuthenticatorType.BIOMETRIC -> MetricsEventName.PASSKEY_REGISTRATION_FAILURE
                FidoAuthenticatorType.SCREEN_LOCK -> MetricsEventName.PASSKEY_REGISTRATION_FAILURE
                FidoAuthenticatorType.PASSKEY -> MetricsEventName.PASSKEY_REGISTRATION_FAILURE
            },
            attributes = commonAttributes + with(MetricEventBroadcaster) { exception.asMetricAttributes() },
        )
    }

    override fun deregistrationInitiated(authenticatorType: FidoAuthenticatorType) {
        metricEventBroadcaster.broadcast(
            eventName = when (authenticatorType) {
                FidoAuthenticatorType.BIOMETRIC -> MetricsEventName.BIOMETRIC_DEREGISTRATION_INITIATED
                FidoAuthenticatorType.SCREEN_LOCK -> MetricsEventName.SCREEN_LOCK_DEREGISTRATION_INITIATED
                FidoAuthenticatorType.PASSKEY -> MetricsEventName.PASSKEY_DEREGISTRATION_INITIATED
            },
            attributes = commonAttributes,
        )
    }

    override fun deregistrationCompleted(authenticatorType: FidoAuthenticatorType) {
        metricEventBroadcaster.broadcast(
            eventName = when (authenticatorType) {
                FidoAuthenticatorType.BIOMETRIC -> MetricsEventName.BIOMETRIC_DEREGISTRATION_COMPLETED
                FidoAuthenticatorType.SCREEN_LOCK -> MetricsEventName.SCREEN_LOCK_DEREGISTRATION_COMPLETED
                FidoAuthenticatorType.PASSKEY -> MetricsEventName.PASSKEY_DEREGISTRATION_COMPLETED
            },
            attributes = commonAttributes,
        )
    }

    override fun deregistrationFailed(authenticatorType: FidoAuthenticatorType, exception: Exception) {
        metricEventBroadcaster.broadcast(
            eventName = when (authenticatorType) {
                FidoAuthenticatorType.BIOMETRIC -> MetricsEventName.PASSKEY_DEREGISTRATION_FAILURE
                FidoAuthenticatorType.SCREEN_LOCK -> MetricsEventName.PASSKEY_DEREGISTRATION_FAILURE
                FidoAuthenticatorType.PASSKEY -> MetricsEventName.PASSKEY_DEREGISTRATION_FAILURE
            },
            attributes = commonAttributes + with(MetricEventBroadcaster) { exception.asMetricAttributes() },
        )
    }

    /**
     * commonAttributes is built once and shared by every instance; each method derives its
     * per-event map from it with plus and never changes it.
     */
    private companion object {
        /**
         * The passkeys settings metrics class declares the same screen id value, so events from
         * both classes report under one screen.
         */
        const val SCREEN_ID = "sign_in_settings"
        val commonAttributes = mapOf(
            MetricsAttributeName.SCREEN_ID to SCREEN_ID,
        )
    }
}
