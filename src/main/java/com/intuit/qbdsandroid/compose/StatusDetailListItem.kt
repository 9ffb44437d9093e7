/*
 * Renders one step of a vertical status timeline as a clickable row. The left column holds the
 * status icon and, unless the step is last, a vertical connector whose color and dash pattern
 * depend on the icon. The right column holds the title, an optional chevron, the description rows
 * and the link buttons. The row takes its intrinsic minimum height, so the connector, which fills
 * the maximum height, grows exactly as tall as the text column. Each DescriptionLine is read
 * twice: once for its text and sub-detail, then again for its link, so every link sits below every
 * description row.
 */
package com.intuit.qbdsandroid.compose

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.tools.PreviewOptions

/** One description row of a [StatusDetailListItem]: text, right-hand sub-detail and an optional link. */
data class DescriptionLine(
    val description: String? = null,
    val descSubDetail: String? = null,
    val statusLink: String? = null,
    val statusLinkOnClick: ((String) -> Unit)? = null,
)

/**
 * A composable function that displays a status detail list item.
 *
 * @param modifier The modifier to apply to this layout.
 * @param title The title of the status item.
 * @param statusIcon The status icon to display. See [StatusIcon].
 * @param descriptions (Optional) A list of descriptions for the status item.
 * @param isLastStep (Optional) Indicates whether this is the last step in the process. Defaults to false.
 * @param shouldDisplayArrow (Optional) Indicates whether to display an arrow next to the title. Defaults to false.
 * @param onCardClick (Optional) A callback function to be called when the card is clicked. Defaults to an empty function.
 */
@Composable
public fun StatusDetailListItem(
    modifier: Modifier = Modifier,
    title: String,
    statusIcon: StatusIcon,
    descriptions: List<DescriptionLine>? = null,
    isLastStep: Boolean = false,
    shouldDisplayArrow: Boolean = false,
    onCardClick: () -> Unit = {},
) {
    // The connector width; it also sets the horizontal padding in dividerModifier below.
    val thickness = 1.dp
    val iconVerticalPadding = 8.dp
    // Used both as the icon size and to center the connector beneath the icon.
    val iconHeight = 24.dp
    // The horizontal padding is (24 - 1) / 2 = 11.5dp on each side, so 11.5 + 1 + 11.5 = 24dp. The
    // 1dp line therefore sits centered under the 24dp icon. fillMaxHeight lets the connector
    // stretch to the row height that IntrinsicSize.Min resolves.
    val dividerModifier =
        Modifier
            .padding(horizontal = (iconHeight - thickness) / 2)
            .fillMaxHeight()
            .testTag("dashedDivider")
    // The whole row, including the text area, reacts to onCardClick. By default that callback does
    // nothing.
    Row(
        modifier =
            modifier
                .fillMaxWidth()
                // size of the Row is the size of the column elements that contains the text (see right column below)
                // in case no text is present, Row height should be the same as the icon size
                .height(IntrinsicSize.Min)
                .background(QbdsColor.containerBackgroundPrimary.asColor())
                .clickable(onClick = onCardClick),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Left column has no bottom padding, so the connector runs down to the bottom edge of the
        // row.
        Column(
            modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The 8dp bottom padding leaves a gap between the icon and the start of the connector.
            statusIcon.Compose(
                modifier =
                    Modifier
                        .padding(
                            // top icon healthy gap
                            bottom = iconVerticalPadding,
                        ).size(iconHeight),
            )
            // The last step gets no connector, so nothing trails below its icon.
            if (!isLastStep) {
                // The icon picks the connector style: a solid primary line for COMPLETED, a
                // 4dp-dash, 4dp-gap track-colored line for the in-progress and alert states, and a
                // solid neutral line for BLOCKED. Any other value draws no connector.
                when (statusIcon) {
                    StatusIcon.COMPLETED -> {
                        DashedDivider(
                            modifier = dividerModifier,
                            thickness = thickness,
                            color = QbdsColor.uiPrimary,
                            orientation = Orientation.Vertical,
                            gap = 0.dp,
                        )
                    }

                    // All six states share one dashed style, so adding a value here gives it the
                    // same look.
                    StatusIcon.CURRENT,
                    StatusIcon.NEXTSTEP,
                    StatusIcon.WARNING,
                    StatusIcon.PENDING,
                    StatusIcon.INFORMATION,
                    StatusIcon.CRITICAL,
                    -> {
                        DashedDivider(
                            modifier = dividerModifier,
                            thickness = thickness,
                            color = QbdsColor.trackPrimary,
                            orientation = Orientation.Vertical,
                            dash = 4.dp,
                            gap = 4.dp,
                        )
                    }

                    // Uses the same solid pattern as COMPLETED (gap 0dp) but with the neutral
                    // color.
                    StatusIcon.BLOCKED -> {
                        DashedDivider(
                            modifier = dividerModifier,
                            thickness = thickness,
                            color = QbdsColor.uiNeutral,
                            orientation = Orientation.Vertical,
                            gap = 0.dp,
                        )
                    }

                    else -> {}
                }
            }
        }
        // weight(1f) gives this column all the width the icon column leaves. Its content height is
        // what sets the row height.
        Column(
            modifier =
                Modifier
                    .padding(
                        top = 16.dp,
                        end = 16.dp,
                        bottom = 16.dp,
                    ).weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The 2dp vertical padding nudges the title down to line up better with the 24dp icon.
            Row(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(top = 2.dp, bottom = 2.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // weight(1f) makes the title take all the width the chevron leaves. The 16dp end
                // padding keeps it clear of the chevron.
                Text(
                    text = title,
                    modifier = Modifier.weight(1f).padding(end = 16.dp),
                    textAlign = TextAlign.Left,
                    overflow = TextOverflow.Ellipsis,
                    style = QBDSBody02Demi.with(QbdsColor.textPrimary),
                )
                // The chevron is only decoration. Clicks are still handled by the row's clickable.
                if (shouldDisplayArrow) {
                    Icon(
                        painterResource(id = R.drawable.ca_ic_chevron_right_24),
                        stringResource(id = R.string.ca_ic_chevron_right_24),
                        tint = QbdsColor.iconSecondary.asColor(),
                    )
                }
            }
            // First pass over the descriptions: one row per line, in list order, with 4dp below
            // each. A null list or an empty list draws nothing.
            descriptions?.forEach { description ->
                Row(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .padding(
                                bottom = 4.dp,
                            ),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top,
                ) {
                    // When description is null, no text is emitted and the sub-detail becomes the
                    // only weighted child in the row.
                    description.description?.let { desc ->
                        Text(
                            text = desc,
                            modifier = Modifier.weight(1f).wrapContentWidth(Alignment.Start),
                            textAlign = TextAlign.Start,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 3,
                            style = QBDSBody03Medium.with(QbdsColor.textSecondary),
                        )
                    }
                    // Weights 1f and 0.4f split the space left after the spacer. With both texts
                    // present, the description gets 1/1.4 ≈ 71% and the sub-detail ≈ 29%. When the
                    // sub-detail is alone it takes the full width and is pushed right by
                    // wrapContentWidth(End).
                    description.descSubDetail?.let { subDetail ->
                        if (description.description != null) {
                            // The 16dp spacer is only added when a description sits to the left,
                            // so a lone sub-detail does not lose width.
                            Spacer(modifier = Modifier.width(16.dp))
                        }
                        Text(
                            text = subDetail,
                            modifier = Modifier.weight(0.4f).wrapContentWidth(Alignment.End),
                            textAlign = TextAlign.End,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 3,
                            style = QBDSBody03Medium.with(QbdsColor.textSecondary),
                        )
                    }
                }
            }
            // Second pass over the same list: only lines with a statusLink emit a LinkButton. The
            // links stack under all description rows instead of under their own line.
            descriptions?.forEach { description ->
                description.statusLink?.let { text ->
                    LinkButton(
                        text = text,
                        modifier =
                            Modifier.offset(
                                x = (-14).dp,
                            ),
                        onClick = {
                            description.statusLinkOnClick?.invoke(text)
                        },
                    )
                }
            }
        }
    }
}

/**
 * Preview only, private to this file. It stacks one item per icon state to show the connector
 * styles and description layouts.
 */
@PreviewOptions.CombinedThemeOrientationFontPreview
@Composable
private fun StatusDetailListPreview() {
    Column {
        // The context is captured here so the preview's click lambdas can show Toasts.
        val context = LocalContext.current
        // Three lines, each with a link: three description rows are drawn, then three links below
        // them, each link toasting its own label.
        StatusDetailListItem(
            title = "Title1",
            statusIcon = StatusIcon.CURRENT,
            descriptions =
                listOf(
                    DescriptionLine("description1", "subDetail1", "Link1") {
                        Toast.makeText(context, "Link1 clicked", Toast.LENGTH_SHORT).show()
                    },
                    DescriptionLine("description2", "subDetail2", "Link2") {
                        Toast.makeText(context, "Link2 clicked", Toast.LENGTH_SHORT).show()
                    },
                    DescriptionLine("description3", "subDetail3", "Link3") {
                        Toast.makeText(context, "Link3 clicked", Toast.LENGTH_SHORT).show()
                    },
                ),
            onCardClick = {
                Toast.makeText(context, "CARD clicked!!!", Toast.LENGTH_SHORT).show()
            },
        )
        // COMPLETED draws the solid primary connector. Only the second line has a link, so just
        // one LinkButton appears.
        StatusDetailListItem(
            title = "Title2",
            statusIcon = StatusIcon.COMPLETED,
            descriptions =
                listOf(
                    DescriptionLine("description1", "subDetail1", null, null),
                    DescriptionLine("description2", "subDetail2", "Link1") {
                        Toast.makeText(context, "Link1 clicked", Toast.LENGTH_SHORT).show()
                    },
                ),
        )
        // A null description leaves the long sub-detail as the sole weighted child, filling the
        // width, right-aligned, wrapping up to three lines.
        StatusDetailListItem(
            title = "Title3",
            statusIcon = StatusIcon.NEXTSTEP,
            descriptions =
                listOf(
                    DescriptionLine(null, "loooooooooooooooooooooooooooooooooong subdetail", null, null),
                ),
        )
        // Shows the dashed track connector for WARNING, with the description and sub-detail side
        // by side.
        StatusDetailListItem(
            title = "Title4",
            statusIcon = StatusIcon.WARNING,
            descriptions = listOf(DescriptionLine("description", "subdetail", null, null)),
        )
        // A long description with no sub-detail takes the full row width and wraps up to three
        // lines. The chevron is shown and the card click toasts.
        StatusDetailListItem(
            title = "Title5",
            statusIcon = StatusIcon.PENDING,
            descriptions =
                listOf(
                    DescriptionLine(
                        "description1 description1 hi hello how are you very very very very very long description",
                        null,
                        null,
                        null,
                    ),
                ),
            isLastStep = false,
            shouldDisplayArrow = true,
            onCardClick = {
                Toast.makeText(context, "Card clicked", Toast.LENGTH_SHORT).show()
            },
        )
        // Same content as the PENDING item but with BLOCKED, to compare the solid neutral
        // connector against the dashed one.
        StatusDetailListItem(
            title = "Title6",
            statusIcon = StatusIcon.BLOCKED,
            descriptions =
                listOf(
                    DescriptionLine(
                        "description1 description1 hi hello how are you very very very very very long description",
                        null,
                        null,
                        null,
                    ),
                ),
            isLastStep = false,
            shouldDisplayArrow = true,
            onCardClick = {
                Toast.makeText(context, "Card clicked", Toast.LENGTH_SHORT).show()
            },
        )
        // isLastStep is true, so no connector is drawn. No onCardClick is passed, so the default
        // empty callback runs on click.
        StatusDetailListItem(
            title = "Title7",
            statusIcon = StatusIcon.CRITICAL,
            descriptions =
                listOf(
                    DescriptionLine(
                        "description1 description1 hi hello how are you very very very very very long description",
                        null,
                        null,
                        null,
                    ),
                ),
            isLastStep = true,
            shouldDisplayArrow = true,
        )
    }
}
