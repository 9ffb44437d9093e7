/*
 * Contract for topic-based publish and subscribe: subscribe returns an id that unSubscribe takes,
 * and publish flags web-widget messages, false by default.
 */
package com.intuit.uxfabric.localpubsub.interfaces

import com.intuit.uxfabric.shared.interfaces.sandbox.IDelegate

interface ILocalPubSubDelegate: IDelegate {
    fun subscribe(topic: String, onData: (data: Any?) -> Unit): String
    fun unSubscribe(subscriptionId: String): Boolean
    fun publish(topic: String, data: Any?, isMessageFromWebWidget: Boolean = false)
}
