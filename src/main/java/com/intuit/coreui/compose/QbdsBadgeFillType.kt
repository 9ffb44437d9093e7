/*
 * Enumerates the two badge fill options, Stroke and Filled.
 */
package com.intuit.coreui.compose

enum class QbdsBadgeFillType {
    Stroke,
    Filled,
}
