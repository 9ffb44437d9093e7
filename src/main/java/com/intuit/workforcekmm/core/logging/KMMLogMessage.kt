/*
 * Immutable log record holding the text, its level, an optional property map, and a capture time
 * that defaults to the instant of construction.
 */
package com.intuit.workforcekmm.core.logging

import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

class KMMLogMessage(
    val message: String,
    val level: LogLevelEntry,
    val recordedTime: Instant = Clock.System.now(),
    val additionalProps: Map<String, String>? = mapOf()
)
