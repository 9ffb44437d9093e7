/*
 * Maps each status to a drawable, an accessibility string and an optional tint colour, and Compose
 * draws it as a fixed-size Icon. Entries without a colour keep the drawable's own colours, because
 * the tint falls back to Color.Unspecified.
 */
package com.intuit.qbdsandroid.compose

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.R

/**
 * The resource annotations let lint check that each id is a drawable or string resource. A null
 * color means the icon is drawn untinted.
 */
enum class StatusIcon(
    @DrawableRes val icon: Int,
    @StringRes val contentDescription: Int,
    val color: QbdsColor? = null
) {
    COMPLETED(
        icon = R.drawable.ca_badge_success_20,
        contentDescription = R.string.ca_badge_success_20,
    ),
    CURRENT(
        icon = R.drawable.ca_ic_circle_check_24,
        contentDescription = R.string.ca_ic_circle_check_24,
        color = QbdsColor.uiPrimary
    ),
    NEXTSTEP(
        icon = R.drawable.ca_ic_radio_toggle_off_24,
        contentDescription = R.string.ca_ic_radio_toggle_off_24,
        color = QbdsColor.iconSecondary
    ),
    WARNING(
        icon = R.drawable.ca_badge_warning_20,
        contentDescription = R.string.ca_badge_warning_20,
    ),
    CRITICAL(
        icon = R.drawable.ca_badge_critical_20,
        contentDescription = R.string.ca_badge_critical_20,
    ),
    BLOCKED(
        icon = R.drawable.ca_ic_circle_check_fill_24,
        contentDescription = R.string.ca_ic_circle_check_fill_24,
        color = QbdsColor.uiNeutral
    ),
    PENDING(
        icon = R.drawable.ca_badge_pending_time_20,
        contentDescription = R.string.ca_badge_pending_time_20,
    ),
    INFORMATION(
        icon = R.drawable.ca_badge_info_20,
        contentDescription = R.string.ca_badge_info_20,
    );

    /**
     * requiredSize ignores incoming constraints, so the icon is always 24 by 24 dp. This holds
     * even when the caller's modifier sets a different size.
     */
    @Composable
    fun Compose(modifier: Modifier = Modifier) {
        // For example, COMPLETED has no color and keeps its own badge colours, while NEXTSTEP is
        // tinted with iconSecondary.
        Icon(
            painter = painterResource(icon),
            contentDescription = stringResource(contentDescription),
            modifier = modifier.requiredSize(24.dp),
            tint = color?.asColor() ?: Color.Unspecified,
        )
    }
}
