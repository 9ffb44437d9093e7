/*
 * Helpers for building tagged event strings and for logging through a sandbox's logging delegate.
 */
package com.intuit.uxfabric.web.util

import com.intuit.uxfabric.logging.interfaces.LogLevelType
import com.intuit.uxfabric.logging.interfaces.getLoggingDelegate
import com.intuit.uxfabric.shared.interfaces.sandbox.ISandbox

private const val TOKENIZER = "##"
const val WEB_SHELL_INITIALIZE = "WebShellInitialize"

/**
 * Joins the name and tag with "##", so ("Load", 7) gives "Load##7" and a null tag gives
 * "Load##null".
 */
fun createEvent(eventName: String, tag: Any?): String {
    return "$eventName$TOKENIZER$tag"
}

fun ISandbox.logWithAppSandbox(
    tag: String = "",
    logLevelType: LogLevelType,
    message: String,
    additionalInfo: Map<String, Any>
) {
    // Does nothing when the sandbox has no logging delegate.
    this.getLoggingDelegate()?.log(logLevelType, message,  additionalInfo)
}
