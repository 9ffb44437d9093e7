/*
 * Preview-only dismiss callback object; invoking it performs no action at all.
 */
package com.intuit.payroll.ui.views.composables.turboTaxBYP

internal object ShowTurboTaxBYPCardPreviewOnDismiss : () -> Unit {
    override fun invoke() { }
}
