/*
 * Carries one action request, with its namespace, name and data payload, to a delegate.
 */
package com.intuit.uxfabric.web.extensionaction

class BridgedAction(
    val nameSpace: String,
    var action: String,
    var data: Map<String,Any>
)
