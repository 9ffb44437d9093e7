package com.intuit.qbdsandroid.compose

/**
 * Display a radio button at the start of the QbdsSelectionControl
 *
 * @param [isSelected] If this is selected
 * @param [onClick] The action of the radio button
 */
class SelectionControlsRadioButtonConfig(val isSelected: Boolean = true, val onClick: () -> Unit = { })
