/*
 * Preview validator that returns a new SUCCESS state for any value it receives.
 */
package com.intuit.qbdsandroid.compose

private object PreviewHeroAmountValidator : (Double) -> QbdsFormFieldStates {
    override fun invoke(value: Double): QbdsFormFieldStates {
        return QbdsFormFieldStates.SUCCESS()
    }
}
