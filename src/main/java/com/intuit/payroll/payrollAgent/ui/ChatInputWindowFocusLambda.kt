/*
 * On each call, reports whether the given window currently has focus.
 */
package com.intuit.payroll.payrollAgent.ui

import androidx.compose.ui.platform.WindowInfo

private class ChatInputWindowFocusLambda(
    private val windowInfo: WindowInfo,
) : () -> Boolean {
    override fun invoke(): Boolean = windowInfo.isWindowFocused
}
