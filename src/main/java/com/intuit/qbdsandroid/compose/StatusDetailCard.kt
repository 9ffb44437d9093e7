/*
 * Draws a full-width status card and passes all of its content and click handling to
 * StatusDetailListItem. The card is clipped and bordered with one 12dp rounded shape over the
 * primary container background. The preview builds a single sample with one description line and
 * shows a toast when tapped.
 */
package com.intuit.qbdsandroid.compose

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.tools.PreviewOptions

@Composable
fun StatusDetailCard(
    modifier: Modifier = Modifier,
    title: String,
    statusIcon: StatusIcon,
    descriptions: List<DescriptionLine>? = null,
    shouldDisplayArrow: Boolean = true,
    isLastStep: Boolean = false,
    onClick: () -> Unit = { }
) {

    val shapes = RoundedCornerShape(12.dp)
    // The caller's modifier is applied before the width, clip and border. Any size or padding the
    // caller sets therefore sits outside the rounded outline. The same shape value is used for
    // both clip and border, so their corners match.
    val cardModifier = modifier
        .fillMaxWidth()
        .then(
            Modifier
                .clip(shapes)
                .border(
                    width = dimensionResource(id = R.dimen.infoCardBorderStrokeWidth),
                    color = QbdsColor.containerBorderTertiary.asColor(),
                    shape = shapes
                )
        )

    // Card gets no onClick here. Taps only work through the onCardClick passed to the list item
    // below.
    Card(cardModifier) {
        Box(
            modifier = Modifier.background(
                QbdsColor.containerBackgroundPrimary.asColor()
            ),
            contentAlignment = Alignment.TopStart
        ) {
            // The descriptions list may be null and is passed on unchanged. The list item decides
            // how to render that case.
            StatusDetailListItem(
                title = title,
                statusIcon = statusIcon,
                descriptions = descriptions,
                isLastStep = isLastStep,
                shouldDisplayArrow = shouldDisplayArrow,
                onCardClick = onClick
            )
        }
    }
}

@PreviewOptions.CombinedThemeOrientationFontPreview
@Composable
private fun StatusDetailCardPreview() {
    // The context is captured during composition because the click lambda runs later, outside
    // composition, where LocalContext cannot be read.
    val context = LocalContext.current
    val descriptions = listOf(
        DescriptionLine(
            description = "On Sept 12, 2023. Funds are processing & should be deposited.",
            descSubDetail = "$977.00"
        )
    )
    // BLOCKED carries the uiNeutral tint. shouldDisplayArrow is left at its default of true, so
    // the preview shows the arrow.
    StatusDetailCard(
        title = "Sent",
        statusIcon = StatusIcon.BLOCKED,
        descriptions = descriptions,
        isLastStep = false,
        onClick = {
            Toast.makeText(context, "Card clicked..!!", Toast.LENGTH_SHORT).show()
        },
    )
}
