package com.intuit.qbdsandroid.compose

// Empty lambda for parameter default value
private val QbdsAlertDialogAction1: () -> Unit = {
    // empty
}
