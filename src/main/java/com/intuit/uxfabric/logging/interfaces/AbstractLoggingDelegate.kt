/*
 * Base class for logging delegates: it joins the sandbox base delegate to the logging interface
 * and sets APP as the default log source.
 */
package com.intuit.uxfabric.logging.interfaces

import com.intuit.uxfabric.shared.interfaces.sandbox.BaseDelegate

abstract class AbstractLoggingDelegate : BaseDelegate<com.intuit.uxfabric.logging.interfaces.AbstractLoggingDelegate>(),
    com.intuit.uxfabric.logging.interfaces.ILoggingDelegate {
    override var logSource: com.intuit.uxfabric.logging.interfaces.LogSource =
        com.intuit.uxfabric.logging.interfaces.LogSource.APP



}
