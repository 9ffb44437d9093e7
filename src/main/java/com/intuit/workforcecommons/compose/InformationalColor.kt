/*
 * Maps each informational severity to the app color token used to draw it.
 */
package com.intuit.workforcecommons.compose

import com.intuit.qbdsandroid.compose.QbdsColor

enum class InformationalColor(val color: QbdsColor) {
    Info(AppColors.statusInfo),
    Negative(AppColors.buttonDestructivePrimaryBgDefault),
    Warning(AppColors.statusAttention)
}
