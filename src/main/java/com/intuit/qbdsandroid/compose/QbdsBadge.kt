/*
 * Renders small status labels in Compose: a text badge, a dot, and a numeric counter badge, plus a
 * design-time preview. Badge picks a pair of color resource ids from getBadgeStrokeColor or
 * getBadgeFillColor, based on the fill type. The first id is the badge color and the second is the
 * text color, and both are resolved with colorResource inside a rounded Surface. An empty text
 * skips the Surface and draws Dot, which always uses one fixed color. BadgeNumeric shares the
 * new-item color and the inverse text color constant with the fill palette.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.tools.PreviewOptions

/**
 * These are color resource ids, not colors; they become Color values only through colorResource
 * while composing.
 */
private val kDefaultBadgeColorInfo = R.color.color_ui_info
private val kDefaultBadgeColorPositive = R.color.color_ui_positive
private val kDefaultBadgeColorAttention = R.color.color_ui_attention
/**
 * Used only as the text color of a stroked Attention badge, the one stroke case whose text color
 * differs from its badge color.
 */
private val kDefaultTextColorAttention = R.color.color_text_primary
private val kDefaultBadgeColorNegative = R.color.color_ui_negative
private val kDefaultBadgeColorNeutral = R.color.color_ui_neutral
private val kDefaultBadgeColorNew = R.color.color_ui_new
/**
 * Text color for every filled badge and for BadgeNumeric.
 */
private val kDefaultBadgeFillColorTextInverse = R.color.color_text_inverse

/**
 * A status badge to display some text.
 * A non-empty Badge is wrapped into a Surface; an empty text shows a dot indicator.
 *
 * @param text The text to display in the badge, or empty for a dot indicator.
 * @param type Which of the supported [QbdsBadgeType] to use for color.
 * @param fillType The [QbdsBadgeFillType] to use for the badge fill.
 * @param modifier The modifier to apply to this layout.
 *
 */
@Composable
@Suppress("LongMethod")
fun Badge(
    text: String,
    modifier: Modifier = Modifier,
    type: QbdsBadgeType = QbdsBadgeType.Information,
    fillType: QbdsBadgeFillType = QbdsBadgeFillType.Stroke,
) {
    // Pair of resource ids where first is the badge color and second is the text color.
    val colors = when (fillType) {
        QbdsBadgeFillType.Stroke -> getBadgeStrokeColor(type)
        else -> getBadgeFillColor(type)
    }

    // For Stroke, the badge color goes to the 1dp outline and the surface fill is transparent; for
    // any other fill type, the badge color fills the surface and the outline is transparent. The
    // Surface below takes its fill from border and its outline color from background.
    val (background, border) = when (fillType) {
        QbdsBadgeFillType.Stroke -> colors.first to android.R.color.transparent
        else -> android.R.color.transparent to colors.first
    }

    // The colors above are still computed but go unused here; Dot ignores type and fillType, so
    // Badge("") looks the same for every combination.
    if (text.isEmpty()) {
        Dot(modifier = modifier)
    } else {
        // The same corner-radius dimension resource is used for both the surface shape and the
        // outline shape, so the two line up.
        Surface(
            shape = RoundedCornerShape(dimensionResource(R.dimen.statusBadgeCornerRadius)),
            color = colorResource(border),
            modifier = modifier.border(
                1.dp,
                colorResource(background),
                RoundedCornerShape(dimensionResource(R.dimen.statusBadgeCornerRadius)),
            ),
        ) {
            Row(
                modifier = Modifier.padding(horizontal = 4.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Text is uppercased and colored with the second id of the pair, e.g. "new"
                // displays as "NEW".
                Text(
                    text = text.uppercase(),
                    style = QBDSBody04Demi.with(color = colorResource(colors.second)),
                )
            }
        }
    }
}

/**
 * Draws a filled circle of side size in the new-item UI color; clip comes before background so the
 * fill is painted round.
 */
@Composable
fun Dot(
    modifier: Modifier = Modifier,
    size: Dp = 8.dp,
) {
    Box(
        modifier = modifier
            .size(size)
            .clip(CircleShape)
            .background(QbdsColor.uiNew.asColor()),
    )
}

/**
 * Counter badge on a rounded surface in the new-item color, with text in the inverse text color.
 */
@Composable
fun BadgeNumeric(
    number: Int,
    modifier: Modifier = Modifier,
    large: Boolean = false,
) {
    // Values above 99 collapse to a fixed label: 100 or 5000 show "99+", 99 shows "99", and zero
    // or negative numbers print as is, e.g. -3 shows "-3".
    val text = if (number > 99) "99+" else number.toString()
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(64.dp),
        color = colorResource(id = kDefaultBadgeColorNew),
    ) {
        // large widens the padding from 4dp horizontal with no vertical padding to 6dp horizontal
        // and 2dp vertical.
        Row(
            modifier = Modifier.padding(
                horizontal = if (large) 6.dp else 4.dp,
                vertical = if (large) 2.dp else 0.dp,
            ),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = text,
                style = QBDSBody04Demi.with(color = colorResource(id = kDefaultBadgeFillColorTextInverse)),
            )
        }
    }
}

/**
 * Maps a type to (badge color, text color) for outlined badges; the text matches the outline color
 * except for Attention, which uses the primary text color. The when has no else branch, so a new
 * QbdsBadgeType needs a case here and in getBadgeFillColor.
 */
@Suppress("EmptyFunctionBlock")
fun getBadgeStrokeColor(type: QbdsBadgeType): Pair<Int, Int> {
    return when (type) {
        QbdsBadgeType.Information -> kDefaultBadgeColorInfo to
            kDefaultBadgeColorInfo

        QbdsBadgeType.Positive -> kDefaultBadgeColorPositive to
            kDefaultBadgeColorPositive

        QbdsBadgeType.Attention -> kDefaultBadgeColorAttention to
            kDefaultTextColorAttention

        QbdsBadgeType.Negative -> kDefaultBadgeColorNegative to
            kDefaultBadgeColorNegative

        QbdsBadgeType.Neutral -> kDefaultBadgeColorNeutral to
            kDefaultBadgeColorNeutral

        QbdsBadgeType.New -> kDefaultBadgeColorNew to
            kDefaultBadgeColorNew
    }
}

/**
 * Maps a type to (fill color, text color) for filled badges; the text is always the inverse text
 * color over the type's UI color.
 */
@Suppress("EmptyFunctionBlock")
fun getBadgeFillColor(type: QbdsBadgeType): Pair<Int, Int> {
    return when (type) {
        QbdsBadgeType.Information -> kDefaultBadgeColorInfo to
            kDefaultBadgeFillColorTextInverse

        QbdsBadgeType.Positive -> kDefaultBadgeColorPositive to
            kDefaultBadgeFillColorTextInverse

        QbdsBadgeType.Attention -> kDefaultBadgeColorAttention to
            kDefaultBadgeFillColorTextInverse

        QbdsBadgeType.Negative -> kDefaultBadgeColorNegative to
            kDefaultBadgeFillColorTextInverse

        QbdsBadgeType.Neutral -> kDefaultBadgeColorNeutral to
            kDefaultBadgeFillColorTextInverse

        QbdsBadgeType.New -> kDefaultBadgeColorNew to
            kDefaultBadgeFillColorTextInverse
    }
}

/**
 * Preview that shows every type in stroke form and then in filled form, each beside a column of
 * dots of several sizes.
 */
@PreviewOptions.CombinedThemeOrientationFontPreview
@Composable
private fun PreviewBadge() {
    MaterialTheme {
        Column(
            verticalArrangement = Arrangement.spacedBy(32.dp),
            modifier = Modifier.background(colorResource(id = R.color.color_bg_primary)),
        ) {
            // Stroke badges
            Row(
                horizontalArrangement = Arrangement.spacedBy(32.dp),
            ) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                    modifier = Modifier.padding(vertical = 8.dp),
                ) {
                    Badge("INFO")
                    Badge("POSITIVE", type = QbdsBadgeType.Positive)
                    Badge("ATTENTION", type = QbdsBadgeType.Attention)
                    Badge("NEGATIVE", type = QbdsBadgeType.Negative)
                    Badge("NEUTRAL", type = QbdsBadgeType.Neutral)
                    Badge("NEW", type = QbdsBadgeType.New)
                }
                Column(
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    modifier = Modifier.padding(8.dp),
                ) {
                    Dot()
                    Dot()
                    Dot(size = 16.dp)
                    Dot(size = 20.dp)
                    Dot(size = 24.dp)
                }
            }
            // Fill badges
            Row(
                horizontalArrangement = Arrangement.spacedBy(32.dp),
            ) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                    modifier = Modifier.padding(vertical = 8.dp),
                ) {
                    Badge("INFO", fillType = QbdsBadgeFillType.Filled)
                    Badge("POSITIVE", type = QbdsBadgeType.Positive, fillType = QbdsBadgeFillType.Filled)
                    Badge("ATTENTION", type = QbdsBadgeType.Attention, fillType = QbdsBadgeFillType.Filled)
                    Badge("NEGATIVE", type = QbdsBadgeType.Negative, fillType = QbdsBadgeFillType.Filled)
                    Badge("NEUTRAL", type = QbdsBadgeType.Neutral, fillType = QbdsBadgeFillType.Filled)
                    Badge("NEW", type = QbdsBadgeType.New, fillType = QbdsBadgeFillType.Filled)
                }
                Column(
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    modifier = Modifier.padding(8.dp),
                ) {
                    // These dots look like the ones in the stroke row, since Dot takes no fill or
                    // type parameter.
                    Dot(size = 8.dp)
                    Dot(size = 16.dp)
                    Dot(size = 20.dp)
                    Dot(size = 24.dp)
                }
            }
        }
    }
}
