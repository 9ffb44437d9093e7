/*
 * Routes log messages from the KMP layer to the app's logger according to each message's level.
 */
package com.intuit.workforcecommons.kmm

import com.intuit.workforcecommons.logging.WLog.crit
import com.intuit.workforcecommons.logging.WLog.debug
import com.intuit.workforcecommons.logging.WLog.error
import com.intuit.workforcecommons.logging.WLog.info
import com.intuit.workforcekmm.core.logging.KMMLogMessage
import com.intuit.workforcekmm.core.logging.WLog
import com.intuit.workforcekmm.core.sandbox.KMPLogDelegate

public object KmmLoggingService : KMPLogDelegate {
    override fun log(message: KMMLogMessage) {
        // The level constants come from the KMM WLog, while crit, error, info and debug are the
        // app WLog's functions, imported by name.
        when (message.level) {
            // Critical messages are passed to crit with the message text only; additionalProps is
            // not forwarded.
            WLog.CRITICAL -> crit(message.message)
            WLog.ERROR -> error(
                message = message.message,
                additionalProperties = message.additionalProps,
            )

            WLog.INFO -> info(
                message = message.message,
                additionalProperties = message.additionalProps,
            )

            // DEV-level messages are logged at debug level.
            WLog.DEV -> debug(
                message = message.message,
                additionalProperties = message.additionalProps,
            )
        }
    }
}
