package com.intuit.qbdsandroid.compose

// Empty lambda for parameter onButtonAction
private val QbdsAlertDialogBaseAction: (DialogAction) -> Unit = {
    // empty
}
