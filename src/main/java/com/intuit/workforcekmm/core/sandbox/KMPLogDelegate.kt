/*
 * Receives every non-blank KMMLogMessage that WLog produces, one call per message.
 */
package com.intuit.workforcekmm.core.sandbox

import com.intuit.workforcekmm.core.logging.KMMLogMessage

interface KMPLogDelegate {
    fun log(message: KMMLogMessage)
}
