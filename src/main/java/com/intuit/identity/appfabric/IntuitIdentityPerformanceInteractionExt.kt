package com.intuit.identity.appfabric

import com.intuit.identity.appfabric.models.InteractionStatus

/**
 * An extension function that completes an IntuitIdentity [IntuitIdentityPerformanceInteractionType] performance interaction.
 *
 * This function completes the interaction with the given [status] and an optional [additionalInfo] map.
 *
 * @param interaction The performance interaction to complete.
 * @param status The status of the interaction.
 * @param additionalInfo An optional map of additional info to associate with the interaction.
 */
fun IntuitIdentityPerformanceInteraction.completeCustomerInteraction(
    interaction: IntuitIdentityPerformanceInteractionType,
    status: InteractionStatus,
    additionalInfo: HashMap<String, String>? = null,
) {
    // Start and complete both use withPrefix, so they name the same interaction. For example,
    // SignOut becomes "IntuitIdentity-SignOut". Passing a raw name elsewhere would not match.
    completeCustomerInteraction(
        interactionName = interaction.withPrefix,
        status = status,
        additionalInfo = additionalInfo
    )
}

/***
 *  An extension function that starts an IntuitIdentity [IntuitIdentityPerformanceInteractionType] performance interaction.
 */
fun IntuitIdentityPerformanceInteraction.start(
    interaction: IntuitIdentityPerformanceInteractionType,
    additionalInfo: HashMap<String, String>? = null
) {
    // A HashMap is accepted for symmetry with the completion helpers. The interface takes any Map
    // here.
    this.startTimedCustomerInteraction(interaction.withPrefix, additionalInfo)
}

/***
 *  An extension function that completes an IntuitIdentity [IntuitIdentityPerformanceInteractionType] performance interaction with a status of [InteractionStatus.FAILURE].
 */
fun IntuitIdentityPerformanceInteraction.failed(
    interaction: IntuitIdentityPerformanceInteractionType,
    additionalInfo: HashMap<String, String>? = null
) {
    // Both FAILURE and INCOMPLETE reach the delegate with the failure flag set.
    this.completeCustomerInteraction(interaction, InteractionStatus.FAILURE, additionalInfo)
}

/***
 *  An extension function that completes an IntuitIdentity [IntuitIdentityPerformanceInteractionType] performance interaction with a status of [InteractionStatus.SUCCESS].
 */
fun IntuitIdentityPerformanceInteraction.success(
    interaction: IntuitIdentityPerformanceInteractionType,
    additionalInfo: HashMap<String, String>? = null
) {
    // SUCCESS is the only status that completes without the failure flag.
    this.completeCustomerInteraction(interaction, InteractionStatus.SUCCESS, additionalInfo)
}

/***
 *  An extension function that completes an IntuitIdentity [IntuitIdentityPerformanceInteractionType] performance interaction with a status of [InteractionStatus.INCOMPLETE].
 */
fun IntuitIdentityPerformanceInteraction.incomplete(
    interaction: IntuitIdentityPerformanceInteractionType,
    additionalInfo: HashMap<String, String>? = null
) {
    // INCOMPLETE is still reported with the failure flag set, like FAILURE.
    this.completeCustomerInteraction(interaction, InteractionStatus.INCOMPLETE, additionalInfo)
}

/***
 *  An extension function that records the start of the identity client as an interaction that completes at once with [InteractionStatus.SUCCESS].
 */
fun IntuitIdentityPerformanceInteraction.record() {
    val interactionName = "IntuitIdentity-Initialize"
    startTimedCustomerInteraction(interactionName)
    completeCustomerInteraction(interactionName = interactionName, status = InteractionStatus.SUCCESS)
}
