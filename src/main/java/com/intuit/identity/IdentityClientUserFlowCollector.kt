/*
 * Turns a flow of user change keys into a flow of IdentityUser objects built from each key plus
 * the client's dependencies and settings.
 */
package com.intuit.identity

import kotlinx.coroutines.flow.FlowCollector

/**
 * This class is responsible to map user change keys to a [IdentityUser].
 */
internal class IdentityClientUserFlowCollector<T>(
    private val collector: FlowCollector<IdentityUser?>,
    private val client: IdentityClient
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        collector.emit(
            (value as IdentityClient.UserChangeKey?)?.let {
                IdentityUser(
                    it.userIdPseudonym,
                    it.username,
                    client.identityDependencies,
                    client.hydrationFeature,
                    it.authorizationState,
                    okHttpClientBuilder = client.configuration.okHttpClientBuilder
                )
            }
        )
    }
}
