/*
 * Wraps a click action into a callback that runs it and always reports true.
 */
package com.intuit.payroll.ui.views.composables.turboTaxBYP

class IpdSlimCardOnClick(
    private val onCardClicked: () -> Unit,
) : () -> Boolean {
    override fun invoke(): Boolean {
        onCardClicked()
        return true
    }
}
