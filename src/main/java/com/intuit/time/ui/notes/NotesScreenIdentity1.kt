package com.intuit.time.ui.notes

/**
 * A function that returns its argument as-is.
 */
internal fun NotesScreenIdentity1(x: Int): Int = x
