/*
 * Maps the app's semantic color names onto QbdsColor members in one object, so screens use
 * AppColors names while the token choice for each stays in this one place. Several names share a
 * token. The deprecated legacyBorderColor is the only entry that bypasses the tokens and picks a
 * fixed color from the system theme instead. The QbdsColor.color() extension at the end turns a
 * token into a Compose Color inside composition.
 */
package com.intuit.workforcecommons.compose

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.intuit.qbdsandroid.compose.QbdsColor
import kotlin.ReplaceWith

object AppColors {
    val backgroundPrimary = QbdsColor.pageBackgroundPrimary
    val backgroundPrimaryElevated = QbdsColor.containerBackgroundPrimary
    val backgroundSecondary = QbdsColor.pageBackgroundSecondary
    val backgroundContainerAccent = QbdsColor.containerBackgroundAccent
    val backgroundContainerSecondary = QbdsColor.containerBackgroundSecondary
    val backgroundContainerTertiary = QbdsColor.containerBackgroundTertiary
    /**
     * Same token as backgroundPrimaryElevated, so the two names only diverge if one of these lines
     * is edited.
     */
    val baseContainer = QbdsColor.containerBackgroundPrimary
    val borderDivider = QbdsColor.dividerPrimary
    val borderDividerDarker = QbdsColor.dividerSecondary
    val borderDividerTertiary = QbdsColor.dividerTertiary
    val textPrimary = QbdsColor.textPrimary
    val textSecondary = QbdsColor.textSecondary
    val textTertiary = QbdsColor.textTertiary
    val textInverse = QbdsColor.textInverse
    val iconNeutralPrimary = QbdsColor.iconPrimary
    val iconNeutralSecondary = QbdsColor.iconSecondary
    val inputTextHint = QbdsColor.inputPlaceHolder
    val inputTextHintDisabled = QbdsColor.inputPlaceHolderDisabled
    val inputBorder = QbdsColor.inputBorderPrimary
    val inputBg = QbdsColor.inputBackgroundPrimary
    val inputBackgroundReadOnly = QbdsColor.inputBackgroundReadOnly
    val statusInfo = QbdsColor.uiInfo
    val attention = QbdsColor.uiAttention
    val statusPositive = QbdsColor.uiPositive
    val statusNegative = QbdsColor.uiNegative
    /**
     * Duplicates attention, since both read uiAttention.
     */
    val statusAttention = QbdsColor.uiAttention
    val statusNeutral = QbdsColor.uiNeutral
    val statusNeutralActive = QbdsColor.uiNeutralActive
    val statusNew = QbdsColor.uiNew
    val statusBeta = QbdsColor.uiBeta
    val uiPrimary = QbdsColor.uiPrimary
    val uiPrimaryActive = QbdsColor.uiPrimaryActive
    val uiPrimaryFocus = QbdsColor.uiPrimaryFocus
    val uiActionLink = QbdsColor.linkText
    val uiScrim = QbdsColor.overlay
    val uiNeutralFocus = QbdsColor.uiNeutralFocus
    /**
     * The primary button's default, hover and active states reuse the general uiPrimary tokens,
     * while its disabled state has its own button token.
     */
    val buttonStandardPrimaryBgDefault = QbdsColor.uiPrimary
    val buttonStandardPrimaryBgHover = QbdsColor.uiPrimaryHover
    val buttonStandardPrimaryBgActive = QbdsColor.uiPrimaryActive
    val buttonStandardPrimaryBgDisabled = QbdsColor.buttonStandardPrimaryBgDisabled
    val buttonStandardSecondaryBgDefault = QbdsColor.buttonStandardSecondaryBgDefault
    val buttonStandardSecondaryBgHover = QbdsColor.buttonStandardSecondaryBgHover
    val buttonStandardSecondaryBgActive = QbdsColor.buttonStandardSecondaryBgActive
    val buttonStandardSecondaryBorderDefault = QbdsColor.buttonStandardSecondaryBorderDefault
    val buttonStandardSecondaryBorderDisabled = QbdsColor.buttonStandardSecondaryBorderDisabled
    val buttonStandardSecondaryTextDefault = QbdsColor.buttonStandardSecondaryTextDefault
    val buttonStandardSecondaryTextDisabled = QbdsColor.buttonStandardSecondaryTextDisabled
    /**
     * The destructive button follows the same pattern on the uiNegative tokens, with a dedicated
     * disabled token.
     */
    val buttonDestructivePrimaryBgDefault = QbdsColor.uiNegative
    val buttonDestructivePrimaryBgHover = QbdsColor.uiNegativeHover
    val buttonDestructivePrimaryBgActive = QbdsColor.uiNegativeActive
    val buttonDestructivePrimaryBgDisabled = QbdsColor.buttonDestructivePrimaryBgDisabled
    val buttonSpecialPrimaryBgDefault = QbdsColor.buttonSpecialPrimaryBgDefault
    val buttonSpecialPrimaryBgHover = QbdsColor.buttonSpecialPrimaryBgHover
    val buttonSpecialPrimaryBgActive = QbdsColor.buttonSpecialPrimaryBgActive
    val buttonSpecialPrimaryBgDisabled = QbdsColor.buttonSpecialPrimaryBgDisabled
    val buttonSpecialPrimaryTextDefault = QbdsColor.buttonSpecialPrimaryTextDefault
    val buttonSpecialPrimaryTextDisabled = QbdsColor.buttonSpecialPrimaryTextDisabled
    val switchKnobOn = QbdsColor.switchKnobOn
    /**
     * Reuses containerBackgroundSecondary, the same token as backgroundContainerSecondary.
     */
    val navDrawerMenuBg = QbdsColor.containerBackgroundSecondary
    val snackbarText = QbdsColor.textAccent
    val fabSecondaryBgActive = QbdsColor.fabSecondaryBgActive
    val segmentedControlActiveBackground = QbdsColor.trackSecondary
    /**
     * Shares pageBackgroundSecondary with backgroundSecondary.
     */
    val segmentedControlInactiveBackground = QbdsColor.pageBackgroundSecondary
    val actionStandardHover = QbdsColor.actionStandardHover

    /**
     * Any use raises a deprecation warning that points callers to borderDivider or
     * borderDividerDarker.
     */
    @Deprecated(
        "Please seriously consider usage of this! Should only be used as a temporary stopgap while we migrate Overview cards - ideally everything else won't need to use this!",
        replaceWith = ReplaceWith("AppColors.borderDivider or borderDividerDarker")
    )
    /**
     * Reads isSystemInDarkTheme(), so it can only be called during composition. It returns one of
     * two fixed hex colors rather than a QbdsColor token, so token changes never reach it.
     */
    @Composable
    fun legacyBorderColor(): Color = if (isSystemInDarkTheme()){
        Color(0xFF393A3D)
    } else {
        Color(0xFFDADADA)
    }
}

/**
 * Composable shorthand that delegates to asColor(), letting call sites write token.color() from
 * composable code.
 */
@Composable
fun QbdsColor.color(): Color = asColor()
