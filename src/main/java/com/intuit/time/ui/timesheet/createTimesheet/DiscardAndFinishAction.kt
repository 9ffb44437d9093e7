/*
 * A no-argument action that closes the unsaved-changes sheet through dismiss, then finishes the
 * activity.
 */
package com.intuit.time.ui.timesheet.createTimesheet

import android.app.Activity
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class DiscardAndFinishAction(
    private val activity: Activity,
    private val scope: CoroutineScope,
    private val sheetState: SheetState,
    private val showUnsavedChangesBottomSheetDelegate: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The sheet is dismissed first, so finish is the last step of the call.
        dismiss(scope, sheetState, showUnsavedChangesBottomSheetDelegate)
        activity.finish()
    }
}
