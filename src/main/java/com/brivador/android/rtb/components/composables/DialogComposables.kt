/*
 * Shows a two-button destructive alert dialog for a fragment by adding a Compose view into a
 * holder container of the host activity. Which container is used depends on the activity's exact
 * class. A remembered flag controls whether the dialog is visible. Each button runs its callback,
 * hides the dialog, and then removes the Compose view.
 */
package com.brivador.android.rtb.components.composables

import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.fragment.app.Fragment
import com.intuit.qbdsandroid.compose.QbdsAlertDialog
import com.intuit.workforcecommons.compose.AppComposeView
import com.intuit.workforcecommons.compose.AppTheme
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.modules.navigation.TSMTabBarController

fun showDestructiveComposableDialog(
    fragment: Fragment,
    title: String,
    message: String = "",
    destructiveButtonText: String,
    secondaryButtonText: String = "",
    verticalButtons: Boolean = false,
    destructiveButtonClick: () -> Unit,
    secondaryButtonClick: () -> Unit
) {
    // The class comparison is exact, so a subclass of either activity falls to the else branch and
    // gets null, as does a null activity.
    var rootContainer = fragment.activity?.run {
        when (javaClass) {
            TSMModalActivity::class.java -> {
                findViewById<View>(R.id.composeBottomsheetHolderModal) as ViewGroup
            }
            TSMTabBarController::class.java -> {
                findViewById<View>(R.id.composeBottomsheetHolderTabBar) as ViewGroup
            }
            else -> {
                null
            }
        }
    }

    // This only logs and does not return. The safe call on addView below then skips adding
    // anything.
    if (rootContainer == null) {
        WLog.crit("Tried to show compose dialog but the fragment activity was null. Fragment: ${fragment.javaClass.name}")
    }

    // A null context also means nothing is added and nothing is logged.
    fragment.context?.let { context ->
        rootContainer?.addView(
            AppComposeView(context).apply {
                setContent {
                    // The flag is remembered, so it survives recomposition. Setting it to false
                    // removes the dialog from composition on the next frame.
                    val showDialog = remember { mutableStateOf(true) }
                    AppTheme {
                        if (showDialog.value) {
                            // Both click handlers post the view removal, so the detach runs on a
                            // later UI message after the click has finished.
                            QbdsAlertDialog(
                                title = title,
                                message = message,
                                secondaryButton = secondaryButtonText,
                                destructiveButton = destructiveButtonText,
                                verticalButtons = verticalButtons,
                                onSecondaryClick = {
                                    secondaryButtonClick()
                                    showDialog.value = false
                                    post { (parent as? ViewGroup)?.removeView(this@apply) }
                                },
                                onDestructiveClick = {
                                    destructiveButtonClick()
                                    showDialog.value = false
                                    post { (parent as? ViewGroup)?.removeView(this@apply) }
                                }
                            )
                        }
                    }
                }
            }
        )
    }
}
