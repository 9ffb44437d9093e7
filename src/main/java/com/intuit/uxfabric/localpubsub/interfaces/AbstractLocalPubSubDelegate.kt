/*
 * Abstract base that joins BaseDelegate, typed to itself, with the ILocalPubSubDelegate contract
 * and leaves subscribe, unSubscribe and publish to subclasses.
 */
package com.intuit.uxfabric.localpubsub.interfaces

import com.intuit.uxfabric.shared.interfaces.sandbox.BaseDelegate

abstract class AbstractLocalPubSubDelegate: BaseDelegate<AbstractLocalPubSubDelegate>(), ILocalPubSubDelegate {
    abstract override fun subscribe(topic: String, onData: (Any?) -> Unit): String
    abstract override fun unSubscribe(subscriptionId: String): Boolean
    abstract override fun publish(topic: String, data: Any?, isMessageFromWebWidget: Boolean)
}
