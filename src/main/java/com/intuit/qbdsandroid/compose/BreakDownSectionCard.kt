/*
 * Draws a tappable breakdown card with an optional icon, a title row with optional trailing text
 * and chevron, an optional subtitle, and an optional divider with a link button underneath. The
 * card tap and the link tap both go to the single onClick callback, which tells them apart by a
 * BreakDownSectionCardClickSource value. The isClickable flag only gates the card-level tap,
 * because the link button's lambda is passed in regardless of that flag.
 */
package com.intuit.qbdsandroid.compose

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
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.tools.PreviewOptions

@Composable
fun BreakDownSectionCard(
    modifier: Modifier = Modifier,
    title: String, // Required Title
    subtitle: String? = null, // Optional sub title
    leadingTitle: String = "", // Optional trailing text to the right of title
    titleColor: Color = QbdsColor.textPrimary.asColor(), // Title color
    leadingTitleColor: Color = QbdsColor.textPrimary.asColor(), // Trailing title color
    showRightChevron: Boolean = true, // Optional, chevron for navigation
    image: Int? = null, // Icon to the left of text, if nil does not show an image
    hasExtraSection: Boolean = false, // Whether card has extra section below subtitle
    extraSectionTitle: String = "", // Extra section title to display
    isClickable: Boolean = true, // whether card can be clicked or not
    onClick: (BreakDownSectionCardClickSource) -> Unit = {} // Called when card or extra section is clicked
) {

    // remember keeps one interaction source across recompositions, so the ripple's pressed state
    // is not lost when the card recomposes.
    val interactionSource = remember { MutableInteractionSource() }
    // A bounded ripple stays clipped to the card's own bounds.
    val customIndication = ripple(bounded = true)

    Column(
        modifier = modifier
            .clickable(
                enabled = isClickable,
                indication = customIndication,
                interactionSource = interactionSource,
            ) {
                // This fires only while isClickable is true, because enabled turns the whole
                // clickable modifier off.
                onClick(BreakDownSectionCardClickSource.CARD_CLICK)
            }
            .padding(start = 0.dp, top = 16.dp, end = 16.dp, bottom = 8.dp)
            .fillMaxWidth()) {
        /* Title Section */

        Row(
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.padding(start = 16.dp)
        ) {

            if (image != null) {
                // The image is a drawable resource id, and the title is reused as its content
                // description.
                Image(
                    painter = painterResource(id = image),
                    contentDescription = title,
                    modifier = Modifier.size(24.dp),
                    colorFilter = QbdsColor.iconSecondary.asColorFilter()
                )
            }

            Column(
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = title,
                        style = QBDSBody02Medium.with(titleColor),
                        modifier = Modifier.weight(1f, fill = true)
                    )
                    // Whitespace-only text counts as blank, so it is hidden the same way as the
                    // default empty string.
                    if (!leadingTitle.isBlank()) {
                        Text(
                            text = leadingTitle,
                            style = QBDSBody02Medium.with(leadingTitleColor),
                            textAlign = TextAlign.End
                        )
                    }
                    if (showRightChevron) {
                        Image(
                            painter = painterResource(id = R.drawable.ca_ic_chevron_right_24),
                            contentDescription = title,
                            colorFilter = QbdsColor.iconSecondary.asColorFilter()
                        )
                    }
                }
                // Only null hides the subtitle. An empty string still renders a Text and the 4.dp
                // gap above it.
                if (subtitle != null) {
                    Text(
                        text = subtitle,
                        style = QBDSBody04Regular.with(QbdsColor.textPrimary)
                    )
                }
            }
        }
        // Both conditions must hold. For example, hasExtraSection = true with an extraSectionTitle
        // of "" falls to the else branch and shows only the 8.dp spacer.
        if (hasExtraSection && !extraSectionTitle.isBlank()) {
            Spacer(modifier = Modifier.size(16.dp))
            QbdsDivider(
                paddingStart = 16.dp
            )
            LinkButton(
                extraSectionTitle,
                modifier = Modifier.padding(top = 8.dp)
            ) {
                // The link reports EXTRA_SECTION_CLICK through the same onClick that the card
                // uses.
                onClick(BreakDownSectionCardClickSource.EXTRA_SECTION_CLICK)
            }
        } else {
            // Without the extra section, the bottom gap is this 8.dp spacer plus the column's 8.dp
            // bottom padding, 16.dp in total.
            Spacer(modifier = Modifier.size(8.dp))
        }
    }
}
