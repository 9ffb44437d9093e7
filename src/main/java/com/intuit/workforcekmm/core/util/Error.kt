package com.intuit.workforcekmm.core.util

/**
 * The error details of a failed ResultWrapper: its category and message.
 */
data class Error(val type: ErrorType, val message: String)
