package com.intuit.coreui.compose

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.intuit.coreui.R

/**
 * The previews cover the full item, a single CTA, info and help areas, long content, and the inner
 * row and info area on their own.
 */
@Preview
@Composable
private fun PreviewActivityFeedItemFull() = MaterialTheme {
    ActivityFeedItem(
        modifier = Modifier.fillMaxWidth(),
        label = buildAnnotatedString { append("Invoice") },
        title = "Dunder Mifflin",
        amount = "$1234.46",
        subtitle = "Due Today",
        primaryCta = "Pay",
        primaryCtaOnClick = { },
        secondaryCta = "Remind Me",
        secondaryCtaOnClick = { },
        badge = "Friendly overdue",
        badgeType = QbdsBadgeType.Warning,
        infoIconResId = R.drawable.ca_ic_star_24,
        infoIconContDescResId = R.string.ca_ic_star_24,
        infoText = buildAnnotatedString {
            append("Accept online payments from month to month with the app.")
            append(" ")
            pushStringAnnotation("url", "https://payments.example/")
            pushStyle(
                style = SpanStyle(
                    color = QbdsColor.linkPrimary.asColor(),
                    textDecoration = TextDecoration.Underline
                )
            )
            append("Learn more")
            // pop closes the most recent push. The first pop ends the link style, and the second
            // ends the "url" annotation, so both cover exactly "Learn more".
            pop()
            pop()
        },
        helperText = buildAnnotatedString {
            append("Learn more on ")
            pushStringAnnotation("url", "https://help.example")
            pushStyle(
                style = SpanStyle(
                    color = QbdsColor.linkPrimary.asColor(),
                    textDecoration = TextDecoration.Underline
                )
            )
            append("help.example")
            pop()
            pop()
        },
    )
}

@Preview
@Composable
private fun PreviewActivityFeedItemOneCta() = MaterialTheme {
    ActivityFeedItem(
        modifier = Modifier.fillMaxWidth(),
        label = buildAnnotatedString { append("Invoice") },
        title = "Dunder Mifflin",
        amount = "$1234.46",
        subtitle = "Due Today",
        primaryCta = "Pay",
        primaryCtaOnClick = { },
        badge = "Friendly overdue",
        badgeType = QbdsBadgeType.Warning,
        infoIconResId = R.drawable.ca_ic_credit_card_mobile_24,
        infoIconContDescResId = R.string.ca_ic_credit_card_mobile_24,
        infoText = buildAnnotatedString {
            append("Accept online payments from month to month with the app.")
            append(" ")
            pushStringAnnotation("url", "https://payments.example/")
            pushStyle(
                style = SpanStyle(
                    color = QbdsColor.linkPrimary.asColor(),
                    textDecoration = TextDecoration.Underline
                )
            )
            append("Learn more")
            pop()
            pop()
        },
        helperText = buildAnnotatedString {
            append("Learn more on ")
            pushStringAnnotation("url", "https://help.example")
            pushStyle(
                style = SpanStyle(
                    color = QbdsColor.linkPrimary.asColor(),
                    textDecoration = TextDecoration.Underline
                )
            )
            append("help.example")
            pop()
            pop()
        },
    )
}

@Preview
@Composable
private fun PreviewActivityFeedItemInfoArea() = MaterialTheme {
    ActivityFeedItem(
        modifier = Modifier.fillMaxWidth(),
        label = buildAnnotatedString { append("Invoice") },
        title = "Dunder Mifflin",
        amount = "$1234.46",
        subtitle = "Due Today",
        primaryCta = "Pay",
        primaryCtaOnClick = { },
        infoIconResId = R.drawable.ca_ic_eye_24,
        infoIconContDescResId = R.string.ca_ic_eye_24,
        infoText = buildAnnotatedString {
            append("The customer saw this when viewing their payment options.")
            append(" ")
            pushStringAnnotation("url", "https://payments.example/")
            pushStyle(
                style = SpanStyle(
                    color = QbdsColor.linkPrimary.asColor(),
                    textDecoration = TextDecoration.Underline
                )
            )
            append("Learn more")
            pop()
            pop()
        },
        helperText = buildAnnotatedString {
            append("Learn more on ")
            pushStringAnnotation("url", "https://help.example")
            pushStyle(
                style = SpanStyle(
                    color = QbdsColor.linkPrimary.asColor(),
                    textDecoration = TextDecoration.Underline
                )
            )
            append("help.example")
            pop()
            pop()
        },
    )
}

@Preview
@Composable
private fun PreviewActivityFeedItemHelpArea() = MaterialTheme {
    ActivityFeedItem(
        modifier = Modifier.fillMaxWidth(),
        label = buildAnnotatedString { append("Invoice") },
        title = "Dunder Mifflin",
        amount = "$1234.46",
        subtitle = "Due Today",
        helperText = buildAnnotatedString {
            append("Learn more on ")
            pushStringAnnotation("url", "https://help.example")
            pushStyle(
                style = SpanStyle(
                    color = QbdsColor.linkPrimary.asColor(),
                    textDecoration = TextDecoration.Underline
                )
            )
            append("help.example")
            pop()
            pop()
        },
    )
}

@Preview
@Composable
private fun PreviewActivityFeedItemCtaAndInfoArea() = MaterialTheme {
    ActivityFeedItem(
        modifier = Modifier.fillMaxWidth(),
        label = buildAnnotatedString {
            pushStringAnnotation("labels", "Invoice")
            pushStyle(
                SpanStyle(
                    color = androidx.compose.ui.graphics.Color(0xFFF2F2F2),
                    fontSize = 12.sp,
                    fontWeight = androidx.compose.ui.text.font.FontWeight.Bold
                )
            )
            append("#104")
            pop()
            pop()
        },
        title = "Jamie Rivera",
        amount = "$1,234.46",
        subtitle = "5/17/2016",
        primaryCta = "Send",
        primaryCtaOnClick = { },
        secondaryCta = "View Details",
        secondaryCtaOnClick = { },
        badge = "Pending",
        badgeType = QbdsBadgeType.Warning,
        infoIconResId = R.drawable.ca_ic_eye_24,
        infoIconContDescResId = R.string.ca_ic_eye_24,
        infoText = buildAnnotatedString {
            // Every segment of this text carries its own "url" annotation, so a tap anywhere in it
            // reaches the link callback.
            pushStringAnnotation("url", "https://help.example")
            pushStyle(
                style = SpanStyle(
                    color = QbdsColor.linkPrimary.asColor(),
                    fontSize = 16.sp
                )
            )
            append("You have \$123.45 in unbilled activities for John Doe. ")
            pop()
            pop()

            pushStringAnnotation("url", "https://help.example")
            pushStyle(style = SpanStyle(
                color = QbdsColor.linkPrimary.asColor(),
                fontSize = 16.sp
            )
            )
            append("Create a statement")
            pop()
            pop()

            pushStringAnnotation("url", "https://help.example")
            pushStyle(style = SpanStyle(
                color = QbdsColor.linkPrimary.asColor(),
                fontSize = 16.sp
            )
            )
            append(" or ")
            pop()
            pop()

            pushStringAnnotation("url", "https://help.example")
            pushStyle(style = SpanStyle(
                color = QbdsColor.linkPrimary.asColor(),
                fontSize = 16.sp
            )
            )
            append("Be reminded today.")
            pop()
            pop()
        },
        helperText = buildAnnotatedString {
            append("Learn more on ")
            pushStringAnnotation("url", "https://help.example")
            pushStyle(
                style = SpanStyle(
                    color = QbdsColor.linkPrimary.asColor(),
                    textDecoration = TextDecoration.Underline
                )
            )
            append("help.example")
            pop()
            pop()
        },
    )
}

@Preview
@Composable
private fun PreviewActivityFeedItemFullMaxedOutLines() = MaterialTheme {
    ActivityFeedItem(
        modifier = Modifier.fillMaxWidth(),
        label = buildAnnotatedString {
            // The label uses a "labels" annotation tag, not "url". Two tagged, styled segments are
            // appended one after the other.
            pushStringAnnotation("labels", "Very large invoice number")
            pushStyle(
                SpanStyle(
                    color = androidx.compose.ui.graphics.Color(0xFFF2F2F2),
                    fontSize = 12.sp,
                    fontWeight = androidx.compose.ui.text.font.FontWeight.Bold
                )
            )
            append(">123456789101112131415")
            pop()
            pop()
            pushStringAnnotation("labels", "Label 2")
            pushStyle(
                SpanStyle(
                    color = androidx.compose.ui.graphics.Color(0xFFF2F2F2),
                    fontSize = 12.sp,
                    fontWeight = androidx.compose.ui.text.font.FontWeight.Bold
                )
            )
            append("L2")
            pop()
            pop()
        },
        title = "This is a long title, it maxes out length",
        amount = "$1,234,567,000,000.87",
        subtitle = "Subtitle that maxes out the number of lines, that stays fully visible",
        primaryCta = "Accept Payment",
        primaryCtaOnClick = { },
        secondaryCta = "View Details",
        secondaryCtaOnClick = { },
        badge = "Overdue",
        badgeType = QbdsBadgeType.Error,
        infoIconResId = R.drawable.ca_ic_credit_card_mobile_24,
        infoIconContDescResId = R.string.ca_ic_credit_card_mobile_24,
        infoText = buildAnnotatedString {
            append("The customer saw this when viewing their payment options.")
            append(" The customer saw this when viewing their payment options.")
            append(" The customer saw this when viewing their payment options.")
            append(" ")
            pushStringAnnotation("url", "https://payments.example/")
            pushStyle(
                style = SpanStyle(
                    color = QbdsColor.linkPrimary.asColor(),
                    textDecoration = TextDecoration.Underline
                )
            )
            append("Learn more")
            pop()
            pop()
        },
        helperText = buildAnnotatedString {
            append("Learn more on ")
            pushStringAnnotation("url", "https://help.example")
            pushStyle(
                style = SpanStyle(
                    color = QbdsColor.linkPrimary.asColor(),
                    textDecoration = TextDecoration.Underline
                )
            )
            // A long unbroken string, used to check how the help text wraps beside the icon.
            append("www.BigSuperDuperGinormousLearnMoreUrl.example?withTrackingParams=abc123")
            pop()
            pop()
        },
    )
}

@Preview
@Composable
private fun PreviewActivityFeedInnerRow() = MaterialTheme {
    ActivityFeedInnerRow(
        modifier = Modifier.padding(10.dp),
        left = { Text("&lt;left&gt;") },
        right = { Text("&lt;right&gt;") }
    )
}

@Preview
@Composable
private fun PreviewActivityFeedInfoArea() = MaterialTheme {
    ActivityFeedInfoArea(
        modifier = Modifier.padding(10.dp),
        iconDrawableResId = R.drawable.ca_ic_eye_24,
        iconContentDescResId = R.string.ca_ic_eye_24,
        text = buildAnnotatedString {
            pushStringAnnotation("url", "https://help.example")
            pushStyle(
                style = SpanStyle(
                    color = QbdsColor.linkPrimary.asColor(),
                    fontSize = 16.sp
                )
            )
            append("You have \$123.45 in unbilled activities for John Doe. ")
            pop()
            pop()

            pushStringAnnotation("url", "https://help.example")
            pushStyle(style = SpanStyle(
                color = QbdsColor.linkPrimary.asColor(),
                fontSize = 16.sp
            )
            )
            append("Create a statement")
            pop()
            pop()
        }
    )
}
