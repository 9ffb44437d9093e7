/*
 * Draws a bordered, elevated card that stacks an optional title, a list of label/value rows, an
 * optional bold total row and up to three optional full-width action buttons. SummaryCard reads
 * the SummaryCardData model top to bottom and passes each row, and the total row, to
 * RowWithSubtitleText. RowWithSubtitleText puts a label and a value on one line and an optional
 * subtitle beneath them. The Column has no arrangement, so every vertical gap comes from padding
 * on the children themselves. The private previews exercise the card with and without a total row
 * and with different mixes of actions.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.tools.PreviewOptions

/**
 * ## Summary Card component
 * Summary Card's usage depends on contents of the SummaryCardData Model. Feed the SummaryCard composable with the
 * model's cardTitle, rows & summaryTotalRow accordingly (Look at previews for the different usage), additional
 * functionality like primary/secondary/destructive actions are available to be invoked through SummaryCardAction.
 *
 * @param data: SummaryCardData model
 * @param modifier: Optional Modifier for the composable, simply appends a modifier (ex: top spacing) to the entire view
 * @param backgroundColor: Optional Background Color
 * @param borderColor: Optional Border Color
 * @param elevation: Default Card Elevation
 * @param shape: Default using RoundedCornerShape(pillButtonRadius) to create rounded corners
 *
 * @param primaryActionData: Optional top down primary button -- use SummaryCardAction to init with the appropriate data
 * @param secondaryActionData: Optional top down secondary  button -- use SummaryCardAction to init with the appropriate data
 * @param destructiveActionData: Optional top down destructive button -- use SummaryCardAction to init with the appropriate data
 */
@Composable
fun SummaryCard(
    data: SummaryCardData,
    modifier: Modifier = Modifier,
    primaryActionData: SummaryCardAction? = null,
    secondaryActionData: SummaryCardAction? = null,
    destructiveActionData: SummaryCardAction? = null,
    backgroundColor: QbdsColor = QbdsColor.containerBackgroundPrimary,
    borderColor: QbdsColor = QbdsColor.containerBorderTertiary,
    elevation: Dp = dimensionResource(id = R.dimen.dashCardElevation),
    shape: Shape = RoundedCornerShape(dimensionResource(id = R.dimen.pillButtonRadius))
    ) {
    // The border is chained onto the caller's modifier, so caller modifiers apply first; a
    // caller's padding therefore sits outside the stroke. The same shape is given to both the
    // border and the Surface so the stroke, clip and background corners match.
    Surface(
        modifier = modifier.border(
            width = dimensionResource(id = R.dimen.infoCardBorderStrokeWidth),
            color = borderColor.asColor(),
            shape = shape,
        ),
        shape = shape,
        color = backgroundColor.asColor(),
        elevation = elevation
    ) {
        // This inner padding keeps all content 16dp from the side edges and 20dp from the top and
        // bottom edges of the border.
        Column(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 20.dp)
        ) {
            // The title appears only when it is non-null. It is limited to one ellipsized line, so
            // a long title never pushes the rows down.
            data.cardTitle?.let {
                Text(
                    text = it,
                    modifier = Modifier.padding(bottom = 8.dp),
                    style = QBDSBody04Bold.with(QbdsColor.textSecondary),
                    textAlign = TextAlign.Start,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            // Every row except the last gets 12dp above and below; the last gets only the top
            // 12dp. With three rows, rows 0 and 1 are 24dp apart (12 + 12), and so are rows 1 and
            // 2. Row 2 then adds nothing below, so whatever follows sets that gap alone. An empty
            // list runs the loop zero times, so size-1 is never compared against.
            data.rows.forEachIndexed { index, item ->
                val topPadding = if (index == data.rows.size-1)
                    Modifier.padding(top = 12.dp)
                else
                    Modifier.padding(vertical = 12.dp)
                RowWithSubtitleText(rowData = item, modifier = topPadding)
            }
            // The total row reuses the row layout with the bolder body style. Because the last row
            // has no bottom padding, this 24dp top padding is the whole gap above the total. If
            // there are no rows, the gap is the title's 8dp plus these 24dp.
            data.summaryTotalRow?.let {
                RowWithSubtitleText(
                    rowData = it,
                    modifier = Modifier.padding(top = 24.dp),
                    fontStyle = QBDSBody03Bold
                )
            }
            // The 10dp spacer is added only when at least one action exists, so a card without
            // buttons ends directly at its last row. Each button also adds 12dp of top padding, so
            // the first button sits 22dp below the content above it.
            if (primaryActionData != null || secondaryActionData != null || destructiveActionData != null){
                Spacer(modifier = Modifier
                    .fillMaxWidth()
                    .height(10.dp))
            }
            // Inside let, the code uses the parameter itself rather than it; the smart cast to
            // non-null holds because function parameters cannot be reassigned. The button is
            // always enabled. onClicked is wrapped in a lambda, so it is read and called at click
            // time.
            primaryActionData?.let {
                PrimaryButton(
                    text = primaryActionData.text,
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(top = 12.dp)
                        .fillMaxWidth(),
                    enabled = true,
                    icon = primaryActionData.icon,
                    onClick = { primaryActionData.onClicked() }
                )
            }
            // The secondary button always comes after the primary one when both are given. It
            // takes the same 12dp top padding and full width.
            secondaryActionData?.let {
                SecondaryButton(
                    text = secondaryActionData.text,
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(top = 12.dp)
                        .fillMaxWidth(),
                    enabled = true,
                    icon = secondaryActionData.icon,
                    onClick = { secondaryActionData.onClicked() }
                )
            }
            // The destructive button is always the last element in the card. It is laid out the
            // same way as the other two buttons.
            destructiveActionData?.let {
                DestructiveButton(
                    text = destructiveActionData.text,
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(top = 12.dp)
                        .fillMaxWidth(),
                    enabled = true,
                    icon = destructiveActionData.icon,
                    onClick = { destructiveActionData.onClicked() }
                )
            }
        }
    }
}

/**
 * Lays out one line with a label and a value, and an optional subtitle under them. fontStyle
 * changes only the label and value; the subtitle keeps its own smaller style.
 */
@Composable
fun RowWithSubtitleText(
    rowData: SummaryCardRowData,
    modifier: Modifier = Modifier,
    fontStyle: TextStyle = QBDSBody03Demi
) {
    // mergeDescendants makes accessibility services treat the label, value and subtitle as one
    // focusable node, read together.
    Column(
        modifier = modifier.semantics(mergeDescendants = true) {}
    ) {
        // CenterVertically lines up the label box and the value when their heights differ.
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Compose measures the weighted child after the unweighted value text, so the label
            // gets only the width left over. A long label therefore ellipsizes while the value
            // stays fully visible.
            Row(modifier = Modifier.weight(1f),  verticalAlignment = Alignment.Top) {
                Text(
                    text = rowData.rowTitle,
                    style = fontStyle.with(QbdsColor.textPrimary),
                    textAlign = TextAlign.Start,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            // The value is clipped rather than ellipsized. It is cut off only if it alone is wider
            // than the row, and 4dp keeps it apart from the label.
            Text(
                text = rowData.rowValue,
                modifier = Modifier.padding(start = 4.dp),
                style = fontStyle.with(QbdsColor.textPrimary),
                textAlign = TextAlign.End,
                overflow = TextOverflow.Clip,
                maxLines = 1
            )
        }
        // The subtitle is drawn only when it is non-null, in the smaller secondary-colored style,
        // 4dp below the main line.
        rowData.rowSubtitle?.let {
            Text(
                text = it,
                modifier = Modifier
                    .padding(top = 4.dp),
                style = QBDSBody04Demi.with(QbdsColor.textSecondary),
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}
// region Previews
@Composable
private fun Preview_SummaryCardRow() {
    MaterialTheme {
    }
}

/**
 * Shows a title, three rows with subtitles and a total row. With no actions passed, no spacer or
 * buttons are drawn.
 */
@PreviewOptions.CombinedThemeOrientationFontPreview
@Composable
private fun Preview_SummaryCard() {
    MaterialTheme {
        // The secondary background overrides the default primary container background; border,
        // elevation and shape keep their defaults.
        SummaryCard(
        data = SummaryCardData(
        cardTitle = "Bundle my services and save",
        rows = listOf(
        SummaryCardRowData(
        rowTitle = "INTUIT QuickBooks Priority Cloud",
        rowValue = "$50",
        rowSubtitle = "Billed monthly"
    ),
        SummaryCardRowData(
        rowTitle = "INTUIT QuickBooks Priority Desktop",
        rowValue = "$10",
        rowSubtitle = "Billed monthly"
    ),
        SummaryCardRowData(
        rowTitle = "Adjustment",
        rowValue = "-$10",
        rowSubtitle = "For 7 months"
    ),
    ),
        summaryTotalRow = SummaryCardRowData(
        rowTitle = "Total",
        rowValue = "$70"
    )
    ),
        backgroundColor = QbdsColor.containerBackgroundSecondary
    )
    }
}

/**
 * No summaryTotalRow is passed, so the card goes from the last row to the 10dp spacer and then the
 * secondary button. No primary button is shown above it.
 */
@PreviewOptions.CombinedThemeOrientationFontPreview
@Composable
private fun Preview_SummaryCard_NoTotalRow() {
    MaterialTheme {
        SummaryCard(
        data = SummaryCardData(
        cardTitle = "Summary",
        rows = listOf(
            SummaryCardRowData(
                rowTitle = "Item 1",
                rowValue = "$50"
            ),
            SummaryCardRowData(
                rowTitle = "Item 2",
                rowValue = "$10"
            ),
        )
    ),
        secondaryActionData = SummaryCardAction(
        text = "CTA",
        onClicked = {
            // mutate callback when clicking secondary button
        }
    ),
        backgroundColor = QbdsColor.containerBackgroundSecondary
    )
    }
}

/**
 * Stacks two cards to compare buttons without and with icons. The Column adds no spacing, so the
 * cards touch.
 */
@PreviewOptions.CombinedThemeOrientationFontPreview
@Composable
private fun Preview_SummaryCard_Actions() {
    MaterialTheme {
        Column {
            SummaryCard(
                data = SummaryCardData(
                    cardTitle = "Payment disclaimer",
                    rows = listOf(
                        SummaryCardRowData(
                            rowTitle = "INTUIT QuickBooks Priority Cloud",
                            rowValue = "$50",
                            rowSubtitle = "Billed monthly"
                        ),
                        SummaryCardRowData(
                            rowTitle = "INTUIT QuickBooks Priority Desktop",
                            rowValue = "$10",
                            rowSubtitle = "Billed monthly"
                        )
                    ),
                    summaryTotalRow = SummaryCardRowData(
                        rowTitle = "Total",
                        rowValue = "$70"
                    )
                ),
                primaryActionData = SummaryCardAction(
                    text = "CTA",
                    onClicked = {
                        // mutate callback when clicking primary button
                    }
                ),
                secondaryActionData = SummaryCardAction(
                    text = "CTA",
                    onClicked = {
                        // mutate callback when clicking secondary button
                    }
                ),
                backgroundColor = QbdsColor.containerBackgroundSecondary
            )

            // Passes all three actions, each with an icon, to show the full fixed order: primary,
            // secondary, destructive.
            SummaryCard(
                data = SummaryCardData(
                    cardTitle = "Payment disclaimer",
                    rows = listOf(
                        SummaryCardRowData(
                            rowTitle = "INTUIT QuickBooks Priority Cloud",
                            rowValue = "$50",
                            rowSubtitle = "Billed monthly"
                        ),
                        SummaryCardRowData(
                            rowTitle = "INTUIT QuickBooks Priority Desktop",
                            rowValue = "$10",
                            rowSubtitle = "Billed monthly"
                        )
                    ),
                    summaryTotalRow = SummaryCardRowData(
                        rowTitle = "Total",
                        rowValue = "$70"
                    )
                ),
                primaryActionData = SummaryCardAction(
                    text = "CTA",
                    icon = R.drawable.ic_qbds_check_16,
                    onClicked = {
                        // mutate callback when clicking primary button
                    }
                ),
                secondaryActionData = SummaryCardAction(
                    text = "CTA",
                    icon = R.drawable.ic_qbds_camera_16,
                    onClicked = {
                        // mutate callback when clicking secondary button
                    }
                ),
                destructiveActionData = SummaryCardAction(
                    text = "CTA",
                    icon = R.drawable.ic_qbds_lightning_alert_16,
                    onClicked = {
                        // mutate callback when clicking destructive button
                    }
                ),
                backgroundColor = QbdsColor.containerBackgroundSecondary
            )
        }
    }
}
// endregion Previews
