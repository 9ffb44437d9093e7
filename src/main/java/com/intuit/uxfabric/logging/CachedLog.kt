/*
 * Data record for one log call: level, message, extra fields, whether context info is added,
 * timestamp, caller location map and source.
 */
package com.intuit.uxfabric.logging

import com.intuit.uxfabric.logging.interfaces.LogLevelType
import com.intuit.uxfabric.logging.interfaces.LogSource

data class CachedLog(
    val logLevel: LogLevelType,
    val logMessage: String,
    val additionalInfo: MutableMap<String, Any?>,
    val shouldInjectContextDelegateInfo: Boolean,
    val logTimestamp: Long,
    val callSourceMap: Map<String, String>,
    val logSource: LogSource
)
