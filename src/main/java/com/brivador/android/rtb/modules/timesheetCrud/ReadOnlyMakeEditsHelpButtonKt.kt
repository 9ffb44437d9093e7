/*
 * Draws a themed text button that, when tapped, opens an alert about the read-only timesheet, and
 * dismissing the alert hides it again. A single remembered boolean links the two: the click sets
 * it, the dialog's dismiss callback clears it, and each change triggers recomposition.
 */
@file:JvmName("ReadOnlyMakeEditsHelpButtonKt")

package com.brivador.android.rtb.modules.timesheetCrud

import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

import com.intuit.qbdsandroid.compose.QbdsAlertDialog
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.AppTheme
import com.intuit.workforcecommons.compose.color
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.hammerhead.R
import com.brivador.android.utils.compose.resourceString

@Composable
fun ReadOnlyTimesheetNeedToMakeEditsButton() {
    // Remembered so the flag survives recomposition; it resets to false if the composable leaves
    // the composition.
    var showAlert by remember { mutableStateOf(false) }

    AppTheme {
        TextButton(
            onClick = {
                WLog.debug("The read-only timesheet \"need to make edits\" button was clicked")
                showAlert = true
            },
            content = {
                Text(
                    text = resourceString(R.string.read_only_make_edits_button),
                    color = color(AppColors.statusInfo)
                )
            }
        )
        // The dialog is composed only while the flag is true, so clearing it in onDismissDialog is
        // what makes the alert go away.
        if (showAlert) {
            QbdsAlertDialog(
                title = resourceString(R.string.read_only_alert_title),
                message = resourceString(R.string.read_only_alert_message),
                primaryButton = resourceString(com.intuit.workforcecommons.R.string.got_it),
                onDismissDialog = {
                    WLog.debug("The read-only timesheet \"need to make edits\" alert was dismissed")
                    showAlert = false
                }
            )
        }
    }
}
