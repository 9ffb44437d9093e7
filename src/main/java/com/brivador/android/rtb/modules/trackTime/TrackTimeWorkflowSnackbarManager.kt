/*
 * Shows a workflow Snackbar, raised by an offset from the floating button state. The Snackbar is
 * returned so callers can dismiss it later.
 */
package com.brivador.android.rtb.modules.trackTime

import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.brivador.android.utils.SnackBarManager
import com.brivador.android.utils.helpers.UIHelper
import kotlin.time.DurationUnit
import kotlin.time.toDuration

object TrackTimeWorkflowSnackbarManager {
    fun showTrackTimeWorkflowMessage(
        view: View,
        message: String,
        buttonState: TrackTimeFabButtonState,
        durationInMillis: Int = 3.toDuration(DurationUnit.SECONDS).inWholeMilliseconds.toInt(),
    ): Snackbar {
        val snackbar =
            Snackbar.make(
                view,
                message,
                durationInMillis,
            )

        // The state's dp offset is converted to pixels before the Snackbar view is positioned.
        val bottomOffset = UIHelper.pixelsForDP(buttonState.bottomOffsetInDp)
        SnackBarManager.configureSnackView(snackbar, bottomOffset)
        snackbar.show()
        return snackbar
    }
}
