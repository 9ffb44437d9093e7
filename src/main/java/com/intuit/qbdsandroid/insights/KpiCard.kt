/*
 * Draws a KPI card in Jetpack Compose: an optional insights header, a hero label row, a large
 * amount with an optional completion meter, and an optional caption with a tinted icon. The
 * deprecated overload forwards to the full overload, which builds the rounded outer container and
 * passes the content parameters to the private CardContent. The single onClick goes either to the
 * whole card or to the hero label row, never both, depending on isHeroLabelClickable. showCardUi
 * switches both the shadow and the 20dp padding that both composables compute. KpiPreview renders
 * three sample configurations.
 */
package com.intuit.qbdsandroid.insights

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.compose.CompletionCard
import com.intuit.qbdsandroid.compose.CompletionCardType
import com.intuit.qbdsandroid.compose.QBDSBody03Demi
import com.intuit.qbdsandroid.compose.QBDSBody03Regular
import com.intuit.qbdsandroid.compose.QBDSHeadline04Bold
import com.intuit.qbdsandroid.compose.QbdsAnnotatedString
import com.intuit.qbdsandroid.compose.QbdsBadgeType
import com.intuit.qbdsandroid.compose.QbdsColor
import com.intuit.qbdsandroid.compose.getBadgeFillColor
import com.intuit.qbdsandroid.compose.with

/**
 * Older overload: it requires a non-null caption and has no showCardUi or showInsightHeader
 * parameters, so it always renders with the shadowed card and the header.
 */
@Deprecated(
    message = "This function is deprecated. Please use the new KpiCard function instead.",
    replaceWith = ReplaceWith(
        "KpiCard(modifier, title, subtitle, heroLabel, isHeroLabelClickable, amount, completionMeter, caption, captionImage, captionImageContentDescription, captionBadgeType, showCardUi, showInsightHeader, onMenuClick, onClick)"
    ),
    level = DeprecationLevel.WARNING
)
@Composable
fun KpiCard(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String? = null,
    heroLabel: String,
    isHeroLabelClickable: Boolean = false,
    amount: String,
    completionMeter: KpiCardCompletionMeter? = null,
    caption: AnnotatedString,
    captionImage: Int? = null,
    captionImageContentDescription: String? = null,
    captionBadgeType: QbdsBadgeType? = null,
    onMenuClick: (() -> Unit)? = null,
    onClick: (() -> Unit)? = null
) {
    // Every parameter is forwarded to the newer overload
    KpiCard(
        modifier = modifier,
        title = title,
        subtitle = subtitle,
        heroLabel = heroLabel,
        isHeroLabelClickable = isHeroLabelClickable,
        amount = amount,
        completionMeter = completionMeter,
        caption = caption,
        captionImage = captionImage,
        captionImageContentDescription = captionImageContentDescription,
        captionBadgeType = captionBadgeType,
        showCardUi = true,
        showInsightHeader = true,
        onMenuClick = onMenuClick,
        onClick = onClick
    )
}

/**
 * Main entry point; caption is optional here, and the two flags let the card drop its own chrome
 * and header when embedded inside another container.
 */
@Composable
fun KpiCard(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String? = null,
    heroLabel: String,
    isHeroLabelClickable: Boolean = false,
    amount: String,
    completionMeter: KpiCardCompletionMeter? = null,
    caption: AnnotatedString? = null,
    captionImage: Int? = null,
    captionImageContentDescription: String? = null,
    captionBadgeType: QbdsBadgeType? = null,
    showCardUi: Boolean = true,
    showInsightHeader: Boolean = true,
    onMenuClick: (() -> Unit)? = null,
    onClick: (() -> Unit)? = null
) {

    // Is 20dp with card chrome and 0dp without. It is used for the bottom padding and the header's
    // start padding, and CardContent derives the same value for its horizontal padding, so all
    // edges stay aligned.
    val paddingValue = if (showCardUi) 20.dp else 0.dp
    // The shadow is added only with card chrome; otherwise an empty Modifier is chained in so the
    // modifier chain below keeps the same shape.
    val elevation = if (showCardUi) Modifier.shadow(
        dimensionResource(id = R.dimen.dashCardElevation),
        shape = RoundedCornerShape(8),
        clip = true
    ) else Modifier

    // Order matters here: clip comes before background so the fill keeps rounded corners, and
    // clickable comes before padding so the whole card area, including its padding, reacts to
    // taps. The 4dp top padding applies even when showCardUi is false.
    Column(
        modifier = modifier
            .then(
                other = elevation
            )
            .clip(
                shape = RoundedCornerShape(8)
            )
            .background(
                color = QbdsColor.containerBackgroundPrimary.asColor(),
                shape = RoundedCornerShape(8)
            )
            .clickable(
                enabled = onClick != null && !isHeroLabelClickable,
                onClick = onClick ?: {}
            )
            .padding(
                top = 4.dp,
                bottom = paddingValue
            )
            .testTag(KpiCardTestKeys.CARD.key),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // With the header hidden, title, subtitle and onMenuClick have no effect on what is drawn.
        if (showInsightHeader) {
            InsightsHeader(
                title = title,
                modifier = Modifier
                    .padding(start = paddingValue),
                subTitle = subtitle,
                onOverflowMenuClick = onMenuClick
            )
        }

        // All content below the header is laid out by CardContent, which receives the resolved
        // click target instead of the raw flag.
        CardContent(
            heroLabel = heroLabel,
            amount = amount,
            completionMeter = completionMeter,
            caption = caption,
            captionImage = captionImage,
            captionImageContentDescription = captionImageContentDescription,
            captionBadgeType = captionBadgeType,
            heroLabelOnClick = if (isHeroLabelClickable) {
                // The card's onClick is moved to the hero label, matching the disabled card-level
                // clickable above.
                onClick
            } else {
                // A null here both disables the hero row's click and hides its dropdown icon.
                null
            },
            showCardUi = showCardUi
        )

    }
}

/**
 * Lays out the hero label row, the amount row with an optional completion meter, and an optional
 * caption row, top to bottom and start-aligned.
 */
@Composable
private fun CardContent(
    heroLabel: String,
    amount: String,
    completionMeter: KpiCardCompletionMeter? = null,
    captionImage: Int?,
    captionImageContentDescription: String?,
    captionBadgeType: QbdsBadgeType?,
    caption: AnnotatedString? = null,
    heroLabelOnClick: (() -> Unit)? = null,
    showCardUi: Boolean = true
) {
    // Recomputed from showCardUi so the content lines up with the header's start padding in the
    // caller.
    val paddingValue = if (showCardUi) 20.dp else 0.dp

    Column(
        modifier = Modifier
            .padding(horizontal = paddingValue)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The row is clickable only when heroLabelOnClick is non-null; the `?: {}` fallback only
        // fills the required parameter.
        Row(
            modifier = Modifier
                .clickable(
                    enabled = heroLabelOnClick != null,
                    onClick = heroLabelOnClick ?: {}
                )
                .testTag(KpiCardTestKeys.HERO_LABEL.key),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                modifier = Modifier
                    .testTag(KpiCardTestKeys.HERO_LABEL_MESSAGE.key),
                text = heroLabel,
                style = QBDSBody03Demi.with(QbdsColor.textSecondary)
            )
            // The dropdown icon appears only when the label is tappable, so a non-clickable label
            // shows plain text.
            if (heroLabelOnClick != null) {
                Icon(
                    modifier = Modifier
                        .testTag(KpiCardTestKeys.HERO_LABEL_DROPDOWN.key),
                    painter = painterResource(R.drawable.ca_ic_drop_down_24),
                    contentDescription = stringResource(R.string.ca_ic_drop_down_24),
                    tint = QbdsColor.iconPrimary.asColor()
                )
            }
        }
        Spacer(modifier = Modifier.size(8.dp))
        //Amount and completion meter
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                modifier = Modifier.testTag(KpiCardTestKeys.AMOUNT.key),
                text = amount,
                style = QBDSHeadline04Bold.with(QbdsColor.textPrimary)
            )
            // This spacer is added even without a completion meter, leaving a 4dp trailing gap
            // after the amount.
            Spacer(modifier = Modifier.size(4.dp))
            if (completionMeter != null) {
                // Only the plain text of completionMeter.message is wrapped into a new
                // AnnotatedString, so any span styling in the message does not reach the
                // completion card.
                CompletionCard(
                    title = AnnotatedString(completionMeter.message.toString()),
                    cardType = completionMeter.cardType,
                    onClick = completionMeter.onClick,
                    modifier = Modifier.testTag(KpiCardTestKeys.COMPLETION_METER.key)
                )
            }
        }

        // A null caption skips the whole row and its spacer, so captionImage and captionBadgeType
        // are then ignored as well.
        if (caption != null) {
            Spacer(modifier = Modifier.size(4.dp))
            //Caption + Icon
            Row(
                modifier = Modifier.height(IntrinsicSize.Min),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon needs both a drawable and a content description; if either is missing,
                // only the text is drawn.
                if (captionImage != null && captionImageContentDescription != null) {
                    Icon(
                        painter = painterResource(captionImage),
                        contentDescription = captionImageContentDescription,
                        modifier = Modifier
                            .testTag(KpiCardTestKeys.ICON.key),
                        tint = if (captionBadgeType != null) {
                            // The tint uses the first element of the pair returned by
                            // getBadgeFillColor as a color resource id.
                            colorResource(
                                id = getBadgeFillColor(captionBadgeType).first
                            )
                        } else {
                            // Without a badge type, the icon uses the default primary icon color.
                            QbdsColor.iconPrimary.asColor()
                        }
                    )
                }
                Text(
                    modifier = Modifier
                        .testTag(KpiCardTestKeys.CAPTION.key),
                    text = caption,
                    style = QBDSBody03Demi.with(QbdsColor.textSecondary))
            }
        }

    }
}

/**
 * Renders three sample cards, stacked with 16dp gaps on the primary container background.
 */
@Composable
private fun KpiPreview() {
    Column(
        modifier = Modifier
            .background(
                QbdsColor.containerBackgroundPrimary.asColor()
            )
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {

        // Only a message is given, so this meter uses the default card type and has no click
        // handler.
        val kpiCompletionMeter = KpiCardCompletionMeter(
            message = AnnotatedString("90%")
        )

        // The caption is built from a colored lead segment followed by plain text in the Body03
        // Regular style.
        val annotatedStringBuilder = QbdsAnnotatedString.Builder(QBDSBody03Regular)
        annotatedStringBuilder.appendColored("Up 34%", QbdsColor.dataPositive)
        annotatedStringBuilder.append(" from prior period")

        // First sample: card chrome on and header hidden; because isHeroLabelClickable is false,
        // onClick is attached to the whole card.
        KpiCard(
            title = "Profit and loss",
            subtitle = "Moments ago",
            heroLabel = "Last 3 months",
            isHeroLabelClickable = false,
            amount = "$200",
            completionMeter = kpiCompletionMeter,
            caption = annotatedStringBuilder.toAnnotatedString(),
            captionImage = R.drawable.ca_ic_arrow_up_24,
            captionImageContentDescription = stringResource(R.string.ca_ic_arrow_up_24),
            captionBadgeType = QbdsBadgeType.Positive,
            onMenuClick = {},
            onClick = {},
            showCardUi = true,
            showInsightHeader = false,
        )

        // Setting CompletionCardType.WARNING gives the second meter a different style from the
        // default one above.
        val kpiCompletionMeter2 = KpiCardCompletionMeter(
            message = AnnotatedString("10%"),
            cardType = CompletionCardType.WARNING
        )

        val annotatedStringBuilder2 = QbdsAnnotatedString.Builder(QBDSBody03Regular)
        annotatedStringBuilder2.appendColored("Down 34%", QbdsColor.dataNegative)
        annotatedStringBuilder2.append(" from prior period")

        // Second sample relies on defaults: chrome and header are shown, and with no onClick or
        // onMenuClick the card is not clickable.
        KpiCard(
            title = "Profit and loss",
            heroLabel = "Last 3 months",
            isHeroLabelClickable = false,
            amount = "$200",
            completionMeter = kpiCompletionMeter2,
            caption = annotatedStringBuilder2.toAnnotatedString(),
            captionImage = R.drawable.ca_ic_arrow_down_24,
            captionImageContentDescription = stringResource(R.string.ca_ic_arrow_up_24),
            captionBadgeType = QbdsBadgeType.Negative
        )

        val annotatedStringBuilder3 = QbdsAnnotatedString.Builder(QBDSBody03Regular)
        annotatedStringBuilder3.append("---%")
        annotatedStringBuilder3.append(" from prior period")

        // Third sample has no completion meter and no caption image, so no icon is drawn and
        // captionBadgeType has no visible effect.
        KpiCard(
            title = "Profit and loss",
            heroLabel = "Last 3 months",
            isHeroLabelClickable = false,
            amount = "$0",
            caption = annotatedStringBuilder3.toAnnotatedString(),
            captionBadgeType = QbdsBadgeType.Negative
        )
    }
}
