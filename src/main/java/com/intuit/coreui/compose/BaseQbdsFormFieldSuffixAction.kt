/*
 * Adapts a click callback into a function object forwarding invoke.
 */
package com.intuit.coreui.compose

private class BaseQbdsFormFieldSuffixAction(
    private val onSuffixClicked: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onSuffixClicked()
    }

}
