/*
 * Holds the request jitter setting in seconds, defaulting to ten.
 */
package com.intuit.android.fci.otel.util

data class FCIConfigurations(val jitterInSeconds: Int = 10)
