/*
 * Wraps a composable form-field lambda; invoke simply renders it.
 */
package com.intuit.coreui.compose

import androidx.compose.runtime.Composable

private class BaseQbdsFormFieldContent(
    private val formField: @Composable () -> Unit,
) {

    @Composable
    operator fun invoke() {
        formField()
    }
}
