/*
 * Pairs a failed capability's type with its error message.
 */
package com.intuit.workforcecommons.capabilities

data class CapabilityError(
    val capabilityType: CapabilityType,
    val errorMessage: String
)
