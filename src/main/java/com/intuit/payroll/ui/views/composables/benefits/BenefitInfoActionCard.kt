/*
 * Draws a fixed-height benefit card whose upper area is caller-supplied content and whose bottom
 * strip is a divider plus a link button wired to onActionClick. BasicBenefitInfoActionCard fills
 * that content slot with an optional badge, a title and a message, passing its colour, elevation
 * and shape arguments straight through to the outer card. When no tag is given, the title first
 * goes through wrapPrice, which moves the price onto its own line. The preview renders one tagged
 * card and four untagged ones, so both title paths can be seen.
 */
package com.intuit.payroll.ui.views.composables.benefits

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.compose.Badge
import com.intuit.qbdsandroid.compose.LinkButton
import com.intuit.qbdsandroid.compose.QBDSBody02Demi
import com.intuit.qbdsandroid.compose.QBDSBody04Medium
import com.intuit.qbdsandroid.compose.QbdsBadgeFillType
import com.intuit.qbdsandroid.compose.QbdsBadgeType
import com.intuit.qbdsandroid.compose.QbdsColor
import com.intuit.qbdsandroid.compose.QbdsDivider
import com.intuit.qbdsandroid.compose.with
import com.intuit.workforcecommons.compose.PreviewOptions

/**
 * Every styling parameter has a default, so callers only need actionText, onActionClick and
 * content; the border and the Surface share one shape so the outline follows the same corners as
 * the background.
 */
@Composable
fun BenefitInfoActionCard(
    modifier: Modifier = Modifier,
    actionText: String,
    onActionClick: () -> Unit,
    backgroundColor: QbdsColor = QbdsColor.containerBackgroundPrimary,
    borderColor: QbdsColor = QbdsColor.containerBorderSecondary,
    cardElevation: Dp = dimensionResource(id = R.dimen.dashCardElevation),
    shape: Shape = RoundedCornerShape(size = dimensionResource(id = R.dimen.dashCardCornerRadius)),
    content: @Composable () -> Unit
) {
    // height() sets an exact height rather than a minimum, so the content slot and the action
    // strip together must fit in CardMinHeight.
    Surface(
        modifier = modifier
            .height(CardMinHeight)
            .border(
                width = dimensionResource(id = R.dimen.infoCardBorderStrokeWidth),
                color = borderColor.asColor(),
                shape = shape
            )
            .focusProperties { },
        shape = shape,
        color = backgroundColor.asColor(),
        elevation = cardElevation
    ) {
        // fillMaxSize with SpaceBetween keeps the content at the top and pushes the action strip
        // to the bottom of the fixed height, whatever the content's own height.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = 16.dp),
            verticalArrangement = Arrangement.SpaceBetween
        ) {
            content()
            // The 16.dp top padding guarantees a gap above the divider even when the content
            // nearly fills the card and SpaceBetween leaves no free space.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp),
                verticalArrangement = Arrangement.Top,
            ) {
                // The 16.dp insets match the start and end padding BasicBenefitInfoActionCard
                // gives its text, so the divider lines up with the content above it.
                QbdsDivider(
                    paddingStart = 16.dp,
                    paddingEnd = 16.dp
                )
                LinkButton(
                    text = actionText,
                    modifier = Modifier.padding(horizontal = 4.dp, vertical = 8.dp),
                    onClick = onActionClick
                )
            }
        }
    }
}

/**
 * Appends fillMaxWidth after the caller's modifier, so the card always spans the available width;
 * a null tagText both hides the badge and turns on price wrapping of the title.
 */
@Composable
fun BasicBenefitInfoActionCard(
    modifier: Modifier = Modifier,
    titleText: String,
    messageText: String,
    tagText: String? = null,
    actionText: String,
    onActionClick: () -> Unit,
    backgroundColor: QbdsColor = QbdsColor.containerBackgroundPrimary,
    borderColor: QbdsColor = QbdsColor.containerBorderSecondary,
    cardElevation: Dp = dimensionResource(id = R.dimen.dashCardElevation),
    shape: Shape = RoundedCornerShape(size = dimensionResource(id = R.dimen.dashCardCornerRadius))
) {
    BenefitInfoActionCard(
        modifier = modifier.fillMaxWidth(),
        actionText = actionText,
        onActionClick = onActionClick,
        backgroundColor = backgroundColor,
        borderColor = borderColor,
        cardElevation = cardElevation,
        shape = shape
    ) {
        Column(
            modifier = Modifier
                .wrapContentHeight()
                .padding(start = 16.dp, end = 16.dp),
            verticalArrangement = Arrangement.Top
        ) {
            // Only null hides the badge; an empty tagText still draws an empty badge and also
            // skips wrapPrice below.
            tagText?.let {
                Badge(
                    text = tagText,
                    modifier = Modifier.padding(bottom = 8.dp),
                    type = QbdsBadgeType.New,
                    fillType = QbdsBadgeFillType.Filled
                )
            }
            // For example, "Term life plans starting at $9.07/mo*" with no tag is shown as "Term
            // life plans starting at " on one line and "$9.07/mo*" on the next, with the slash
            // held to its neighbours.
            Text(
                text = if (tagText == null) titleText.wrapPrice() else titleText,
                modifier = Modifier.padding(bottom = 8.dp),
                style = QBDSBody02Demi.with(QbdsColor.uiNeutralActive.asColor())
            )
            Text(
                text = messageText,
                style = QBDSBody04Medium.with(QbdsColor.textSecondary.asColor())
            )
        }
    }
}


/**
 * Despite the name, this value is applied as the card's exact height, not a lower bound.
 */
@Suppress("MagicNumber")
private val CardMinHeight = 170.dp

/**
 * Moves the price (from the "$" on) to a new line and keeps the "/" glued to its neighbours
 * with word joiners so the price is not broken across lines.
 */
@Suppress("MagicNumber")
fun String.wrapPrice(): String {
    // Both characters may appear anywhere, so a "/" that comes only before the "$" still triggers
    // the line break, although word joiners are added only around slashes after the first "$".
    return if (this.contains("/") && this.contains("$")) {
        // The title is split at the first "$" only. A title that starts with "$" gives an empty
        // first part, so the result begins with a line break.
        val split = this.split("$", limit = 2)
        "${split[0]}\n$${split[1].replace("/", "\u2060/\u2060")}"
    } else {
        // A title missing either "/" or "$" is returned unchanged, with no line break inserted.
        this
    }
}

/**
 * The first card has a tag, so its title is not wrapped; the remaining four have none, so each
 * title is split before its "$".
 */
@PreviewOptions.WorkforcePreviews
@Composable
fun PreviewBasicInfoActionCard(onActionClick: () -> Unit = {}) {
    Column(
        modifier = Modifier.wrapContentHeight(),
        verticalArrangement = Arrangement.Top
    ) {
        // Default
        BasicBenefitInfoActionCard(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            titleText = "Dental plans starting at $13.50/mo*",
            messageText = "Includes preventive and basic services, with dental benefits that start day one.",
            tagText = "Most Popular",
            actionText = "Explore plans",
            onActionClick = onActionClick
        )

        // With no tagText, this title goes through wrapPrice and breaks before "$24.15/mo*".
        BasicBenefitInfoActionCard(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            titleText = "Dental &amp; vision plans starting at $24.15/mo*",
            messageText = "Dental plans for all ages and budgets with coverage day one plus options for vision care.",
            actionText = "Explore plans",
            onActionClick = onActionClick
        )

        BasicBenefitInfoActionCard(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            titleText = "Accident plans starting at $9.475/mo*",
            messageText = "Coverage to help you pay out-of-pocket costs after an accident, critical illness or hospitalization.",
            actionText = "Explore plans",
            onActionClick = onActionClick
        )

        BasicBenefitInfoActionCard(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            titleText = "Critical illness plans starting at  $11.01/mo*",
            messageText = "Cash benefits to help with out-of-pocket costs after a cancer, heart attack or stroke diagnosis.",
            actionText = "Explore plans",
            onActionClick = onActionClick
        )

        BasicBenefitInfoActionCard(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            titleText = "Term life plans starting at $9.07/mo*",
            messageText = "Financial protection your loved ones need in the event of your death.",
            actionText = "Explore plans",
            onActionClick = onActionClick
        )

    }
}
