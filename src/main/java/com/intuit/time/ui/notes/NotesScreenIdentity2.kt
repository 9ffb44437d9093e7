package com.intuit.time.ui.notes

/**
 * A function that returns its argument as-is.
 */
internal fun NotesScreenIdentity2(x: Int): Int = x
