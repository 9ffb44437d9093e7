/*
 * Renders the date dialog's cancel button, an always-enabled tertiary button labelled with the
 * cancel string in upper case, whose click clears the shared dialog flag.
 */
package com.intuit.workforcecommons.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.intuit.qbdsandroid.compose.TertiaryButton
import com.intuit.workforcecommons.R
import java.util.Locale

private class DateSelectorButtonCancelContent(private val showDateDialog: MutableState<Boolean>) :
    (@Composable () -> Unit) {
    @Composable
    override fun invoke() {
        TertiaryButton(
            text = stringResource(id = R.string.cancel).uppercase(Locale.getDefault()),
            enabled = true,
            onClick = remember(showDateDialog) {
                // Remembered per flag, so recompositions reuse one handler instead of building a
                // new one.
                DateSelectorButtonCancel(showDateDialog)
            }
        )
    }
}
