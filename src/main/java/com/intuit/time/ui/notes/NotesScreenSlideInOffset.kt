package com.intuit.time.ui.notes

/**
 * A function that returns its argument as-is.
 */
internal fun NotesScreenSlideInOffset(x: Int): Int = x
