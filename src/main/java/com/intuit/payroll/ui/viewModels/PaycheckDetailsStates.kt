/*
 * Download and file-permission conditions on paycheck details; None means nothing pending.
 */
package com.intuit.payroll.ui.viewModels

enum class PaycheckDetailsStates {
    None,
    ShowFilePermissionAlert,
    DownloadFailure,
    DownloadManagerDisabled,
    InsufficientStorageDuringDownload
}
