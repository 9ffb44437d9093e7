/*
 * Enumerates the three ways a rounding rule may round time.
 */
package com.intuit.workforcekmm.time.settings

enum class RoundingDirection {
	UP,
	DOWN,
	NEAREST,
}
