/*
 * Declares the passkey settings telemetry hooks. The list and delete events carry provider names
 * and the failure hooks carry the exception; BroadcastPasskeysSettingsMetrics sends them through a
 * MetricEventBroadcaster.
 */
package com.intuit.identity.fido.settings.passkeys

interface PasskeysSettingsMetrics {
    fun passkeysListLoaded(passkeyProviders: List<String>)
    fun addAPasskeyClicked()
    fun deleteClicked(passkeyProvider: String)
    fun deleteDialogDismissed()
    fun passkeyDeleted(passkeyProvider: String)
    fun registrationInitiated()
    fun registrationCompleted()
    fun registrationCanceled()
    fun registrationFailed(exception: Exception)
    fun deregistrationInitiated()
    fun deregistrationCompleted()
    fun deregistrationFailed(exception: Exception)
}
