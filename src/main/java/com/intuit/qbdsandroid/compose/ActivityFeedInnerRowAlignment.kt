/*
 * Three alignment choices for an inner row: Top, Center and Bottom.
 */
package com.intuit.qbdsandroid.compose

enum class ActivityFeedInnerRowAlignment {
    Top,
    Center,
    Bottom
}
