package com.intuit.qbdsandroid.compose

// Empty lambda for parameter default value
private val PositiveAlertDialogAction: (DialogAction) -> Unit = {
    // empty
}
