/*
 * Two orientation values. TooltipPopupPosition stores one, defaults to Top and parcels it by name.
 */
package com.intuit.qbdsandroid.uicomponents.tooltip

enum class ToolTipOrientation {
    Top, Bottom
}
