package com.intuit.time.ui.customer.composables

/** Default click handler: does nothing. */
internal object SectionHeaderClick : () -> Unit {
    /**
     * Shared singleton; passing it leaves header taps with no effect.
     */
    override fun invoke() = Unit
}
