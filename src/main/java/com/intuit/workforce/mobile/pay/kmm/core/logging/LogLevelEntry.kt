/*
 * Pairs a numeric level with a display label for log entries.
 */
package com.intuit.workforce.mobile.pay.kmm.core.logging

public data class LogLevelEntry(val internalLogLevel: Int, val name: String)
