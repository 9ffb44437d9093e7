/*
 * Adapts a click lambda into a class that forwards each invoke to it.
 */
package com.intuit.qbdsandroid.compose

private class BaseQbdsFormFieldSuffixClick(
    private val onSuffixClicked: () -> Unit
) : () -> Unit {

    override fun invoke() {
        onSuffixClicked()
    }
}
