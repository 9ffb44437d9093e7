/*
 * Flow configuration over a Bundle, empty by default, whose flow type is always RECAPTCHA.
 */
package com.intuit.spc.authorization.ui.captcha

import android.os.Bundle

import com.intuit.identity.BaseFlowConfiguration

internal class CaptchaConfiguration(bundle: Bundle = Bundle()) : BaseFlowConfiguration(bundle) {
    override val flowType: FlowType
        get() = FlowType.RECAPTCHA
}
