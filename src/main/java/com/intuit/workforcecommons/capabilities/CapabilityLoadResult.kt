/*
 * Load outcome whose error defaults to null, making isError false.
 */
package com.intuit.workforcecommons.capabilities

data class CapabilityLoadResult(val success: Boolean, val error: CapabilityError? = null)
