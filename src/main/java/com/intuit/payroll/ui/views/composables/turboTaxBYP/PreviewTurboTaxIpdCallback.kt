/*
 * Preview-only no-argument callback whose invoke does nothing when called.
 */
package com.intuit.payroll.ui.views.composables.turboTaxBYP

internal object PreviewTurboTaxIpdCallback: () -> Unit {
    override fun invoke() {

    }
}
