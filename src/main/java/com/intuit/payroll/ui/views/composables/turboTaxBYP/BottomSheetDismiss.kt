/*
 * Adapts a visibility setter into a no-argument callback that hides the sheet by passing false.
 */
package com.intuit.payroll.ui.views.composables.turboTaxBYP

class BottomSheetDismiss (
    private val showBottomSheetState: (Boolean) -> Unit,
) : () -> Unit {
    override fun invoke() {
        showBottomSheetState(false)
    }
}
