/*
 * Shows a bordered, clickable info banner in Compose and lets a View-based screen host it.
 * AppComposeView.setContent wraps BenefitCard in AppTheme with vertical padding. BenefitCard fills
 * BenefitIpdBanner with a fixed health-plan message, a learn-more link and an idea icon.
 * BenefitIpdBanner lays out an optional icon, title, message and link on the left, and on the
 * right either a close button or a spacer. Taps on the whole card and on the link both call the
 * same onActionClicked, while onDismissClicked only decides and drives the close button.
 */
package com.intuit.payroll.ui.views.composables.benefits

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.intuit.payroll.R
import com.intuit.qbdsandroid.compose.LinkButton
import com.intuit.qbdsandroid.compose.QBDSBody02Bold
import com.intuit.qbdsandroid.compose.QBDSBody03Regular
import com.intuit.qbdsandroid.compose.QbdsColor
import com.intuit.qbdsandroid.compose.with
import com.intuit.workforcecommons.compose.AppComposeView
import com.intuit.workforcecommons.compose.AppTheme
import com.intuit.workforcecommons.compose.PreviewOptions

// Default dismiss handler; identity check decides whether the close button is shown.
private val NoDismiss: () -> Unit = {}

/**
 * Both callbacks pass straight through to BenefitCard, so any dismiss lambda given here, even an
 * empty one, makes the close button appear.
 */
fun AppComposeView.setContent(onActionClicked: () -> Unit, onDismissClicked: () -> Unit) {
    // The 8.dp above and below separate the card from neighbouring views in the host layout.
    val paddingAroundCard: Modifier =
        Modifier.padding(vertical = 8.dp)

    setContent {
        AppTheme {
            BenefitCard(
                modifier = paddingAroundCard,
                onActionClicked = onActionClicked,
                onDismissClicked = onDismissClicked
            )
        }
    }
}

@Composable
fun BenefitCard(
    modifier: Modifier = Modifier,
    onActionClicked: () -> Unit,
    onDismissClicked: () -> Unit
) {
    // The empty title skips the title row, so the message sits first, followed by the link. A null
    // content description marks the icon as decorative.
    BenefitIpdBanner(
        modifier = modifier.fillMaxWidth(),
        title = "",
        message = stringResource(id = R.string.benefits_v2_eligible_health_plans),
        actionText = stringResource(id = R.string.learn_more),
        iconDrawableResId = R.drawable.ca_ic_idea_24,
        iconColor = QbdsColor.linkText,
        iconContentDescription = null,
        onActionClicked = onActionClicked,
        onDismissClicked = onDismissClicked
    )
}

@Composable
fun BenefitIpdBanner(
    modifier: Modifier = Modifier,
    title: String = "",
    message: String = "",
    actionText: String = "",
    @DrawableRes iconDrawableResId: Int? = null,
    iconColor: QbdsColor? = null,
    iconContentDescription: String? = null,
    onActionClicked: () -> Unit = {},
    onDismissClicked: () -> Unit = NoDismiss
) {
    // The same shape is used for the border and for the Card, so the stroke follows the rounded
    // corners instead of a square outline.
    val cardShape = RoundedCornerShape(dimensionResource(R.dimen.infoCardCornerRadius))
    val paddingSize = 16.dp

    Card(
        modifier = modifier
            .border(
                width = dimensionResource(R.dimen.dashCardBorderStrokeWidth),
                color = QbdsColor.linkText.asColor(),
                shape = cardShape
            )
            .clickable {
                // A tap anywhere on the card does the same as the link button, so the link is a
                // visual cue rather than the only way to act.
                onActionClicked()
            },
        shape = cardShape,
        backgroundColor = QbdsColor.containerBackgroundPrimary.asColor(),
        elevation = dimensionResource(R.dimen.dashCardElevation)
    ) {
        // SpaceBetween pushes the close button, or the spacer, to the end edge whatever width the
        // content takes.
        Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // IntrinsicSize.Max gives this row the height of its tallest child, which lets the
            // icon Box's fillMaxHeight match the text column. With fill = false the row may be
            // narrower than its share, yet it can never crowd out the close button.
            Row(
                modifier = Modifier
                    .height(IntrinsicSize.Max)
                    .weight(weight = 1f, fill = false),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // With no icon, the text column starts at the row's start edge and only its own
                // start padding applies.
                if (iconDrawableResId != null) {
                    Box(
                        modifier = Modifier
                            .fillMaxHeight()
                            .padding(start = paddingSize, top = paddingSize, bottom = paddingSize),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // A null iconColor gives a null colorFilter, so the drawable keeps its own
                        // colours.
                        Image(
                            painter = painterResource(id = iconDrawableResId),
                            contentDescription = iconContentDescription,
                            modifier = Modifier
                                .height(20.dp)
                                .width(20.dp),
                            colorFilter = iconColor?.asColorFilter()
                        )
                    }
                }
                // The weight caps the column at the width left over, so long text wraps or is cut
                // with an ellipsis instead of pushing the close icon off the card.
                Column(
                    modifier = Modifier
                        .padding(top = paddingSize, bottom = paddingSize)
                        .weight(
                            weight = 1f,
                            fill = false
                        ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // isNotBlank also skips titles made only of whitespace, not just empty ones.
                    if (title.isNotBlank()) {
                        Text(
                            text = title,
                            modifier = Modifier.padding(start = 5.dp),
                            style = QBDSBody02Bold with QbdsColor.textPrimary,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                    if (message.isNotBlank()) {
                        // The 4.dp gap is added only when both title and message show, so a lone
                        // message has no stray space above it.
                        if (title.isNotBlank()) {
                            Spacer(modifier = Modifier.height(4.dp))
                        }
                        // The message is indented 16.dp against the title's 5.dp and is cut to two
                        // lines with an ellipsis.
                        Text(
                            text = message,
                            modifier = Modifier.padding(start = paddingSize),
                            style = QBDSBody03Regular with QbdsColor.textPrimary,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2
                        )
                    }
                    if (actionText.isNotBlank()) {
                        LinkButton(
                            text = actionText,
                            onClick = { onActionClicked() }
                        )
                    }
                }
            }
            // This is an identity check, not an equality check. Only the shared NoDismiss instance
            // hides the button, so a fresh empty lambda such as the one in Preview still shows it.
            if (onDismissClicked !== NoDismiss) {
                Box(contentAlignment = Alignment.TopEnd) {
                    // remember keeps one interaction source across recompositions, so a ripple in
                    // progress is not reset.
                    val interactionSource = remember { MutableInteractionSource() }
                    val indication = ripple(bounded = false)
                    // clickable comes before padding, so the 16.dp padding is part of the touch
                    // target around the 20-pixel-range icon.
                    Image(
                        painter = painterResource(id = R.drawable.ca_ic_close_24),
                        contentDescription = stringResource(id = R.string.close),
                        modifier = Modifier
                            .clickable(
                                interactionSource = interactionSource,
                                indication = indication,
                                role = Role.Button,
                                onClick = { onDismissClicked() }
                            )
                            .padding(paddingSize),
                        colorFilter = QbdsColor.iconPrimary.asColorFilter()
                    )
                }
            } else {
                // Without a close button, this 16.dp spacer keeps the text from touching the
                // card's end edge.
                Spacer(modifier = Modifier.width(paddingSize))
            }
        }
    }
}

@PreviewOptions.WorkforcePreviews
@Composable
fun Preview() {
    // The empty dismiss lambda is not NoDismiss, so the preview shows the close button.
    BenefitCard(onActionClicked = {}, onDismissClicked = {})
}
