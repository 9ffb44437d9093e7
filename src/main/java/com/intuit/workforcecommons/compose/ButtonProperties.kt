package com.intuit.workforcecommons.compose

/**
 * A text button of a card or list header: its label and what a tap does.
 */
data class ButtonProperties(
    val text: String,
    val onClick: () -> Unit
)
