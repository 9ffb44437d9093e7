/*
 * Lists three styles a progress indicator can be drawn in.
 */
package com.intuit.qbdsandroid.compose

enum class ProgressStyle {
    SEGMENTED, CONTINUOUS, PAGE_INDICATOR
}
