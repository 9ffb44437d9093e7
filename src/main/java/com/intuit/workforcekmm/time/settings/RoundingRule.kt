/*
 * Pairs a rounding amount, stored as Double, with its direction.
 */
package com.intuit.workforcekmm.time.settings

data class RoundingRule(
	val time: Double,
	val direction: RoundingDirection,
)
