/*
 * Wraps a composable lambda in a class whose invoke simply calls it.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.runtime.Composable

private class BaseQbdsFormFieldContent(
    private val formField: @Composable () -> Unit
): @Composable () -> Unit {

    @Composable
    override fun invoke() {
        formField()
    }
}
