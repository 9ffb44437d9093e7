/*
 * Delegate contract for sending a topic and its payload to web widgets.
 */
package com.intuit.uxfabric.localpubsub.interfaces

import com.intuit.uxfabric.shared.interfaces.sandbox.IDelegate

interface IPublishToWeb: IDelegate {
    fun publishMessageToWebWidget(topic: String, data: Any?)
}
