package com.intuit.qbdsandroid.compose

/**
 * Display a switch select/de-select at the start of the QbdsSelectionControl
 *
 * @param [isChecked] If it is checked or not
 * @param [isSwitchEnabled] If the switch can be changed or not
 * @param [onCheckedChange] The action of the Switch
 */
class SelectionControlsSwitchConfig(
    val isSwitchEnabled: Boolean = true,
    val isChecked: Boolean = true,
    val onCheckedChange: (Boolean) -> Unit = {}
)
