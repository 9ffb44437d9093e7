/*
 * Builds modal bottom sheets in Compose and attaches them at runtime to a holder view inside the
 * current activity. The fragment overload of showBottomSheet forwards to the activity overload and
 * wraps the content so LocalFragmentComposition provides that fragment. The activity overload
 * picks a holder ViewGroup by the activity's exact class and adds a new AppComposeView to it. That
 * view shows the sheet on its first composition, then removes itself once the sheet has been
 * visible and settles back at Hidden. AppBottomSheet draws the sheet with an optional handle, and
 * BottomSheetHeaders lays out a title row with optional side buttons.
 */
package com.brivador.android.rtb.components.composables

import android.app.Activity
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.AppComposeView
import com.intuit.workforcecommons.compose.AppTheme
import com.intuit.workforcecommons.compose.AppTypography
import com.intuit.workforcecommons.compose.LocalFragmentComposition
import com.intuit.workforcecommons.compose.color
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.modules.navigation.TSMTabBarController
import com.brivador.android.rtb.modules.login.LoginNavigationController

@Composable
fun AppBottomSheet(
    state: ModalBottomSheetState,
    showHandle: Boolean = true,
    content: @Composable () -> Unit,
) {
    ModalBottomSheetLayout(
        sheetShape = RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp),
        sheetContent = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The handle defaults to on here, but showBottomSheet passes false unless the
                // caller asks for it.
                if (showHandle) {
                    BottomSheetHandle()
                }
                content()
            }
        },
        sheetState = state,
        content = {
            // This content is the background. We aren't doing anything with it because
            // we are trying to show a modal bottom sheet.
        }
    )

    // Keyed on Unit, this runs once each time AppBottomSheet enters composition, so the sheet
    // animates open as soon as it is composed.
    LaunchedEffect(Unit) {
        state.show()
    }
}

@Composable
fun BottomSheetHandle() {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The pill is 40 by 4 dp, and its 10 dp vertical padding makes the handle take 24 dp of
        // height.
        Box(
            modifier = Modifier
                .padding(vertical = 10.dp)
                .width(40.dp)
                .height(4.dp)
                .clip(RoundedCornerShape(2.dp))
                .background(color(AppColors.borderDivider))
        )
    }
}

@Composable
fun BottomSheetHeaders(
    header: String,
    subtitle: String? = null,
    leftButton: (@Composable () -> Unit)? = null,
    rightButton: (@Composable () -> Unit)? = null
) {
    Row(
        modifier = Modifier.padding(vertical = 20.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // a button, if exists, can be placed on the left
        if (leftButton != null) {
            leftButton()
        }

        // Both texts are centred within this column's own width, not across the whole row.
        Column(
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = header,
                color = color(AppColors.textPrimary),
                style = AppTypography.body01Demi,
            )
            if (subtitle != null) {
                Text(
                    text = subtitle,
                    color = color(AppColors.textPrimary),
                    style = AppTypography.body02Medium
                )
            }
        }

        // a button, if exists, can be placed on the right
        if (rightButton != null) {
            rightButton()
        }
    }
}

fun showBottomSheet(
    fragment: Fragment,
    showHandle: Boolean = false,
    dismissible: Boolean = true,
    onDismiss: () -> Unit = {},
    composable: @Composable (ModalBottomSheetState) -> Unit
) {
    // A fragment without an activity yields null here, so nothing is shown and onDismiss is never
    // called.
    fragment.activity?.let { activity ->
        showBottomSheet(
            activity,
            showHandle,
            dismissible,
            onDismiss
        ) {
            CompositionLocalProvider(
                LocalFragmentComposition provides fragment
            ) {
                // The state passed in is the one created by the activity overload, so the caller's
                // content can hide the sheet itself.
                composable(it)
            }
        }
    }
}

fun showBottomSheet(
    activity: Activity,
    showHandle: Boolean = false,
    dismissible: Boolean = true,
    onDismiss: () -> Unit = {},
    composable: @Composable (ModalBottomSheetState) -> Unit
) {

    var view: ViewGroup? = null

    // This compares exact runtime classes, so a subclass of any listed activity falls through to
    // the else branch.
    view = when (activity::class.java) {
        TSMModalActivity::class.java -> activity.findViewById(R.id.composeBottomsheetHolderModal)
        TSMTabBarController::class.java -> activity.findViewById(R.id.composeBottomsheetHolderTabBar)
        LoginNavigationController::class.java -> activity.findViewById(R.id.composeBottomsheetHolderModal)
        else -> {
            // The null returned here also leads to the error log at the end of this function.
            WLog.crit("Tried to show compose bottom sheet from an unsupported activity")
            null
        }
    }

    if (view != null) {
        val composableView = AppComposeView(activity).apply {
            setContent {
                AppTheme {

                    // The flag is set once the sheet reaches Expanded, so the initial Hidden value
                    // never triggers onDismiss; only a later move to Hidden does.
                    val shouldInvokeOnDismiss = remember { mutableStateOf(false) }

                    // The flag updates and the onDismiss call happen before dismissible is
                    // returned, and the returned value decides whether the proposed change is
                    // accepted.
                    val bottomSheetState = rememberModalBottomSheetState(
                        ModalBottomSheetValue.Hidden,
                        confirmValueChange = {
                            if (it == ModalBottomSheetValue.Expanded) {
                                shouldInvokeOnDismiss.value = true
                            } else if (shouldInvokeOnDismiss.value && it == ModalBottomSheetValue.Hidden) {
                                shouldInvokeOnDismiss.value = false
                                onDismiss()
                            }
                            dismissible
                        },
                        skipHalfExpanded = true
                    )

                    // The state starts Hidden, and this one-time effect requests the first show.
                    LaunchedEffect(null) {
                        bottomSheetState.show()
                    }

                    // After the sheet has been open and settles back at Hidden, this view leaves the holder.
                    val hasShown = remember { mutableStateOf(false) }
                    // This reruns on each settled value. For example, the initial Hidden does
                    // nothing, Expanded sets hasShown, and the next Hidden posts the removal.
                    LaunchedEffect(bottomSheetState.currentValue) {
                        if (bottomSheetState.currentValue != ModalBottomSheetValue.Hidden) {
                            hasShown.value = true
                        } else if (hasShown.value) {
                            // Posting moves the removal out of the running effect onto the view's
                            // queue, and the safe cast skips it if the view is already detached.
                            this@apply.post {
                                (this@apply.parent as? ViewGroup)?.removeView(this@apply)
                            }
                        }
                    }

                    // The sheet is composed only after the show at 199 moves the state off Hidden.
                    // Once Hidden returns, the sheet is dropped from composition before the view
                    // is removed.
                    if (bottomSheetState.currentValue != ModalBottomSheetValue.Hidden) {
                        AppBottomSheet(bottomSheetState, showHandle) {
                            composable(bottomSheetState)
                        }
                    }
                }
            }
        }
        // Each call adds a separate view, so repeated calls stack sheets in the same holder.
        view.addView(composableView)
    } else {
        // This is reached for unsupported activities and also when findViewById finds no holder in
        // a supported one.
        WLog.error("Being asked to show a bottom sheet, but unable to find composeBottomsheetHolder")
    }
}
