package com.intuit.time.ui.notes

/**
 * A function that returns its argument as-is.
 */
internal fun NotesScreenSlideOutOffset(x: Int): Int = x
