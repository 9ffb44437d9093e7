/*
 * Holds a difference as display text and as a raw Double, plus a Float scale for the direction
 * image.
 */
package com.intuit.payroll.ui.models

data class LatestPaycheckComparisonData(val difference: String, val rawDiff: Double, val directionImageScale: Float)
