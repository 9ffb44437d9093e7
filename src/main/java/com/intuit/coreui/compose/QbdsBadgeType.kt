/*
 * Enumerates the six badge types, from Information through New.
 */
package com.intuit.coreui.compose

enum class QbdsBadgeType {
    Information,
    Positive,
    Attention,
    Negative,
    Neutral,
    New
}
