/*
 * A singleton no-op () -> Unit, usable wherever a callback is required.
 */
package com.intuit.time.ui.customer.composables

internal object PreviewCustomerDetailsContentAction : () -> Unit {
    override fun invoke() = Unit
}
