package com.intuit.qbdsandroid.compose

/**
 * Display a checkmark at the start of the QbdsSelectionControl
 *
 * @param [isCheckmarkShown] When the checkmark will be visible
 * @param [onClick] The click action of the CheckMark
 */
class SelectionControlsCheckMarkConfig(
    val isCheckmarkShown: Boolean = true,
    val onClick: () -> Unit = {}
)
