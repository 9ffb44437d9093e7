/*
 * Names one action, within a namespace, that a bridged extension delegate handles.
 */
package com.intuit.uxfabric.web.extensionaction

class ActionsHandled(
    val nameSpace: String,
    var action: String
)
