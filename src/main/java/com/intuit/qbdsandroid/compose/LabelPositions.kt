package com.intuit.qbdsandroid.compose

/**
 * Private to this file, so no code outside it can reference it.
 */
private enum class LabelPositions {
    STATIONED, FLOATED
}
