/*
 * Renders one activity-feed entry as a column of stacked sections inside a Surface: a label and
 * badge row, a title and amount row, then an optional subtitle, call-to-action buttons, an info
 * card and a help row under a divider. ActivityFeedInnerRow lays out both two-part rows so the
 * left part gets whatever width the right part leaves. Each optional section is skipped together
 * with the spacer above it, so gaps appear only between sections that are shown. The info and help
 * texts both route link taps through urlClickListenerForOffset, and both are wired to the same
 * onLinkClicked callback.
 */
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.intuit.coreui.R
import java.util.Locale

/**
 * Every parameter has a default. The first two rows are always composed even when their strings
 * are empty, while subtitle, buttons, info and helper sections appear only when their text is
 * non-empty.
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
    infoIconQbdsColor: QbdsColor = QbdsColor.iconNeutralPrimary,
    helperText: AnnotatedString = AnnotatedString(""),
    onLinkClicked: (String) -> Unit = {},
) {
    // One 16dp spacer modifier, reused for every gap between sections so the spacing stays
    // uniform.
    val verticalSpaceModifier = Modifier.height(16.dp)

    Surface(
        modifier = modifier,
        color = colorResource(id = QbdsColor.backgroundPrimary.id),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // First Row
            ActivityFeedInnerRow(
                left = { labelContent(label) },
                right = { badgeContent(badge = badge, badgeType = badgeType) }
            )

            // Unconditional, because the title and amount row below is always present.
            Spacer(modifier = verticalSpaceModifier)

            // Second Row
            ActivityFeedInnerRow(
                left = { titleContent(title = title) },
                right = { amountContent(amount = amount) }
            )

            // Third Row
            if (subtitle.isNotEmpty()) {
                // A smaller 4dp gap keeps the subtitle visually attached to the title row instead
                // of reading as a separate section.
                Spacer(modifier = Modifier.height(4.dp))

                Text(
                    text = subtitle,
                    style = QBDSBody03Regular.with(QbdsColor.textPrimary)
                )
            }

            // Ctas Row
            if (primaryCta.isNotEmpty() || secondaryCta.isNotEmpty()) {
                // Reached when at least one button label is set. The two values below depend on
                // whether both are set.
                Spacer(modifier = verticalSpaceModifier)
                // With both labels set, each button gets weight 0.5 and an 8dp gap, so they split
                // the row evenly. With only one set, it gets weight 1 and the gap is 0dp, so it
                // spans the full width.
                val spaceBetweenCtas =
                    if (primaryCta.isNotEmpty() && secondaryCta.isNotEmpty()) 8.dp else 0.dp
                val ctaWeight = if (primaryCta.isNotEmpty() && secondaryCta.isNotEmpty()) 0.5f else 1f

                Row(modifier = Modifier
                    .fillMaxWidth()
                ) {

                    // The secondary button sits at the start and the primary at the end. weight
                    // comes from RowScope, so these modifiers only work inside this Row.
                    if (secondaryCta.isNotEmpty()) {
                        SecondaryButton(
                            buttonText = secondaryCta,
                            modifier = Modifier.weight(ctaWeight),
                            onClick = { secondaryCtaOnClick() }
                        )
                    }

                    // Always added, even with a single button; its width is then 0dp, so it takes
                    // no space.
                    Spacer(modifier = Modifier.width(spaceBetweenCtas))

                    if (primaryCta.isNotEmpty()) {
                        PrimaryButton(
                            buttonText = primaryCta,
                            modifier = Modifier.weight(ctaWeight),
                            onClick = { primaryCtaOnClick() }
                        )
                    }

                }
            }

            // Info Area Row
            if (infoText.isNotEmpty()) {
                // AnnotatedString is a CharSequence, so an info text whose plain text is empty
                // hides this section regardless of any styles or annotations.
                Spacer(modifier = verticalSpaceModifier)

                ActivityFeedInfoArea(
                    modifier = Modifier.fillMaxWidth(),
                    text = infoText,
                    iconDrawableResId = infoIconResId,
                    iconContentDescResId = infoIconContDescResId,
                    iconColor = infoIconQbdsColor,
                    onLinkClicked = onLinkClicked
                )
            }

            // Help Area Row
            if (helperText.isNotEmpty()) {
                // The divider is framed by two 16dp spacers, so the help row is set apart from
                // everything above it.
                Spacer(modifier = verticalSpaceModifier)

                Divider(
                    modifier = Modifier.fillMaxWidth(),
                    color = QbdsColor.borderDivider.asColor()
                )

                Spacer(modifier = verticalSpaceModifier)

                ActivityFeedHelpArea(
                    text = helperText,
                    onLinkClicked = onLinkClicked
                )
            }
        }
    }
}

/**
 * Places left and right content side by side in a ConstraintLayout. Both boxes are top-linked, and
 * the left box fills the width between the parent start and the right box, so long left text is
 * clipped by its own ellipsis rather than overlapping the right part.
 */
@Composable
internal fun ActivityFeedInnerRow(
    modifier: Modifier = Modifier,
    left: @Composable () -> Unit,
    right: @Composable (() -> Unit),
) {
    ConstraintLayout(modifier = modifier.fillMaxWidth()) {
        val (leftRef, rightRef) = createRefs()

        Box(
            modifier = Modifier.constrainAs(leftRef) {
                start.linkTo(parent.start)
                top.linkTo(parent.top)
                // Linking the left end to the right box and using fillToConstraints gives the left
                // content the remaining width. Without them, a long label or title could run under
                // the badge or amount.
                end.linkTo(rightRef.start)
                width = Dimension.fillToConstraints
            },
            contentAlignment = Alignment.TopStart
        ) {
            left()
        }

        Box(
            modifier = Modifier.constrainAs(rightRef) {
                // The right box links back to the left box and to the parent end, so the two boxes
                // are mutually constrained.
                start.linkTo(leftRef.end)
                top.linkTo(leftRef.top)
                end.linkTo(parent.end)
            },
            contentAlignment = Alignment.TopStart
        ) {
            Row(verticalAlignment = Alignment.Top) {
                // The 20dp gap is composed even when right() draws nothing; a blank badge
                // therefore still reserves 20dp at the end of the label row.
                Spacer(modifier = Modifier.width(20.dp))

                right()
            }
        }
    }
}

/**
 * A bordered, rounded card holding an optional tinted icon followed by clickable annotated text.
 * Without an icon, the text starts directly at the card padding.
 */
@Composable
internal fun ActivityFeedInfoArea(
    modifier: Modifier = Modifier,
    text: AnnotatedString,
    @DrawableRes
    iconDrawableResId: Int? = null,
    @StringRes
    iconContentDescResId: Int? = null,
    iconColor: QbdsColor = QbdsColor.iconNeutralPrimary,
    onLinkClicked: (String) -> Unit = {},
) {
    // The border and the card use the same corner-radius dimension, so the stroke follows the card
    // outline.
    Card(
        modifier = modifier
            .border(
                width = dimensionResource(id = R.dimen.dashCardBorderStrokeWidth),
                color = colorResource(id = R.color.borderDivider),
                shape = RoundedCornerShape(dimensionResource(id = R.dimen.dashCardCornerRadius))
            ),
        shape = RoundedCornerShape(dimensionResource(id = R.dimen.dashCardCornerRadius)),
    ) {
        // IntrinsicSize.Max makes the row as tall as its tallest child's intrinsic height.
        // Combined with CenterVertically, this keeps the 24dp icon centered beside multi-line
        // text.
        Row(
            modifier = Modifier
                .padding(16.dp)
                .height(IntrinsicSize.Max),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (iconDrawableResId != null) {
                // When no content-description resource is given, an empty string is passed instead
                // of loading a resource.
                Image(
                    painter = painterResource(id = iconDrawableResId),
                    contentDescription = if (iconContentDescResId != null) stringResource(id = iconContentDescResId) else "",
                    modifier = Modifier
                        .height(24.dp)
                        .width(24.dp),
                    colorFilter = ColorFilter.tint(color = colorResource(id = iconColor.id)),
                )
                // Added only alongside the icon, so no stray 12dp gap appears when the icon is
                // absent.
                Spacer(modifier = Modifier.width(12.dp))
            }
            // The click lambda is remembered, keyed on text and onLinkClicked, so it is rebuilt
            // only when either changes. It passes the tapped character offset to
            // urlClickListenerForOffset together with the listener built by urlClickListener.
            ClickableText(
                text = text,
                style = QBDSBody03Regular.with(QbdsColor.textPrimary),
                onClick = remember(text, onLinkClicked) {
                    { offset: Int ->
                        text.urlClickListenerForOffset(
                            offset = offset,
                            clickListener = urlClickListener(onLinkClicked)
                        )
                    }
                },
            )
        }
    }
}

/**
 * A fixed help icon tinted neutral, then an 8dp gap, then body-04 clickable text. Unlike the info
 * area, its click lambda is recreated on each recomposition.
 */
@Composable
private fun ActivityFeedHelpArea(
    modifier: Modifier = Modifier,
    text: AnnotatedString,
    onLinkClicked: (String) -> Unit = {},
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(id = R.drawable.ca_ic_help_24),
            contentDescription = stringResource(id = R.string.ca_ic_help_24),
            modifier = Modifier
                .height(24.dp)
                .width(24.dp),
            colorFilter = ColorFilter.tint(color = colorResource(id = QbdsColor.iconNeutralPrimary.id))
        )

        Spacer(modifier = Modifier.width(8.dp))

        // The tapped offset goes to urlClickListenerForOffset, and the listener forwards only the
        // link's item string to onLinkClicked.
        ClickableText(
            text = text,
            style = QBDSBody04Regular.with(QbdsColor.textPrimary),
            onClick = { offset: Int ->
                text.urlClickListenerForOffset(
                    offset = offset,
                    clickListener = { link -> onLinkClicked(link.item) }
                )
            },
        )
    }
}

/**
 * The label: a single non-wrapping line ([TextOverflow.Ellipsis]) styled from [QBDSBody03Medium] /
 * [QbdsColor.textPrimary].
 */
@Composable
private fun labelContent(label: AnnotatedString) {
    Text(
        text = label,
        style = QBDSBody03Medium.with(QbdsColor.textPrimary),
        overflow = TextOverflow.Ellipsis,
        softWrap = false,
        maxLines = 1
    )
}

/**
 * The badge: the [badge] text uppercased in the default locale, shown as a filled badge of
 * [badgeType]. Nothing is shown when [badge] is blank.
 */
@Composable
private fun badgeContent(badge: String, badgeType: QbdsBadgeType) {
    // isBlank rather than isEmpty, so a whitespace-only badge such as "  " is hidden too.
    if (badge.isBlank().not()) {
        // Uppercasing follows the device's default locale, so results can vary by locale. For
        // example, "paid" becomes "PAID" in English, but a lowercase i maps differently under a
        // Turkish locale.
        Badge(badge.uppercase(Locale.getDefault()), Modifier, badgeType, QbdsBadgeFillType.Filled)
    }
}

/**
 * The title: at most two lines without soft wrapping ([TextOverflow.Ellipsis]), styled from
 * [QBDSBody02Bold] / [QbdsColor.textPrimary].
 */
@Composable
private fun titleContent(title: String) {
    // With softWrap false, text never wraps at the width limit; a second line only starts at an
    // explicit line break in the title.
    Text(
        text = title,
        style = QBDSBody02Bold.with(QbdsColor.textPrimary),
        overflow = TextOverflow.Ellipsis,
        softWrap = false,
        maxLines = 2
    )
}

/**
 * The amount text, styled from [QBDSBody02Bold] / [QbdsColor.textPrimary].
 */
@Composable
private fun amountContent(amount: String) {
    // The amount has no line limit or overflow handling. Since it sits in the right box, a long
    // amount widens that box and leaves less width for the title.
    Text(text = amount, style = QBDSBody02Bold.with(QbdsColor.textPrimary))
}
