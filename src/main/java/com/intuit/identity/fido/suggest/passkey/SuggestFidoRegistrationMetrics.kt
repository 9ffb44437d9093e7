package com.intuit.identity.fido.suggest.passkey

/**
 * Collects and reports metrics for FIDO-related events and user interactions.
 *
 * This interface provides methods to broadcast various FIDO-related events
 * such as screen views, user interactions, and registration outcomes.
 */
interface SuggestFidoRegistrationMetrics {

    fun viewed()

    fun addAPasskeyClicked()

    fun skipClicked()

    fun whyInfoClicked()

    fun whereInfoClicked()

    /**
     * The broadcasting implementation reports isAutoTriggered as "auto" or "manual".
     */
    fun registrationInitiated(isAutoTriggered: Boolean)

    fun registrationCompleted(alreadyHasPasskeyOnPlatform: Boolean)

    fun registrationCanceled()

    fun registrationFailed(exception: Exception)
}
