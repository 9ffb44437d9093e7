package com.intuit.qbdsandroid.compose

// Empty lambda for parameter default value
private val DestructiveAlertDialogAction: (DialogAction) -> Unit = {
    // empty
}
