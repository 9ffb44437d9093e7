/*
 * Carries one log entry's text, level, capture time and optional string properties to the log
 * delegate.
 */
package com.intuit.workforce.mobile.pay.kmm.core.logging

import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

public class KMMLogMessage(
    public val message: String,
    public val level: LogLevelEntry,
    public val recordedTime: Instant = Clock.System.now(),
    public val additionalProps: Map<String, String>? = mapOf())
