/*
 * Draws a tappable summary card and reports taps to the caller as a
 * BreakDownSectionCardClickSource value, so one callback can tell the card body from the extra
 * link. The card is a column holding a header row (optional icon, title with optional subtitle,
 * optional trailing text and chevron). Below it comes either a divider and link section or a plain
 * bottom spacer. The preview functions below render the card with different mixes of image,
 * subtitle, trailing text, extra section and chevron.
 */
package com.intuit.coreui.compose

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.intuit.coreui.R

/**
 * A card that displays a title, an optional subtitle, a leading title and an optional extra section.
 *
 *
 * @param modifier Modifies how the BreakDownSectionCard fits within the layout.
 * @param title The title text, also used as content description of the images.
 * @param subtitle Optional text shown below the title.
 * @param leadingTitle Text shown at the end of the title row when not blank.
 * @param onClick Listens to click events on the card and on the extra section.
 */

@Composable
fun BreakDownSectionCard(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String? = null,
    leadingTitle: String = "",
    titleColor: Color = QbdsColor.textPrimary.asColor(),
    leadingTitleColor: Color = QbdsColor.textPrimary.asColor(),
    showRightChevron: Boolean = true,
    @DrawableRes image: Int? = null,
    hasExtraSection: Boolean = false,
    extraSectionTitle: String = "",
    isClickable: Boolean = true,
    onClick: (BreakDownSectionCardClickSource) -> Unit = {}
) {
    // Kept with remember so the same source survives recomposition and ripple state is not reset
    // on every redraw.
    val interactionSource = remember { MutableInteractionSource() }
    // clickable comes before padding in the chain, so the tap and ripple area includes the
    // padding. The start padding is 0, so each child sets its own 16dp inset. isClickable only
    // turns off this card-level click, not the link's callback further down.
    Column(
        modifier = modifier
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(bounded = true),
                enabled = isClickable,
                onClick = {
                    onClick(BreakDownSectionCardClickSource.CARD_CLICK)
                })
            .padding(
                start = 0.dp,
                top = 16.dp,
                end = 16.dp,
                bottom = 8.dp
            )
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.padding(start = 16.dp)
        ) {
            // The icon is drawn only when an id is given, and it shares the title as its content
            // description.
            image?.let { img ->
                Image(
                    painter = painterResource(img),
                    contentDescription = title,
                    modifier = Modifier.size(24.dp),
                    colorFilter = QbdsColor.iconNeutralSecondary.asColorFilter()
                )
            }
            Column(
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // weight(1f, fill = true) makes the title take all width the trailing text and
                    // chevron leave over, keeping them pinned to the end. A long title wraps
                    // instead of pushing them out.
                    Text(
                        text = title,
                        style = QBDSBody02Medium.with(titleColor),
                        modifier = Modifier.weight(1f, fill = true)
                    )
                    // isNotBlank also hides text made only of spaces, so the default empty string
                    // shows nothing.
                    if (leadingTitle.isNotBlank()) Text(
                        text = leadingTitle,
                        style = QBDSBody02Medium.with(leadingTitleColor),
                        textAlign = TextAlign.End
                    )
                    // The chevron is only drawn and has no click handler of its own; taps on it
                    // reach the card's clickable.
                    if (showRightChevron){
                        Image(
                            painter = painterResource(R.drawable.ca_ic_chevron_right_24),
                            contentDescription = title,
                            colorFilter = QbdsColor.iconNeutralSecondary.asColorFilter()
                        )
                    }
                }
                // Only null omits the subtitle; an empty string still adds an empty Text and its
                // 4dp gap.
                subtitle?.let {
                    Text(text = it, style = QBDSBody04Regular.with(QbdsColor.textPrimary))
                }
            }
        }
        // Both the flag and a non-blank title are needed. For example, hasExtraSection = true with
        // extraSectionTitle = "" falls to the else branch and shows no divider or link.
        if (hasExtraSection && extraSectionTitle.isNotBlank()) {
            Spacer(modifier = Modifier.size(16.dp))
            Divider(
                modifier = Modifier.padding(start = 16.dp),
                color = QbdsColor.borderDivider.asColor(),
                thickness = 1.dp
            )
            // This callback does not check isClickable, so the link still reports
            // EXTRA_SECTION_CLICK when the card itself is disabled.
            LinkButton(extraSectionTitle, Modifier.padding(top = 8.dp)) {
                onClick(BreakDownSectionCardClickSource.EXTRA_SECTION_CLICK)
            }
        } else {
            // With no extra section, this 8dp plus the column's 8dp bottom padding leaves 16dp
            // below the header.
            Spacer(modifier = Modifier.size(8.dp))
        }
    }
}

@Preview
@Composable
fun PreviewSimple() {
    // Uses the default leadingTitle and showRightChevron, so it shows the icon, subtitle and
    // chevron with no trailing text.
    BreakDownSectionCard(
        title = "Add home office",
        subtitle = "Based on sq ft",
        titleColor = QbdsColor.uiPrimary.asColor(),
        image = R.drawable.ca_ic_connect_bank_24,
        hasExtraSection = false
    )
}

@Preview
@Composable
fun PreviewSimpleNoSubtitle() {
    // With no image and no subtitle, the header row holds only the title and chevron.
    BreakDownSectionCard(
        title = "Add home office",
        leadingTitle = "",
        titleColor = QbdsColor.uiPrimary.asColor(),
        hasExtraSection = false
    )
}

@Preview
@Composable
fun PreviewHasExtraSection() {
    // Sets both extra-section values, so the divider and link are drawn under a header with icon,
    // subtitle and trailing amount.
    BreakDownSectionCard(
        title = "Business Expenses",
        subtitle = "100 Transactions",
        leadingTitle = "$2000000",
        titleColor = QbdsColor.textPrimary.asColor(),
        image = R.drawable.ca_ic_connect_bank_24,
        hasExtraSection = true,
        extraSectionTitle = "Review $7,500 in potential Deductions"
    )
}

@Preview
@Composable
fun PreviewSimpleNoImage() {
    // With image = null the title starts right at the row's 16dp start inset.
    BreakDownSectionCard(
        title = "Add home office",
        subtitle = "Based on sq ft",
        leadingTitle = "$2000",
        titleColor = QbdsColor.uiPrimary.asColor(),
        image = null,
        hasExtraSection = false
    )
}

@Preview
@Composable
fun PreviewHasExtraSectionNoImage() {
    // Shows the extra section without a leading icon.
    BreakDownSectionCard(
        title = "Business Expenses",
        subtitle = "100 Transactions",
        leadingTitle = "$2000",
        titleColor = QbdsColor.uiPrimary.asColor(),
        image = null,
        hasExtraSection = true,
        extraSectionTitle = "Review $7,500 in potential Deductions"
    )
}

@Preview
@Composable
fun PreviewSimpleNoChevron() {
    // With isClickable = false the card shows no ripple and sends no CARD_CLICK; the chevron is
    // also hidden.
    BreakDownSectionCard(
        title = "Add home office",
        subtitle = "Based on sq ft",
        leadingTitle = "",
        titleColor = QbdsColor.uiPrimary.asColor(),
        image = R.drawable.ca_ic_connect_bank_24,
        hasExtraSection = false,
        showRightChevron = false,
        isClickable = false
    )
}
