/*
 * Text change callback that ignores each new field value, leaving all state untouched.
 */
package com.intuit.payroll.payrollAgent.ui

import androidx.compose.ui.text.input.TextFieldValue

private object PreviewInputDisabledTextChange : (TextFieldValue) -> Unit {
    override fun invoke(textFieldValue: TextFieldValue) {
    }
}
