/*
 * Builds an activity feed card as a single padded column. The header row (label and badge) and the
 * title row (title and amount) are always composed. The subtitle, the CTA buttons, the info area
 * and the help area each appear only when their text is non-empty, with a fixed gap between
 * sections. The two inner rows use a ConstraintLayout: the left element takes whatever width the
 * right element leaves, and ActivityFeedInnerRowAlignment picks the vertical links. Taps on links
 * in the info and help areas resolve the tapped character offset and hand the link's string to the
 * caller's onLinkClicked.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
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
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withLink
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension

import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.tools.PreviewOptions
import java.util.Locale

/**
 * Display a QBDS Activity Feed Item, consisting of:
 *
 *  - [label] - Top left label
 *  - [badge] & [badgeType] - Top right Badge
 *  - [title] - Title
 *  - [amount] - Amount (right aligned with title)
 *  - [subtitle] - Subtitle (below title, if we need it)
 *  - [primaryCta] - Primary button label, if needed
 *  - [primaryCtaOnClick] - Primary Button Lambda
 *  - [secondaryCta] - Secondary button label, if needed
 *  - [secondaryCtaOnClick] - Secondary Button Lambda
 *  - [infoText] - Information area with optional icon and text, if needed
 *  - [helperText] - Divider and Help Icon row with text, if needed
 *
 * Notes:
 * Up to two ( 2 ) CTAs may be directly specified
 *
 */
@Composable
fun ActivityFeedItem(
    modifier: Modifier = Modifier,
    label: AnnotatedString = AnnotatedString(""),
    title: String = "",
    amount: String = "",
    subtitle: String = "",
    badge: String = "",
    badgeType: QbdsBadgeType = QbdsBadgeType.Information,
    primaryCta: String = "",
    primaryCtaOnClick: () -> Unit = {},
    secondaryCta: String = "",
    secondaryCtaOnClick: () -> Unit = {},
    infoText: AnnotatedString = AnnotatedString(""),
    infoIconResId: Int? = null,
    infoIconContDescResId: Int? = null,
    infoIconQbdsColor: QbdsColor = QbdsColor.iconPrimary,
    helperText: AnnotatedString = AnnotatedString(""),
    onLinkClicked: (link: String) -> Unit = {},
) {
    // One 16dp height modifier, reused for every gap between sections, so all section spacing
    // changes together if this value is edited.
    val verticalSpaceModifier = Modifier.height(16.dp)

    // The Surface supplies the card's primary container background; the caller's modifier applies
    // here, outside the 20dp inner padding.
    Surface(
        modifier,
        color = QbdsColor.containerBackgroundPrimary.asColor()
    ) {
        Column(
            Modifier
                .fillMaxWidth()
                .padding(20.dp)
        ) {
            // The header row is composed even when label and badge are both empty, so it still
            // takes up the row plus the 16dp gap below it. Both overloads of ActivityFeedInnerRow
            // end up with Top alignment here.
            ActivityFeedInnerRow(
                left = { labelRow(label) },
                right = { badgeRow(badge, badgeType) },
            )

            Spacer(verticalSpaceModifier)

            // The title is capped at two lines by titleRow, while the amount keeps its wrapped
            // width on the right.
            ActivityFeedInnerRow(
                left = { titleRow(title) },
                right = { amountRow(amount) },
            )

            // The subtitle follows the title with a 4dp gap, tighter than the 16dp used between
            // other sections, so it reads as part of the title block.
            if (subtitle.isNotEmpty()) {
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = subtitle,
                    style = QBDSBody03Regular with QbdsColor.textPrimary
                )
            }

            // The button row appears when at least one label is non-empty; a label of "" hides
            // that button even if its click lambda is set.
            if (primaryCta.isNotEmpty() || secondaryCta.isNotEmpty()) {
                Spacer(verticalSpaceModifier)

                // Worked example: with both labels set, each button gets weight 0.5 and an 8dp gap
                // between them. With only "Primary Button", it gets weight 1.0 and fills the row,
                // and the spacer shrinks to 0dp.
                val hasBothButtons = primaryCta.isNotEmpty() && secondaryCta.isNotEmpty()

                val spaceBetweenCtas = if (hasBothButtons) 8.dp else 0.dp
                val layoutWeight = if (hasBothButtons) 0.5f else 1.0f

                Row(
                    verticalAlignment = Alignment.Top,
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    // The secondary button is placed first, so it sits on the start side and the
                    // primary button on the end side.
                    if (secondaryCta.isNotEmpty()) {
                        SecondaryButton(
                            text = secondaryCta,
                            modifier = Modifier.weight(layoutWeight, true),
                            onClick = { secondaryCtaOnClick() }
                        )
                    }

                    // This spacer is composed in every case; with one button its width is 0dp, so
                    // it adds nothing visible.
                    Spacer(modifier = Modifier.width(spaceBetweenCtas))

                    if (primaryCta.isNotEmpty()) {
                        PrimaryButton(
                            text = primaryCta,
                            modifier = Modifier.weight(layoutWeight, true),
                            onClick = { primaryCtaOnClick() }
                        )
                    }
                }
            }

            if (infoText.isNotEmpty()) {
                Spacer(verticalSpaceModifier)

                // The info area receives the same onLinkClicked callback as the help area, so the
                // caller cannot tell which section a link came from.
                ActivityFeedInfoArea(
                    Modifier.fillMaxWidth(),
                    text = infoText,
                    iconDrawableResId = infoIconResId,
                    iconContentDescResId = infoIconContDescResId,
                    iconColor = infoIconQbdsColor,
                    onLinkClicked = onLinkClicked
                )
            }

            // The helper section is framed by a divider with 16dp above and below it, on top of
            // the gap before the divider.
            if (helperText.isNotEmpty()) {
                Spacer(verticalSpaceModifier)
                QbdsDivider()
                Spacer(verticalSpaceModifier)

                ActivityFeedHelpArea(
                    text = helperText,
                    onLinkClicked = onLinkClicked
                )
            }
        }
    }
}

/**
 * An inner row for an Activity Feed Item, using top alignment
 */
@Deprecated("Please use the new ActivityFeedInnerRow.", replaceWith = ReplaceWith("ActivityFeedInnerRow(modifier, left, right, alignment)"))
@Composable
fun ActivityFeedInnerRow(
    modifier: Modifier = Modifier,
    left: @Composable () -> Unit,
    right: @Composable () -> Unit,
) {
    // Delegates with no alignment argument, so the row uses ActivityFeedInnerRowContent's default
    // Top alignment.
    ActivityFeedInnerRowContent(modifier, left, right)
}

/**
 * An inner row for an Activity Feed Item allowing for some configuration of top-alignment
 */
@Composable
fun ActivityFeedInnerRow(
    modifier: Modifier = Modifier,
    left: @Composable () -> Unit,
    right: @Composable () -> Unit,
    alignment: ActivityFeedInnerRowAlignment = ActivityFeedInnerRowAlignment.Top,
) {
    // Passes the caller's alignment straight through; Center links both top and bottom of each
    // element (see innerRowVerticalLinks).
    ActivityFeedInnerRowContent(modifier, left, right, alignment)
}

/**
 * Lays out two slots side by side. The left Box is chained from the parent start to the right Box
 * and fills that space. The right Box wraps its content and runs to the parent end. The left slot
 * therefore shrinks as the right content grows.
 */
@Composable
private fun ActivityFeedInnerRowContent(
    modifier: Modifier = Modifier,
    left: @Composable () -> Unit,
    right: @Composable () -> Unit,
    alignment: ActivityFeedInnerRowAlignment = ActivityFeedInnerRowAlignment.Top,
) {
    ConstraintLayout(
        modifier = modifier
            .fillMaxWidth()
    ) {
        // Both references are created before either Box because each Box's constraints point at
        // the other element.
        val (leftComposableHolder, rightComposableHolder) = createRefs()

        // The TopStart content alignment pins the left content to the top-left corner of its Box,
        // whatever size the constraints give that Box.
        Box(
            modifier = Modifier.constrainAs(
                    leftComposableHolder,
                    alignment.innerRowLeftConstraints(rightComposableHolder)
                ),
            contentAlignment = Alignment.TopStart
        ) {
            left.invoke()
        }

        Box(
            modifier = Modifier.constrainAs(
                    rightComposableHolder,
                    alignment.innerRowRightConstraints(leftComposableHolder)
                ),
            contentAlignment = Alignment.TopStart
            ) {
            // The 20dp spacer lives inside the right slot, so it is always present. Even when the
            // right content draws nothing (for example a blank badge), the left element loses 20dp
            // of width.
            Row(verticalAlignment = Alignment.Top) {
                Spacer(Modifier.width(20.dp))
                right.invoke()
            }
        }
    }
}

/**
 * Info Area to highlight some info at the initially exposed state of Activity Feed Item
 *
 * - [text] - Text to render
 * - [iconDrawableResId] - Icon Drawable Resource ID
 * - [iconContentDescResId] - Icon optional "description" for those utilizing it in TalkBack and other accessibility-enabled capabilities
 * - [iconColor] - Any of the provided QbdsColors
 */
@Composable
internal fun ActivityFeedInfoArea(
    modifier: Modifier = Modifier,
    text: AnnotatedString = AnnotatedString(""),
    iconDrawableResId: Int? = null,
    iconContentDescResId: Int? = null,
    iconColor: QbdsColor = QbdsColor.iconPrimary,
    onLinkClicked: (link: String) -> Unit = {},
) {
    // The border and the Card use the same corner radius dimension, so the stroke follows the
    // card's rounded corners. The border goes on the caller's modifier, so fillMaxWidth from
    // ActivityFeedItem applies before it.
    val cardBorderModifier = modifier.border(
        width = dimensionResource(R.dimen.dashCardBorderStrokeWidth),
        color = QbdsColor.containerBorderTertiary.asColor(),
        shape = RoundedCornerShape(dimensionResource(R.dimen.dashCardCornerRadius))
    )

    val backgroundColor = QbdsColor.containerBackgroundPrimary.asColor()
    val textColor = QbdsColor.textPrimary.asColor()

    Card(
        modifier = cardBorderModifier,
        shape = RoundedCornerShape(dimensionResource(R.dimen.dashCardCornerRadius)),
        backgroundColor = backgroundColor,
        contentColor = textColor
    ) {
        // IntrinsicSize.Max makes the row as tall as its tallest child, and the icon and text are
        // centered vertically against that height.
        Row(
            modifier = Modifier
                .padding(16.dp)
                .height(IntrinsicSize.Max),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon and its 12dp spacer are both skipped when no drawable id is given, so the
            // text then starts right at the 16dp padding.
            if (iconDrawableResId != null) {
                // When no description id is supplied, the content description falls back to an
                // empty string rather than null.
                val iconContentDescription = iconContentDescResId?.let {
                        stringResource(id = iconContentDescResId)
                    } ?: ""

                Image(
                    painter = painterResource(id = iconDrawableResId),
                    contentDescription = iconContentDescription,
                    modifier = Modifier
                        .height(24.dp)
                        .width(24.dp),
                    colorFilter = iconColor.asColorFilter()
                )

                Spacer(modifier = Modifier.width(12.dp))
            }

            // ClickableText reports the tapped character offset. urlClickListenerForOffset
            // receives that offset together with a callback, and the callback forwards the link's
            // item string to onLinkClicked.
            ClickableText(
                text = text,
                style = QBDSBody03Regular with QbdsColor.textPrimary,
                onClick = { position ->
                    text.urlClickListenerForOffset(position) { link -> onLinkClicked(link.item) }
                }
            )
        }
    }
}

/**
 * Help Area at the bottom of the Activity Feed Item for any additional info the user needs
 */
@Composable
private fun ActivityFeedHelpArea(
    modifier: Modifier = Modifier,
    text: AnnotatedString = AnnotatedString(""),
    onLinkClicked: (link: String) -> Unit = {},
) {
    // The help icon is fixed here; callers can change only the text and the link handler.
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {

        Image(
            painter = painterResource(id = R.drawable.ca_ic_help_24),
            contentDescription = stringResource(R.string.ca_ic_help_24),
            modifier = Modifier
                .height(24.dp)
                .width(24.dp),
            colorFilter = QbdsColor.iconPrimary.asColorFilter()
        )

        // The icon-to-text gap is 8dp here, compared with 12dp in the info area.
        Spacer(modifier = Modifier.width(8.dp))

        // Uses QBDSBody04Regular, a different style from the info area's QBDSBody03Regular; links
        // are handled the same way.
        ClickableText(
            text = text,
            style = QBDSBody04Regular with QbdsColor.textPrimary,
            onClick = { position ->
                text.urlClickListenerForOffset(position) { link -> onLinkClicked(link.item) }
            }
        )
    }
}

/**
 * Preview For Full-ish ActivityFeedItem
 */
@PreviewOptions.CombinedThemeOrientationFontPreview
@Composable
private fun PreviewActivityFeedItemFull() {
    // Sample values shared by all the previews below. The full preview sets every optional
    // section: both CTAs, the info text and the helper text.
    val sampleLabel = AnnotatedString("Send Billing (Feb)")
    val sampleAmount = "$65.20"
    val sampleTitle1 = "Send by Mail/Email"
    val sampleSubtitle = "10 invoices of a single template and form will be used to send all 21 designated invoices"

    MaterialTheme {
        ActivityFeedItem(
            label = sampleLabel,
            amount = sampleAmount,
            title = sampleTitle1,
            subtitle = sampleSubtitle,
            badge = "",
            primaryCta = "Primary Button",
            primaryCtaOnClick = {},
            secondaryCta = "Secondary Button",
            secondaryCtaOnClick = {},
            infoText = AnnotatedString("1 Pending Payment"),
            helperText = AnnotatedString("Next Recurrence in 1 week"),
        )
    }
}

/**
 * Preview Single Primary CTA
 */
@Composable
private fun PreviewActivityFeedItemOneCta() {
    // With only primaryCta set, this preview shows the single-button case: weight 1.0 and a 0dp
    // spacer.
    val sampleLabel = AnnotatedString("Send Billing (Feb)")
    val sampleAmount = "$65.20"
    val sampleTitle1 = "Send by Mail/Email"
    val sampleSubtitle = "10 invoices of a single template and form will be used to send all 21 designated invoices"

    MaterialTheme {
        ActivityFeedItem(
            label = sampleLabel,
            amount = sampleAmount,
            title = sampleTitle1,
            subtitle = sampleSubtitle,
            primaryCta = "Primary Button",
        )
    }
}

/**
 * Preview Info Area Only
 */
@Composable
private fun PreviewActivityFeedItemInfoArea() {
    // Only infoText is set, so no button row or help section is composed. The info card has no
    // icon because infoIconResId stays null.
    val sampleLabel = AnnotatedString("Send Billing (Feb)")
    val sampleAmount = "$65.20"
    val sampleTitle1 = "Send by Mail/Email"
    val sampleSubtitle = "10 invoices of a single template and form will be used to send all 21 designated invoices"

    MaterialTheme {
        ActivityFeedItem(
            label = sampleLabel,
            amount = sampleAmount,
            title = sampleTitle1,
            subtitle = sampleSubtitle,
            infoText = AnnotatedString("1 Pending Payment"),
        )
    }
}

/**
 * Preview Help Area Only
 */
@Composable
private fun PreviewActivityFeedItemHelpArea() {
    // Only helperText is set, so the divider and help row follow the subtitle directly.
    val sampleLabel = AnnotatedString("Send Billing (Feb)")
    val sampleAmount = "$65.20"
    val sampleTitle1 = "Send by Mail/Email"
    val sampleSubtitle = "10 invoices of a single template and form will be used to send all 21 designated invoices"

    MaterialTheme {
        ActivityFeedItem(
            label = sampleLabel,
            amount = sampleAmount,
            title = sampleTitle1,
            subtitle = sampleSubtitle,
            helperText = AnnotatedString("Next Recurrence in 1 week"),
        )
    }
}

/**
 * Preview CTAs & Info Area Only
 */
@Composable
private fun PreviewActivityFeedItemCtaAndInfoArea() {
    // Both CTAs and the info area are shown, without the divider and help row.
    val sampleLabel = AnnotatedString("Send Billing (Feb)")
    val sampleAmount = "$65.20"
    val sampleTitle1 = "Send by Mail/Email"
    val sampleSubtitle = "10 invoices of a single template and form will be used to send all 21 designated invoices"

    MaterialTheme {
        ActivityFeedItem(
            label = sampleLabel,
            amount = sampleAmount,
            title = sampleTitle1,
            subtitle = sampleSubtitle,
            primaryCta = "Primary Button",
            primaryCtaOnClick = {},
            secondaryCta = "Secondary Button",
            secondaryCtaOnClick = {},
            infoText = AnnotatedString("1 Pending Payment"),
        )
    }
}

/**
 * Preview For Full-ish ActivityFeedItem with maxed out lines
 */
@Composable
private fun PreviewActivityFeedItemFullMaxedOutLines() {
    val sampleLabel = AnnotatedString("Send Billing (Feb)")
    val sampleAmount = "$65.20"
    val sampleTitle1 = "Send by Mail/Email"
    val sampleSubtitle = "10 invoices of a single template and form will be used to send all 21 designated invoices"

    MaterialTheme {
        ActivityFeedItem(
            label = sampleLabel,
            amount = sampleAmount,
            title = sampleTitle1,
            subtitle = sampleSubtitle,
            badge = "",
            primaryCta = "Primary Button",
            primaryCtaOnClick = {},
            secondaryCta = "Secondary Button",
            secondaryCtaOnClick = {},
            infoText = AnnotatedString("1 Pending Payment"),
            helperText = AnnotatedString("Next Recurrence in 1 week"),
        )
    }
}

/**
 * The label at the top left, kept to one line with an ellipsis, so a long label never wraps onto a
 * second line.
 */
@Composable
private fun labelRow(label: AnnotatedString) {
    Text(
        label,
        style = QBDSBody03Medium.with(QbdsColor.textPrimary),
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
    )
}

/**
 * The check uses isNotBlank, unlike the isNotEmpty checks in ActivityFeedItem, so a
 * whitespace-only badge such as " " also draws nothing.
 */
@Composable
private fun badgeRow(badge: String, badgeType: QbdsBadgeType) {
    if (badge.isNotBlank()) {
        // The text is uppercased with the device's default locale, so "new" becomes "NEW"; the
        // result can differ between locales for some letters.
        Badge(
            text = badge.uppercase(Locale.getDefault()),
            type = badgeType,
            fillType = QbdsBadgeFillType.Filled
        )
    }
}

/**
 * The left slot's width is fillToConstraints, so a long title wraps within the space left of the
 * amount. Beyond two lines it is cut with an ellipsis.
 */
@Composable
private fun titleRow(title: String) {
    Text(
        title,
        style = QBDSBody02Bold.with(QbdsColor.textPrimary),
        overflow = TextOverflow.Ellipsis,
        maxLines = 2
    )
}

/**
 * The amount has no line limit or overflow setting, and the right slot keeps its wrapped width. A
 * long amount therefore takes width from the title rather than being truncated.
 */
@Composable
private fun amountRow(amount: String) {
    Text(amount, style = QBDSBody02Bold.with(QbdsColor.textPrimary))
}

/**
 * Constrains the left element to span from the parent's start to the start of the right one.
 */
private fun ActivityFeedInnerRowAlignment.innerRowLeftConstraints(right: ConstrainedLayoutReference): ConstrainScope.() -> Unit = {
    start.linkTo(parent.start)
    end.linkTo(right.start)
    innerRowVerticalLinks(this@innerRowLeftConstraints)
    width = Dimension.fillToConstraints
}

/**
 * Spans from the left element's end to the parent's end. No width is set, so the element keeps
 * its wrapped size.
 */
private fun ActivityFeedInnerRowAlignment.innerRowRightConstraints(left: ConstrainedLayoutReference): ConstrainScope.() -> Unit = {
    start.linkTo(left.end)
    end.linkTo(parent.end)
    innerRowVerticalLinks(this@innerRowRightConstraints)
}

/**
 * Top links only the top edge, and Bottom links only the bottom edge. Center links both edges to
 * the parent, so ConstraintLayout centers the element vertically. The parent's height comes from
 * the taller of the two elements, so alignment only shows on the shorter one.
 */
private fun ConstrainScope.innerRowVerticalLinks(alignment: ActivityFeedInnerRowAlignment) {
    when (alignment) {
        ActivityFeedInnerRowAlignment.Top -> top.linkTo(parent.top)
        ActivityFeedInnerRowAlignment.Center -> {
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
        }
        ActivityFeedInnerRowAlignment.Bottom -> bottom.linkTo(parent.bottom)
    }
}
