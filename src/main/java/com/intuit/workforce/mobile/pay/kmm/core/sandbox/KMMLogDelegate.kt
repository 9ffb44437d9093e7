/*
 * Receives each finished log entry that WLog builds, for output on the platform side.
 */
package com.intuit.workforce.mobile.pay.kmm.core.sandbox

import com.intuit.workforce.mobile.pay.kmm.core.logging.KMMLogMessage

public interface KMMLogDelegate {
    public fun log(message: KMMLogMessage)
}
