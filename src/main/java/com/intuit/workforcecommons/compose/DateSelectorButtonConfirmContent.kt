/*
 * Renders the date dialog's confirm button, an always-enabled tertiary button labelled with the ok
 * string in upper case. Its click runs DateSelectorButtonConfirm with this class's picker state,
 * format, listener, text state and dialog flag.
 */
package com.intuit.workforcecommons.compose

import androidx.compose.material3.DatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.intuit.qbdsandroid.compose.TertiaryButton
import com.intuit.workforcecommons.R
import java.util.Locale
import kotlinx.datetime.LocalDate

private class DateSelectorButtonConfirmContent(
    private val dateState: DatePickerState,
    private val dateText: MutableState<String>,
    private val dateFormat: String,
    private val dateChangedListener: (LocalDate) -> Unit,
    private val showDateDialog: MutableState<Boolean>
) : (@Composable () -> Unit) {
    @Composable
    override fun invoke() {
        TertiaryButton(
            text = stringResource(id = R.string.ok).uppercase(Locale.getDefault()),
            enabled = true,
            onClick = remember(
                dateState,
                dateText,
                dateFormat,
                dateChangedListener,
                showDateDialog
            ) {
                // Rebuilt only when one of the five remembered keys changes, so the button
                // otherwise keeps one click handler. Arguments follow the handler's order, which
                // puts the format before the text state.
                DateSelectorButtonConfirm(
                    dateState,
                    dateFormat,
                    dateChangedListener,
                    dateText,
                    showDateDialog
                )
            }
        )
    }
}
