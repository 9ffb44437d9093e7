/*
 * Holds an empty ColumnScope composable lambda that emits nothing when invoked.
 */
package com.intuit.coreui.compose

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

internal val qbdsProgressDialogEmptyColumnContent: @Composable ColumnScope.() -> Unit = {
}
