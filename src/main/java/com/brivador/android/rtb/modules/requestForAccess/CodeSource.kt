/*
 * Pairs each way of obtaining an access code with a fixed string value.
 */
package com.brivador.android.rtb.modules.requestForAccess

enum class CodeSource(val value: String) {
    BranchInstall("branch_install"),
    TextInput("text_input"),
    QrScanCodeEnter("qrcode_scan"),
    QrScanLanding("qrcode_scan_landing"),
    QrScanDetails("qrcode_scan_details"),
}
