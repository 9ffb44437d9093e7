package com.intuit.identity.appfabric

import com.intuit.identity.appfabric.models.InteractionStatus

/**
 * An interface for measuring performance interactions in the IntuitIdentity service.
 */
interface IntuitIdentityPerformanceInteraction {
    /**
     * Starts a timed main customer interaction by interaction name.
     *
     * @param interactionName The name of the interaction.
     * @param additionalInfo Optional additional information about the interaction.
     */
    fun startTimedCustomerInteraction(
        interactionName: String,
        additionalInfo: Map<String, String>? = null,
    )

    /**
     * Starts a timed child customer interaction by interactionName.
     *
     * @param interactionName The name of the child interaction.
     * @param parentInteractionName The name of the parent interaction.
     * @param additionalInfo Optional additional information about the interaction.
     */
    fun startChildTimedCustomerInteraction(
        interactionName: String,
        parentInteractionName: String,
        additionalInfo: Map<String, String>? = null,
    )

    /**
     * Completes a customer interaction by interaction name.
     *
     * @param interactionName The name of the interaction.
     * @param status The status of the interaction.
     * @param additionalInfo Optional additional information about the interaction.
     */
    fun completeCustomerInteraction(
        interactionName: String,
        status: InteractionStatus,
        additionalInfo: HashMap<String, String>? = null,
    )
}
