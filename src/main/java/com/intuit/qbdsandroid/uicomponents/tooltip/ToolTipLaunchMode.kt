/*
 * Declares three launch modes, CLICKED, VIEWED and BOTH, with no behavior attached.
 */
package com.intuit.qbdsandroid.uicomponents.tooltip

enum class ToolTipLaunchMode {
    CLICKED,
    VIEWED,
    BOTH
}
