/*
 * Wraps one CaptchaCallingContext in a data class with value-based equality and copy.
 */
package com.intuit.identity.http.remediation

import com.intuit.spc.authorization.ui.captcha.CaptchaCallingContext

data class ReCaptchaRemediationAttribute(val captchaCallingContext: CaptchaCallingContext)
