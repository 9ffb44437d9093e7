/*
 * Pairs a button label with the action run when it is clicked.
 */
package com.intuit.workforcecommons.compose

data class TextButtonOptions(val text: String, val onClick: () -> Unit)
