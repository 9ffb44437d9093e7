package com.intuit.qbdsandroid.compose

/**
 * Display an amount of something at the start of the QbdsSelectionControl
 *
 * @param [itemCount] Amount of something
 * @param [onAddButtonClick] Increases amount
 * @param [onSubtractButtonClick] Decreases amount
 */
class SelectionControlsItemCountConfig(
    val itemCount: Int = 0,
    val onAddButtonClick: () -> Unit = {},
    val onSubtractButtonClick: () -> Unit = {}
)
