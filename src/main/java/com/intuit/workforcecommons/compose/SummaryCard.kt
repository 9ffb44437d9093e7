/*
 * Renders a rolled-up summary card in Jetpack Compose as a bordered Material Surface holding one
 * Column. The Column stacks an optional title, the data rows, an optional total row, up to three
 * action buttons and optional caller content, always in that order. Every row, the total included,
 * is drawn by the private RowWithSubtitleText, which puts title and value on one line, an optional
 * subtitle below, and merges them into one accessibility node. SummaryCard keeps no state of its
 * own beyond remembering each button's click lambda per action object. The previews at the end
 * build sample data to show the main variants.
 */
package com.intuit.workforcecommons.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.compose.DestructiveButton
import com.intuit.qbdsandroid.compose.PrimaryButton
import com.intuit.qbdsandroid.compose.QBDSBody03Bold
import com.intuit.qbdsandroid.compose.QBDSBody03Demi
import com.intuit.qbdsandroid.compose.QBDSBody04Bold
import com.intuit.qbdsandroid.compose.QBDSBody04Demi
import com.intuit.qbdsandroid.compose.QbdsColor
import com.intuit.qbdsandroid.compose.SecondaryButton
import com.intuit.qbdsandroid.compose.with

/**
 * A generic Summary Card (Dash) for use to view a category's rolled-up data.
 * To view data on the card with no extra UI, simply provide a [data][SummaryCardData]
 * For optional actions, simply represent them via [primaryActionData],
 * [secondaryActionData], and/or [destructiveActionData] for each button.
 *
 * @param data [SummaryCardData] to display all of the card's data
 * @param modifier The modifier applied to the Surface containing this card's UI elements.
 * @param primaryActionData [SummaryCardAction] to display as a [PrimaryButton] (Optional)
 * @param secondaryActionData [SummaryCardAction] to display as a [SecondaryButton] (Optional)
 * @param destructiveActionData [SummaryCardAction] to display as a [DestructiveButton] (Optional)
 * @param belowActionsContent Extra Composable associated with this card that will be placed
 *                            below the optional actions (Optional)
 * @param backgroundColor The background color for this card (Optional)
 * @param borderColor The border color for this card (Optional)
 * @param elevation The elevation value to apply to the Surface containing this card's UI elements.
 * @param shape The desired shape to apply to this card (Optional)
 */
@Composable
fun SummaryCard(
    data: SummaryCardData,
    modifier: Modifier = Modifier,
    primaryActionData: SummaryCardAction? = null,
    secondaryActionData: SummaryCardAction? = null,
    destructiveActionData: SummaryCardAction? = null,
    belowActionsContent: (@Composable () -> Unit)? = null,
    backgroundColor: QbdsColor = QbdsColor.containerBackgroundPrimary,
    borderColor: QbdsColor = QbdsColor.containerBorderTertiary,
    elevation: Dp = dimensionResource(id = R.dimen.dashCardElevation),
    shape: Shape = RoundedCornerShape(4.dp)
) {

    // The border is appended after the caller's modifier, so any padding the caller supplies sits
    // outside the border. It reuses the Surface's shape so the outline follows the same rounded
    // corners. The elevation default is read from a dimension resource each time the card is
    // composed.
    Surface(
        modifier = modifier.border(
            dimensionResource(id = R.dimen.infoCardBorderStrokeWidth),
            borderColor.asColor(), shape
        ),
        shape = shape,
        color = backgroundColor.asColor(),
        elevation = elevation,
    ) {
        // This inner padding also surrounds belowActionsContent, so caller content is inset 16dp
        // from each side like the rows.
        Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 20.dp)) {
            // optional title for the entire card
            data.cardTitle?.let { title ->
                Text(
                    text = title,
                    modifier = Modifier.padding(bottom = 8.dp),
                    textAlign = TextAlign.Start,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = QBDSBody04Bold.with(QbdsColor.textSecondary)
                )
            }

            // Row items at top of card
            data.rows.forEachIndexed { index, row ->
                RowWithSubtitleText(
                    data = row,
                    modifier = if (index != data.rows.size - 1) {
                        // Rows other than the last get 12dp above and below, giving 24dp between
                        // neighbours. Example with three rows: rows 0 and 1 take vertical 12dp,
                        // and row 2 takes only top 12dp. The last row therefore adds no bottom
                        // space, and the total row's own 24dp top padding alone separates them. An
                        // empty rows list draws nothing here.
                        Modifier.padding(vertical = 12.dp)
                    } else Modifier.padding(top = 12.dp)
                )
            }

            // optional total row, with different text styles, below the above rows
            data.summaryTotalRow?.let { totalRow ->
                RowWithSubtitleText(
                    data = totalRow,
                    modifier = Modifier.padding(top = 24.dp),
                    style = QBDSBody03Bold
                )
            }

            // add 10dp spacing below rows and above action buttons, if any exist
            if (primaryActionData != null || secondaryActionData != null
                || destructiveActionData != null) {
                // Each button below also carries 12dp top padding, so the first button begins 22dp
                // under the content above it. With no actions this spacer is skipped and nothing
                // is added.
                Spacer(Modifier.fillMaxWidth().height(10.dp))
            }
            // provide up to 3 buttons for any user-interactive actions on the bottom
            primaryActionData?.let { actionData ->
                PrimaryButton(
                    text = actionData.text,
                    enabled = true,
                    icon = actionData.icon,
                    modifier = Modifier.align(Alignment.CenterHorizontally).padding(top = 12.dp).fillMaxWidth(),
                    onClick = remember(actionData) { { actionData.onClicked() } }
                )
            }
            // Buttons are independent and appear in the fixed order primary, secondary,
            // destructive, whichever are non-null. remember is keyed on actionData, so the click
            // lambda is rebuilt only when a different (non-equal) action object is passed in.
            secondaryActionData?.let { actionData ->
                SecondaryButton(
                    text = actionData.text,
                    enabled = true,
                    icon = actionData.icon,
                    modifier = Modifier.align(Alignment.CenterHorizontally).padding(top = 12.dp).fillMaxWidth(),
                    onClick = remember(actionData) { { actionData.onClicked() } }
                )
            }
            // The destructive button always comes last among the buttons, after any primary or
            // secondary button supplied.
            destructiveActionData?.let { actionData ->
                DestructiveButton(
                    text = actionData.text,
                    enabled = true,
                    icon = actionData.icon,
                    modifier = Modifier.align(Alignment.CenterHorizontally).padding(top = 12.dp).fillMaxWidth(),
                    onClick = remember(actionData) { { actionData.onClicked() } }
                )
            }
            // No spacing is inserted before this content, so callers supply their own, as the
            // AdditionalContent preview does with a 12dp top padding.
            if (belowActionsContent != null) {
                // draw any content provided by the client below button area
                belowActionsContent()
            }
        }
    }
}

/**
 * Internal Row used to draw Title text with optional subtitle text below it
 */
@Composable
private fun RowWithSubtitleText(
    data: SummaryCardRowData,
    modifier: Modifier = Modifier,
    style: TextStyle = QBDSBody03Demi
) {
    // merge the row's texts into a single accessibility node
    Column(modifier = modifier.semantics(true) {
        // When accessibilityTitle is null no description is set, and the merged node is left to
        // the texts of the title, value and subtitle.
        data.accessibilityTitle?.let { contentDescription = it }
    }) {
        // The outer Row centres the title block and the value vertically against each other on one
        // line.
        Row(verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) lets the value be measured first and gives the title whatever width
            // remains, so a long title is the one that ellipsizes while the value keeps its space.
            Row(modifier = Modifier.weight(1f), verticalAlignment = Alignment.Top) {
                // Title and value share the style passed in, which is Body03Bold for the total row
                // and Body03Demi for the others.
                Text(
                    text = data.rowTitle,
                    textAlign = TextAlign.Start,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = style.with(QbdsColor.textPrimary)
                )
            }
            // The 4dp start padding keeps a gap between a full-width title and the value. A value
            // wider than the row is clipped rather than ellipsized.
            Text(
                modifier = Modifier.padding(start = 4.dp),
                text = data.rowValue,
                textAlign = TextAlign.End,
                overflow = TextOverflow.Clip,
                maxLines = 1,
                style = style.with(QbdsColor.textPrimary)
            )
        }
        // The subtitle is drawn only when non-null and always uses Body04Demi in the secondary
        // colour, whatever style was passed, so a total row's subtitle is not bold.
        data.rowSubtitle?.let {
            // The subtitle is limited to one line and ellipsizes when too long.
            Text(
                modifier = Modifier.padding(top = 4.dp),
                text = it,
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = QBDSBody04Demi.with(QbdsColor.textSecondary)
            )
        }
    }
}

/**
 * Preview of a single row with the default style and no accessibilityTitle, so the merged node is
 * left to its texts.
 */
@Preview
@Composable
private fun Preview_SummaryCardRow() {
    MaterialTheme {
        // With no modifier passed the row has no padding, unlike rows placed inside a card.
        RowWithSubtitleText(
            data = SummaryCardRowData(
                rowTitle = "This is a title",
                rowSubtitle = "This is a subtitle",
                rowValue = "#234"
            ),
        )
    }
}

/**
 * Preview with a title and four rows but no total row and no actions, so the button spacer is
 * skipped.
 */
@Preview
@Composable
private fun Preview_SummaryCard() {
    MaterialTheme {
        // The fourth row has no subtitle, which shows a row drawn on one line.
        val data = SummaryCardData(
            cardTitle = "This is a card title",
            rows = listOf(
                SummaryCardRowData(
                    rowTitle = "Top #1",
                    rowSubtitle = "With Subtitle 1",
                    rowValue = "134.25",
                    accessibilityTitle = "Alt description for Reader"
                ),
                SummaryCardRowData(
                    rowTitle = "Top #2",
                    rowSubtitle = "With Subtitle 2",
                    rowValue = "2345.16",
                    accessibilityTitle = "Illegal because title"
                ),
                SummaryCardRowData(
                    rowTitle = "Top #3",
                    rowSubtitle = "With Subtitle 3",
                    rowValue = "111234.25",
                    accessibilityTitle = "No subtitle but why?"
                ),
                SummaryCardRowData(
                    rowTitle = "Top #4",
                    rowValue = "15345.16",
                    accessibilityTitle = "Won't be seen anyway"
                )
            ),
        )
        // Only data is passed, so every optional parameter takes its default.
        SummaryCard(data = data)
    }
}

/**
 * Preview without a summaryTotalRow. The data matches the previous preview, which sets no total
 * row either.
 */
@Preview
@Composable
private fun Preview_SummaryCard_NoTotalRow() {
    MaterialTheme {
        // summaryTotalRow is left unset, so the total-row branch in SummaryCard draws nothing.
        val data = SummaryCardData(
            cardTitle = "This is a card title",
            rows = listOf(
                SummaryCardRowData(
                    rowTitle = "Top #1",
                    rowSubtitle = "With Subtitle 1",
                    rowValue = "134.25",
                    accessibilityTitle = "Alt description for Reader"
                ),
                SummaryCardRowData(
                    rowTitle = "Top #2",
                    rowSubtitle = "With Subtitle 2",
                    rowValue = "2345.16",
                    accessibilityTitle = "Illegal because title"
                ),
                SummaryCardRowData(
                    rowTitle = "Top #3",
                    rowSubtitle = "With Subtitle 3",
                    rowValue = "111234.25",
                    accessibilityTitle = "No subtitle but why?"
                ),
                SummaryCardRowData(
                    rowTitle = "Top #4",
                    rowValue = "15345.16",
                    accessibilityTitle = "Won't be seen anyway"
                )
            )
        )
        // Defaults apply here too: no buttons, no extra content, the default colours, elevation
        // and 4dp corners.
        SummaryCard(data = data)
    }
}

/**
 * Preview with all three action buttons, which turns on the 10dp spacer above them.
 */
@Preview
@Composable
private fun Preview_SummaryCard_Actions() {
    MaterialTheme {
        val data = SummaryCardData(
            cardTitle = "This is a card title",
            rows = listOf(
                SummaryCardRowData(
                    rowTitle = "Top #1",
                    rowSubtitle = "With Subtitle 1",
                    rowValue = "134.25",
                    accessibilityTitle = "Alt description for Reader"
                ),
                SummaryCardRowData(
                    rowTitle = "Top #2",
                    rowSubtitle = "With Subtitle 2",
                    rowValue = "2345.16",
                    accessibilityTitle = "Illegal because title"
                ),
                SummaryCardRowData(
                    rowTitle = "Top #3",
                    rowSubtitle = "With Subtitle 3",
                    rowValue = "111234.25",
                    accessibilityTitle = "No subtitle but why?"
                ),
                SummaryCardRowData(
                    rowTitle = "Top #4",
                    rowValue = "15345.16",
                    accessibilityTitle = "Won't be seen anyway"
                )
            ),
        )
        // The data is passed positionally as the first argument, and the three actions are passed
        // by name. Their empty onClicked lambdas make the buttons do nothing when tapped.
        SummaryCard(
            data,
            primaryActionData = SummaryCardAction(
                text = "Primary Button",
                onClicked = {},
            ),
            secondaryActionData = SummaryCardAction(
                text = "Secondary Button",
                onClicked = {},
            ),
            destructiveActionData = SummaryCardAction(
                text = "Destructive Button",
                onClicked = {},
            ),
        )
    }
}

/**
 * Preview of caller content placed under the button area, here with no buttons present.
 */
@Preview
@Composable
private fun Preview_SummaryCard_AdditionalContent() {
    MaterialTheme {
        val data = SummaryCardData(
            cardTitle = "This is a card title",
            rows = listOf(
                SummaryCardRowData(
                    rowTitle = "Top #1",
                    rowSubtitle = "With Subtitle 1",
                    rowValue = "134.25",
                    accessibilityTitle = "Alt description for Reader"
                ),
                SummaryCardRowData(
                    rowTitle = "Top #2",
                    rowSubtitle = "With Subtitle 2",
                    rowValue = "2345.16",
                    accessibilityTitle = "Illegal because title"
                ),
                SummaryCardRowData(
                    rowTitle = "Top #3",
                    rowSubtitle = "With Subtitle 3",
                    rowValue = "111234.25",
                    accessibilityTitle = "No subtitle but why?"
                ),
                SummaryCardRowData(
                    rowTitle = "Top #4",
                    rowValue = "15345.16",
                    accessibilityTitle = "Won't be seen anyway"
                )
            ),
        )
        // The content is a plain composable lambda held in a local value and passed to
        // SummaryCard, which calls it last inside its Column.
        val cardBottomContent = @Composable {
            // fillMaxWidth is followed by size(40dp wide, 10dp high). Compose applies the first
            // size constraint, so the box still spans the full width at 10dp high, with the red
            // background starting below the 12dp top padding.
            Box(
                modifier = Modifier.fillMaxWidth().padding(top = 12.dp)
                    .background(Color.Red).size(height = 10.dp, width = 40.dp)
            )
        }
        // No actions are given, so the spacer and buttons are skipped and the red box follows the
        // last row directly.
        SummaryCard(
            data,
            belowActionsContent = cardBottomContent
        )
    }
}
