/*
 * Puts the read-only edits button composable into a view-hierarchy compose view.
 */
package com.brivador.android.rtb.modules.timesheetCrud

import com.intuit.workforcecommons.compose.AppComposeView

object ReadOnlyMakeEditsHelpButton {

    fun setContent(composeView: AppComposeView) {
        composeView.setContent { ReadOnlyTimesheetNeedToMakeEditsButton() }
    }

}
