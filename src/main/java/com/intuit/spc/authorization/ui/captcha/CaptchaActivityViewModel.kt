/*
 * Holds two mutable boolean flags in a ViewModel, starting false and true.
 */
package com.intuit.spc.authorization.ui.captcha

import androidx.lifecycle.ViewModel

internal class CaptchaActivityViewModel: ViewModel() {
    var hasCompleted = false
    var noWebError = true
}
