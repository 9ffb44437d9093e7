package com.intuit.workforcekmm.core.util

/**
 * Marker interface for error types.
 * Implement this interface in your own enum to keep category definitions near their domain.
 */
interface ErrorType
