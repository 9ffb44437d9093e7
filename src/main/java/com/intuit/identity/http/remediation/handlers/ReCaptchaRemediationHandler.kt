/*
 * Resolves a reCAPTCHA remediation by running the captcha flow through the injected
 * CaptchaProvider and asking for the resulting token to be added as a request header. The calling
 * context comes from the first ReCaptchaRemediationAttribute on the remediation context, or is
 * null when there is none. If the user cancels the captcha, the result is UserCanceled rather than
 * an error.
 */
package com.intuit.identity.http.remediation.handlers

import com.intuit.spc.authorization.handshake.internal.http.CaptchaProvider
import com.intuit.identity.http.remediation.ReCaptchaRemediationAttribute
import com.intuit.networking.remediation.RemediationContext
import com.intuit.networking.remediation.RemediationHandler
import com.intuit.networking.remediation.RemediationHandlerResult
import com.intuit.spc.authorization.handshake.internal.http.CaptchaCanceledException

internal class ReCaptchaRemediationHandler(
    private val captchaProvider: CaptchaProvider,
) : RemediationHandler {

    override val remediationIds = setOf("irn::intuit:identity:remediation/recaptcha")

    override suspend fun remediate(remediationContext: RemediationContext): RemediationHandlerResult {
        return try {
            val captchaCallingContext = remediationContext.attributes.filterIsInstance<ReCaptchaRemediationAttribute>().firstOrNull()?.captchaCallingContext
            val captchaToken = captchaProvider.startCaptchaActivity(captchaCallingContext)

            RemediationHandlerResult.Success(
                actions = listOf(
                    RemediationHandlerResult.Action.AddHeaders(
                        headers = mapOf(captchaProvider.getCaptchaTokenHeaderName() to captchaToken)
                    )
                )
            )
        } catch (e: CaptchaCanceledException) {
            // Only CaptchaCanceledException is caught, so any other failure from the provider goes
            // to the caller.
            RemediationHandlerResult.UserCanceled
        }
    }
}
