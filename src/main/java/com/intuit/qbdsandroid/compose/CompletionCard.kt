/*
 * Renders a pill-shaped card with a status icon and a one-line title, plus a preview that stacks
 * four sample cards. CompletionCard reads the icon drawable and its accessibility text from the
 * CompletionCardType it is given. It uses the icon's resource id as the image's test tag, so tests
 * can check which icon was drawn. Clicks are handled on the inner Row, so the card responds only
 * when onClick is supplied.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp

import com.intuit.qbdsandroid.tools.PreviewOptions

/**
 * Displays a completion card.
 *
 * @param title The title text to be displayed in the card, can be annotated text
 * @param modifier Modifier applied to the card
 * @param cardType Type of the card, which selects the icon shown before the title
 * @param cardArrangement How to arrange items in row
 * @param onClick Optional callback for when the card is clicked
 */
@Composable
fun CompletionCard(
    title: AnnotatedString,
    modifier: Modifier = Modifier,
    cardType: CompletionCardType = CompletionCardType.INFORMATION,
    cardArrangement: Arrangement.Horizontal = Arrangement.Start,
    onClick: (() -> Unit)? = null
) {
    // A 9999.dp corner radius is larger than any real card height, so Compose clamps it to half
    // the height, giving fully rounded ends. The click handler sits on the Row before its padding,
    // so the whole padded area responds. When onClick is null the row is disabled and the empty
    // fallback lambda never runs.
    Card(
        shape = RoundedCornerShape(9999.dp),
        backgroundColor = QbdsColor.containerBackgroundSecondary.asColor(),
        modifier = modifier,
        content = {
            Row(
                modifier = Modifier
                    .clickable(
                        enabled = onClick != null,
                        onClick = onClick ?: { }
                    )
                    .padding(8.dp, 4.dp, 8.dp, 4.dp),
                horizontalArrangement = cardArrangement,
                verticalAlignment = Alignment.CenterVertically
            ) {
                    // The drawable and the content description both come from cardType, so every
                    // enum entry must hold valid resource ids of both kinds.
                    val painter = painterResource(cardType.icon)
                    // The test tag is the drawable id written as a decimal string, so a test finds
                    // it by calling toString() on the same R.drawable value.
                    Image(
                        painter = painter,
                        modifier = Modifier.testTag(cardType.icon.toString()),
                        contentDescription = stringResource(id = cardType.contentDescription)
                    )
                // The gap always follows the icon, so cardArrangement moves the icon, the gap and
                // the title together as one group.
                Spacer(modifier = Modifier.width(4.dp))
                // A long title in a narrow card, such as the 200.dp previews, ends in an ellipsis
                // instead of wrapping. Spans inside an annotated title override matching fields of
                // this base style.
                Text(
                    text = title,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = QBDSBody04Medium.with(QbdsColor.textPrimary),
                )
            }
        }
    )
}

/**
 * The first three cards share a fixed 200.dp width, so each of Start, Center and End shifts the
 * contents visibly within the spare space.
 */
@PreviewOptions.CombinedThemeOrientationFontPreview
@Composable
private fun PreviewDashCompletionCard() {
    // Use Column to stack composables vertically
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        CompletionCard(
            title = AnnotatedString("Information Card"),
            cardType = CompletionCardType.INFORMATION,
            cardArrangement = Arrangement.Start,
            modifier = Modifier.width(200.dp),
        )
        Spacer(modifier = Modifier.height(16.dp))
        CompletionCard(
            title = AnnotatedString("Warning Card"),
            cardType = CompletionCardType.WARNING,
            cardArrangement = Arrangement.Center,
            modifier = Modifier.width(200.dp),
        )
        Spacer(modifier = Modifier.height(16.dp))
        CompletionCard(
            title = AnnotatedString("Error Card"),
            cardType = CompletionCardType.ERROR,
            cardArrangement = Arrangement.End,
            modifier = Modifier.width(200.dp),
        )
        Spacer(modifier = Modifier.height(16.dp))
        // This card has no width modifier, so it wraps its content. Its title shows mixed styling:
        // a bold "90" span followed by a plain "%".
        CompletionCard(
            title = buildAnnotatedString {
                withStyle(style = SpanStyle(fontWeight = QBDSBody01Bold.fontWeight)) {
                    append("90")
                }
                append("%")
            },
            cardType = CompletionCardType.INFORMATION
        )
    }
}
