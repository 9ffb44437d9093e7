/*
 * Pairs a numeric level with its display label; as a data class, equality compares both values.
 */
package com.intuit.workforcekmm.core.logging

data class LogLevelEntry(val internalLogLevel: Int, val name: String)
