/*
 * Draws the checkmark icon in the primary UI tint. The icon takes the caller's panel modifier and
 * adds end padding and a test tag to it.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.R

internal class QbdsSelectionControlCheckmarkOverlay(private val panelModifier: Modifier) {
    @Composable operator fun invoke(animatedVisibility: AnimatedVisibilityScope) {
        // The padding is chained after the caller's panel modifier, so the 16 dp of end space
        // applies inside whatever constraints that modifier sets.
        val modifier =
            panelModifier.padding(end = 16.dp).testTag("selectionControlsCheckmark")
        Icon(
            painter = painterResource(R.drawable.ca_ic_checkmark_24),
            contentDescription = null,
            modifier = modifier,
            tint = QbdsColor.uiPrimary.asColor()
        )
    }
}
