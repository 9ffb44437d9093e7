/*
 * Draws a one-row header for insights widgets. A surface filled with the given color holds a text
 * block and then one trailing element. The text block is a one-line title, plus a one-line
 * subtitle when one is given. The trailing element is an overflow button if a click callback is
 * passed, and a fixed 20dp spacer if not. The private previews below show each mix of subtitle,
 * callback and a long title.
 */
package com.intuit.qbdsandroid.insights

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.IconButton
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.intuit.qbdsandroid.compose.QBDSBody02Bold
import com.intuit.qbdsandroid.compose.QBDSBody03Regular
import com.intuit.qbdsandroid.compose.QbdsColor
import com.intuit.qbdsandroid.compose.with

/**
 * The top part of the insights composables.
 *
 * @param title The title of the top part.
 * @param modifier Modifier to apply to this layout node.
 * @param backgroundColor Update container background color of the top part.
 * @param subTitle Add or update sub title of the top part.
 * @param onOverflowMenuClick Add or update overflow menu function click.
 */
@Composable
internal fun InsightsHeader(
    title: String,
    modifier: Modifier = Modifier,
    backgroundColor: QbdsColor = QbdsColor.containerBackgroundPrimary,
    subTitle: String? = null,
    onOverflowMenuClick: (() -> Unit)? = null,
) {
    // Callers control the outer padding through modifier, as the previews do with a 16dp start
    // padding, and the design color becomes a Compose color through asColor.
    Surface(
        modifier = modifier,
        color = backgroundColor.asColor(),
    ) {
        // The outer row centers the text block and the trailing element vertically against each
        // other.
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The weight makes the text block take only the width left after the unweighted
            // trailing element is measured. The 16dp top and bottom padding sets the header's
            // vertical spacing.
            Row(
                modifier = Modifier
                    .padding(top = 16.dp, bottom = 16.dp)
                    .weight(1f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Row measures the unweighted subtitle first, so this weighted title gets the
                // width that remains. A long title is cut with an ellipsis while the subtitle
                // stays whole, and the 8dp end padding keeps the two apart.
                Text(
                    text = title,
                    modifier = Modifier
                        .weight(1f)
                        .padding(end = 8.dp),
                    style = QBDSBody02Bold with QbdsColor.textPrimary,
                    textAlign = TextAlign.Start,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                // A null subtitle adds no second Text, so the title fills the whole text block.
                subTitle?.run {
                    Text(
                        text = this,
                        style = QBDSBody03Regular with QbdsColor.textSecondary,
                        maxLines = 1,
                    )
                }
            }

            // Without an overflow menu, a spacer keeps the trailing gap
            onOverflowMenuClick?.run {
                // The button receives the same callback that chose this branch.
                IconButton(
                    onClick = onOverflowMenuClick,
                ) {
                    ComposableSingletonsInsightsHeaderKt.`lambda-1`()
                }
            } ?: run {
                // This 20dp square holds the trailing space on the right when there is no button.
                Spacer(Modifier.size(20.dp))
            }
        }
    }
}


/**Preview here provides you how the widget would look**/
@Preview(showBackground = false)
@Composable
private fun PreviewInsightsHeader() {
    // Shows the full header: title, subtitle and overflow button.
    InsightsHeader(
        title = "Widget Title",
        modifier = Modifier.padding(start = 16.dp),
        subTitle = "Moments ago",
        onOverflowMenuClick = {}
    )
}

/**
 * The same header without a callback, so the spacer takes the button's place.
 */
@Preview
@Composable
private fun PreviewInsightsHeaderWithoutOverflow() {
    InsightsHeader(
        title = "Widget Title",
        modifier = Modifier.padding(start = 16.dp),
        subTitle = "Moments ago",
    )
}

@Preview
@Composable
private fun PreviewInsightsHeaderWithTitleOnly() {
    InsightsHeader(
        title = "Widget Title",
        modifier = Modifier.padding(start = 16.dp),
    )
}

@Preview
@Composable
private fun PreviewInsightsHeaderWithTitleAndOverflow() {
    InsightsHeader(
        title = "Widget Title",
        modifier = Modifier.padding(start = 16.dp),
        onOverflowMenuClick = {}
    )
}

@Preview
@Composable
private fun PreviewInsightsHeaderWithLongTitle() {
    // The title is too long for one line, so it is truncated while the subtitle and button keep
    // their size.
    InsightsHeader(
        title = "Extra long title that will overflow the widget and be truncated",
        modifier = Modifier.padding(start = 16.dp),
        subTitle = "Moments ago",
        onOverflowMenuClick = {}
    )
}
