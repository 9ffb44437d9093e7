/*
 * Holds a text callback that accepts any string and ignores it.
 */
package com.intuit.coreui.compose

internal val BaseQbdsFormFieldIgnoreText = { it: String -> }
