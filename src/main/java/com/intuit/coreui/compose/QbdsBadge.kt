/*
 * Draws small status labels in Jetpack Compose: a text badge coloured by status type and fill
 * style, and a numeric count badge. Badge first picks a pair of colour resource IDs, one for the
 * badge and one for the text, from its type and fill type. It then sends the badge colour either
 * to the 1dp border or to the Surface fill, and makes the other one transparent. BadgeNumeric
 * always uses the "New" colour with inverse text, and it caps the number it shows. Two previews
 * render every variant in light and in night mode.
 */
package com.intuit.coreui.compose

import android.content.res.Configuration
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.intuit.coreui.R

/**
 * These are colour resource IDs, not colours. colorResource turns them into colours only during
 * composition, so the current configuration, such as night mode, decides the actual value.
 */
private val kDefaultBadgeColorInfo = R.color.statusInfo
private val kDefaultBadgeColorPositive = R.color.statusPositive
private val kDefaultBadgeColorAttention = R.color.statusAttention
private val kDefaultTextColorAttention = R.color.statusAttentionText
private val kDefaultTextFilledColorAttention = R.color.statusAttentionTextFilled
private val kDefaultBadgeColorNegative = R.color.statusNegative
private val kDefaultBadgeColorNeutral = R.color.statusNeutral
private val kDefaultBadgeColorNew = R.color.statusNew
private val kDefaultBadgeFillColorTextInverse = R.color.textInverse

@Composable
fun Badge(
    text: String,
    modifier: Modifier = Modifier,
    type: QbdsBadgeType = QbdsBadgeType.Information,
    fillType: QbdsBadgeFillType = QbdsBadgeFillType.Stroke
) {
    // A stroked badge draws its text in the same colour as its outline, except Attention, which
    // has its own text colour. Any fill type other than Stroke goes to the solid branch. For
    // example, Positive with Stroke gives (statusPositive, statusPositive).
    val (badgeColor, textColor) = if (fillType == QbdsBadgeFillType.Stroke) {
        // The when is used as an expression, so it must cover every QbdsBadgeType. A new type will
        // not compile until both tables map it.
        when (type) {
            QbdsBadgeType.Information -> Pair(kDefaultBadgeColorInfo, kDefaultBadgeColorInfo)
            QbdsBadgeType.Positive -> Pair(kDefaultBadgeColorPositive, kDefaultBadgeColorPositive)
            QbdsBadgeType.Attention -> Pair(kDefaultBadgeColorAttention, kDefaultTextColorAttention)
            QbdsBadgeType.Negative -> Pair(kDefaultBadgeColorNegative, kDefaultBadgeColorNegative)
            QbdsBadgeType.Neutral -> Pair(kDefaultBadgeColorNeutral, kDefaultBadgeColorNeutral)
            QbdsBadgeType.New -> Pair(kDefaultBadgeColorNew, kDefaultBadgeColorNew)
        }
    }  else {
        // Needs to be a solid badge
        when (type) {
            // A solid badge puts inverse text on the coloured fill, except Attention, which uses
            // statusAttentionTextFilled. For example, Negative with Filled gives (statusNegative,
            // textInverse).
            QbdsBadgeType.Information -> Pair(kDefaultBadgeColorInfo, kDefaultBadgeFillColorTextInverse)
            QbdsBadgeType.Positive -> Pair(kDefaultBadgeColorPositive, kDefaultBadgeFillColorTextInverse)
            QbdsBadgeType.Attention -> Pair(kDefaultBadgeColorAttention, kDefaultTextFilledColorAttention)
            QbdsBadgeType.Negative -> Pair(kDefaultBadgeColorNegative, kDefaultBadgeFillColorTextInverse)
            QbdsBadgeType.Neutral -> Pair(kDefaultBadgeColorNeutral, kDefaultBadgeFillColorTextInverse)
            QbdsBadgeType.New -> Pair(kDefaultBadgeColorNew, kDefaultBadgeFillColorTextInverse)
        }
    }

    // This decides where the badge colour goes. For Stroke it colours the border and the surface
    // is transparent. For Filled the border is transparent and the surface is coloured, so a solid
    // badge still has a 1dp invisible border and keeps the same size as a stroked one.
    val (borderColor, surfaceColor) = if (fillType == QbdsBadgeFillType.Stroke) {
        Pair(badgeColor, android.R.color.transparent)
    }  else {
        Pair(android.R.color.transparent, badgeColor)
    }

    // The border and the Surface use the same corner radius dimension, so the outline follows the
    // edge of the fill.
    Surface(
        modifier = modifier
            .border(
                width = 1.dp,
                color = colorResource(id = borderColor),
                shape = RoundedCornerShape(dimensionResource(id = R.dimen.statusBadgeCornerRadius)),
            ),
        shape = RoundedCornerShape(dimensionResource(id = R.dimen.statusBadgeCornerRadius)),
        color = colorResource(id = surfaceColor)
    ) {
        Row(
            modifier = Modifier
                .padding(horizontal = 4.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The text is upper-cased before display, so callers may pass any case. Kotlin's
            // uppercase() uses the root locale, not the device locale.
            Text(
                text = text.uppercase(),
                style = QBDSBody04Demi.with(color = colorResource(id = textColor))
            )
        }
    }
}

/**
 * Shows a count on a solid "New"-coloured pill with inverse text. The large flag only adds padding
 * and does not change the text style.
 */
@Composable
fun BadgeNumeric(
    number: Int,
    modifier: Modifier = Modifier,
    large: Boolean = false
) {
    val textColor = kDefaultBadgeFillColorTextInverse
    // Counts above 99 collapse to a fixed label. For example, 99 gives "99" and 100 gives "99+".
    // Zero and negative numbers are shown unchanged, so -3 gives "-3".
    val reformattedText = if (number > 99) "99+" else number.toString()
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(64.dp),
        color = colorResource(id = kDefaultBadgeColorNew)
    ) {
        Row(
            modifier = Modifier
                .padding(horizontal = if(large) 6.dp else 4.dp, vertical = if (large) 2.dp else 0.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = reformattedText,
                style = QBDSBody04Demi.with(color = colorResource(id = textColor))
            )
        }
    }
}


/**
 * Renders the six types stroked and then filled, followed by numeric badges in both sizes.
 */
@Preview(name = "Badge", showBackground = true)
@Composable
fun PreviewBadgeLightTheme() {
    MaterialTheme {
        Column(modifier = Modifier.padding(20.dp)) {
            Badge(text = "Info Stroke Badge", type = QbdsBadgeType.Information)
            Badge(text = "Positive Stroke Badge", type = QbdsBadgeType.Positive)
            Badge(text = "Attention Stroke Badge", type = QbdsBadgeType.Attention)
            Badge(text = "Negative Stroke Badge", type = QbdsBadgeType.Negative)
            Badge(text = "Neutral Stroke Badge", type = QbdsBadgeType.Neutral)
            Badge(text = "New Stroke Badge", type = QbdsBadgeType.New)

            Badge(text = "Info Solid Badge", type = QbdsBadgeType.Information, fillType = QbdsBadgeFillType.Filled)
            Badge(text = "Positive Solid Badge", type = QbdsBadgeType.Positive, fillType = QbdsBadgeFillType.Filled)
            Badge(text = "Attention Solid Badge", type = QbdsBadgeType.Attention, fillType = QbdsBadgeFillType.Filled)
            Badge(text = "Negative Solid Badge", type = QbdsBadgeType.Negative, fillType = QbdsBadgeFillType.Filled)
            Badge(text = "Neutral Solid Badge", type = QbdsBadgeType.Neutral, fillType = QbdsBadgeFillType.Filled)
            Badge(text = "New Solid Badge", type = QbdsBadgeType.New, fillType = QbdsBadgeFillType.Filled)

            Row {
                // 1, 99 and 100 sit on both sides of the 99+ cap. The third badge shows "99+".
                BadgeNumeric(1)
                BadgeNumeric(99)
                BadgeNumeric(100)
            }
            Row {
                BadgeNumeric(1, large = true)
                BadgeNumeric(99, large = true)
                BadgeNumeric(100, large = true)
            }
        }
    }
}

/**
 * Same content as the light preview, but with UI_MODE_NIGHT_YES, so colorResource resolves the
 * night-mode values of the same IDs.
 */
@Preview(name = "Badge Dark", uiMode = Configuration.UI_MODE_NIGHT_YES, showBackground = true)
@Composable
fun PreviewBadgeDarkTheme() {
    MaterialTheme {
        Column(modifier = Modifier.padding(20.dp)) {
            // Badges in this Column have no spacing between them, so borders of neighbouring
            // stroked badges touch.
            Badge(text = "Info Stroke Badge", type = QbdsBadgeType.Information)
            Badge(text = "Positive Stroke Badge", type = QbdsBadgeType.Positive)
            Badge(text = "Attention Stroke Badge", type = QbdsBadgeType.Attention)
            Badge(text = "Negative Stroke Badge", type = QbdsBadgeType.Negative)
            Badge(text = "Neutral Stroke Badge", type = QbdsBadgeType.Neutral)
            Badge(text = "New Stroke Badge", type = QbdsBadgeType.New)

            Badge(text = "Info Solid Badge", type = QbdsBadgeType.Information, fillType = QbdsBadgeFillType.Filled)
            Badge(text = "Positive Solid Badge", type = QbdsBadgeType.Positive, fillType = QbdsBadgeFillType.Filled)
            Badge(text = "Attention Solid Badge", type = QbdsBadgeType.Attention, fillType = QbdsBadgeFillType.Filled)
            Badge(text = "Negative Solid Badge", type = QbdsBadgeType.Negative, fillType = QbdsBadgeFillType.Filled)
            Badge(text = "Neutral Solid Badge", type = QbdsBadgeType.Neutral, fillType = QbdsBadgeFillType.Filled)
            Badge(text = "New Solid Badge", type = QbdsBadgeType.New, fillType = QbdsBadgeFillType.Filled)

            // Badges in this Row sit directly next to each other with no spacing, so their widths
            // can be compared as the digit count grows.
            Row {
                BadgeNumeric(1)
                BadgeNumeric(99)
                BadgeNumeric(100)
            }
            Row {
                BadgeNumeric(1, large = true)
                BadgeNumeric(99, large = true)
                BadgeNumeric(100, large = true)
            }
        }
    }
}
