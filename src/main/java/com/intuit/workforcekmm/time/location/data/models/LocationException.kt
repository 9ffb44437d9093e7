/*
 * Exception with a required message that compares by value, as a data class does.
 */
package com.intuit.workforcekmm.time.location.data.models

data class LocationException(override val message: String) : Exception(message)
