/*
 * Holds an action's label text, an optional icon value and a click callback that does nothing by
 * default.
 */
package com.intuit.qbdsandroid.compose

class SummaryCardAction(
    val text: String,
    val icon: Int? = null,
    val onClicked: () -> Unit = {}
)
