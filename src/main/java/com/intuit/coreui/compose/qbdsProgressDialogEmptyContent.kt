/*
 * Holds an empty composable lambda with no receiver, which emits nothing.
 */
package com.intuit.coreui.compose

import androidx.compose.runtime.Composable

internal val qbdsProgressDialogEmptyContent: @Composable () -> Unit = {
}
