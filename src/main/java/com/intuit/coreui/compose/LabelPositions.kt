/*
 * Two module-internal values for a label's position: stationed or floated.
 */
package com.intuit.coreui.compose

internal enum class LabelPositions {
    STATIONED,
    FLOATED,
}
