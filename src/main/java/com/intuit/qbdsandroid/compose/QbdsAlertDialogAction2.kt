package com.intuit.qbdsandroid.compose

// Empty lambda for parameter default value
private val QbdsAlertDialogAction2: () -> Unit = {
    // empty
}
