/*
 * Maps each named design color token to an Android color resource id; callers pick a constant and
 * resolve the real color later, during composition, through asColor or asColorFilter, which both
 * read id.
 */
package com.intuit.coreui.compose

import androidx.annotation.ColorRes
import com.intuit.coreui.R

enum class QbdsColor(@ColorRes val id: Int) {

    /**
     * Background surfaces; the Elevated variant points at its own resource rather than being
     * computed from backgroundPrimary.
     */
    backgroundPrimary(R.color.backgroundPrimary),
    backgroundPrimaryElevated(R.color.backgroundPrimaryElevated),
    backgroundSecondary(R.color.backgroundSecondary),

    /**
     * Border and divider colors; borderDivider is the default color of the IDLE form-field state.
     */
    borderDivider(R.color.borderDivider),
    borderDividerDarker(R.color.borderDividerDarker),
    // Text colors
    textPrimary(R.color.textPrimary),
    textSecondary(R.color.textSecondary),
    textInverse(R.color.textInverse),

    iconNeutralPrimary(R.color.iconNeutralPrimary),
    iconNeutralSecondary(R.color.iconNeutralSecondary),

    /**
     * Input field colors for hint text, border and background.
     */
    inputTextHint(R.color.inputTextHint),
    inputBorder(R.color.inputBorder),
    inputBg(R.color.inputBg),

    // Status
    statusInfo(R.color.statusInfo),
    statusPositive(R.color.statusPositive),
    /**
     * statusNegative is the default color of the ERROR form-field state.
     */
    statusNegative(R.color.statusNegative),
    statusAttention(R.color.statusAttention),
    statusAttentionText(R.color.statusAttentionText),
    statusNeutral(R.color.statusNeutral),
    statusNew(R.color.statusNew),
    statusBeta(R.color.statusBeta),

    // Primitives
    uiPrimary(R.color.uiPrimary),
    /**
     * uiPrimary, just above, is the default color of the SUCCESS form-field state.
     */
    uiPrimaryActive(R.color.uiPrimaryActive),
    uiPrimaryRipple(R.color.uiPrimaryRipple),
    uiNeutralRipple(R.color.uiNeutralRipple),
    uiPrimaryFocus(R.color.uiPrimaryFocus),
    uiActionLink(R.color.uiActionLink),
    uiScrim(R.color.uiScrim),

    // Standard primary
    buttonStandardPrimaryBgDefault(R.color.buttonStandardPrimaryBgDefault),
    buttonStandardPrimaryBgHover(R.color.buttonStandardPrimaryBgHover),
    buttonStandardPrimaryBgActive(R.color.buttonStandardPrimaryBgActive),
    buttonStandardPrimaryBgDisabled(R.color.buttonStandardPrimaryBgDisabled),

    // Standard secondary
    buttonStandardSecondaryBgDefault(R.color.buttonStandardSecondaryBgDefault),
    buttonStandardSecondaryBgHover(R.color.buttonStandardSecondaryBgHover),
    buttonStandardSecondaryBgActive(R.color.buttonStandardSecondaryBgActive),
    buttonStandardSecondaryBorderDefault(R.color.buttonStandardSecondaryBorderDefault),
    buttonStandardSecondaryBorderDisabled(R.color.buttonStandardSecondaryBorderDisabled),
    buttonStandardSecondaryTextDefault(R.color.buttonStandardSecondaryTextDefault),
    buttonStandardSecondaryTextDisabled(R.color.buttonStandardSecondaryTextDisabled),

    // Destructive primary
    buttonDestructivePrimaryBgDefault(R.color.buttonDestructivePrimaryBgDefault),
    buttonDestructivePrimaryBgHover(R.color.buttonDestructivePrimaryBgHover),
    buttonDestructivePrimaryBgActive(R.color.buttonDestructivePrimaryBgActive),
    buttonDestructivePrimaryBgDisabled(R.color.buttonDestructivePrimaryBgDisabled),

    // Special primary
    buttonSpecialPrimaryBgDefault(R.color.buttonSpecialPrimaryBgDefault),
    buttonSpecialPrimaryBgHover(R.color.buttonSpecialPrimaryBgHover),
    buttonSpecialPrimaryBgActive(R.color.buttonSpecialPrimaryBgActive),
    buttonSpecialPrimaryBgDisabled(R.color.buttonSpecialPrimaryBgDisabled),
    buttonSpecialPrimaryTextDefault(R.color.buttonSpecialPrimaryTextDefault),
    buttonSpecialPrimaryTextDisabled(R.color.buttonSpecialPrimaryTextDisabled),

    // Other
    switchKnobOn(R.color.switchKnobOn),
    navDrawerMenuBg(R.color.navDrawerMenuBg),

    // SnackBar
    snackbarText(R.color.snackbarText),
    /**
     * Each constant stores only a resource id, so one token can resolve to different colors when
     * resource qualifiers such as night mode select another value.
     */
    snackbarBg(R.color.snackbarBg),

    // FAB Secondary
    fabSecondaryBgActive(R.color.fabSecondaryBgActive),
}
