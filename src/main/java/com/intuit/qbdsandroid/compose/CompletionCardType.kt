/*
 * Pairs each completion status with the drawable and string resource ids that CompletionCard uses
 * for its icon and that icon's description.
 */
package com.intuit.qbdsandroid.compose

import com.intuit.qbdsandroid.R

/**
 * Both fields are Android resource ids stored as Ints and resolved only when the card composes.
 */
enum class CompletionCardType(val icon: Int, val contentDescription: Int) {
    INFORMATION(
        icon = R.drawable.ca_badge_info_20,
        contentDescription = R.string.ca_badge_info_20
    ),
    WARNING(
        icon = R.drawable.ca_badge_warning_20,
        contentDescription = R.string.ca_badge_warning_20
    ),
    ERROR(
        icon = R.drawable.ca_badge_critical_20,
        contentDescription = R.string.ca_badge_critical_20
    )
}
