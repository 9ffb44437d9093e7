package com.intuit.workforcecommons.logging

import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

/**
 * Most of these are stubbed out in the interface to make it easier to make a common Log Publishing process
 * @param level The log level, which should indicate the severity of the log
 * @param recordedTime The time when the log message was originally recorded (optional)
 * @param additionalProps - Any additional information to include with the log message (optional)
 */
class LogMessage(
    val tag: LogTag,
    val message: String,
    val level: WLog.LogLevelEntry,
    val recordedTime: Instant = Clock.System.now(),
    val additionalProps: Map<String, String>? = mapOf(),
)
