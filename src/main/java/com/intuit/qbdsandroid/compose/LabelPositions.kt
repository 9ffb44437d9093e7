/*
 * Two label states, STATIONED or FLOATED, visible only inside this module.
 */
package com.intuit.qbdsandroid.compose

internal enum class LabelPositions {
    STATIONED, FLOATED
}
