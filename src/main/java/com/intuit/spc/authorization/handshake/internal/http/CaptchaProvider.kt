package com.intuit.spc.authorization.handshake.internal.http

import com.intuit.spc.authorization.ui.captcha.CaptchaCallingContext
import okhttp3.Response

/**
 * Recognises a captcha challenge in a response and obtains the captcha token for the retry.
 */
interface CaptchaProvider {
    fun isCaptchaResponse(response: Response): Boolean

    suspend fun startCaptchaActivity(captchaCallingContext: CaptchaCallingContext?): String

    fun getCaptchaTokenHeaderName(): String
}
