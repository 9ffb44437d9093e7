/*
 * Preview-only click callback object; invoking it performs no action at all.
 */
package com.intuit.payroll.ui.views.composables.turboTaxBYP

internal object ShowTurboTaxBYPCardPreviewOnClick : () -> Unit {
    override fun invoke() { }
}
