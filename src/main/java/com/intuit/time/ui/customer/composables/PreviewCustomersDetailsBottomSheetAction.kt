/*
 * A singleton callback whose invoke does nothing and returns Unit.
 */
package com.intuit.time.ui.customer.composables

internal object PreviewCustomersDetailsBottomSheetAction : () -> Unit {
    override fun invoke() = Unit
}
