package com.intuit.qbdsandroid.uicomponents.custom

import com.intuit.qbdsandroid.R

/**
 * Color constants for the sub-task item view.
 */


/* ---------- Constants ---------- */
private val INACTIVE_SOLID_LINE_COLOR = R.color.color_divider_tertiary
/**
 * Dashed and solid lines share one color per state: the divider color when inactive and the
 * positive color when active.
 */
private val INACTIVE_DASH_LINE_COLOR = R.color.color_divider_tertiary
private val ACTIVE_DASH_LINE_COLOR = R.color.color_ui_positive
private val ACTIVE_SOLID_LINE_COLOR = R.color.color_ui_positive

// Colors for the status icons and text
private val CURRENT_STATUS_ICON_TINT = R.color.color_ui_positive
private val FUTURE_STATUS_ICON_TINT = R.color.color_icon_secondary
private val FUTURE_STATUS_TEXT_COLOR = R.color.color_text_secondary
private val OTHER_STATUS_ICON_TINT = R.color.color_icon_secondary

/**
 * These hold color resource ids, not resolved colors.
 */
private val ACTIVE_STATUS_ICON_CIRCLE_TINT = R.color.color_ui_positive
private val ACTIVE_STATUS_ICON_CHECK_TINT = R.color.color_icon_secondary
