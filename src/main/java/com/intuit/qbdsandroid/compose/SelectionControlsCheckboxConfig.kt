package com.intuit.qbdsandroid.compose

/**
 * Display a checkbox at the start of the QbdsSelectionControl
 *
 * @param [isChecked] If the box is checked or not
 * @param [onCheckedChange] The action of the CheckBox
 */
class SelectionControlsCheckboxConfig(
    val isChecked: Boolean = true,
    val onCheckedChange: (Boolean) -> Unit = {}
)
