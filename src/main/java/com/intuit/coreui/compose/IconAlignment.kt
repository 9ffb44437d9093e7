/*
 * Two values naming the side, start or end, where an icon aligns.
 */
package com.intuit.coreui.compose

enum class IconAlignment {
    START,
    END,
}
