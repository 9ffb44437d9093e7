package com.intuit.spc.authorization.ui.captcha

/**
 * Identifies the call that raised a captcha challenge; its name is sent as the captcha-context
 * metric attribute. No caller in the tree names a constant, so none is listed.
 */
enum class CaptchaCallingContext
