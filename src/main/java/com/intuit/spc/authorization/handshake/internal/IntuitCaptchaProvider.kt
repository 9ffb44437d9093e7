package com.intuit.spc.authorization.handshake.internal

import android.content.Context
import com.intuit.identity.Logger
import com.intuit.spc.authorization.handshake.internal.http.CaptchaCanceledException
import com.intuit.spc.authorization.handshake.internal.http.CaptchaProvider
import com.intuit.spc.authorization.ui.captcha.CaptchaActivity
import com.intuit.spc.authorization.ui.captcha.CaptchaBuilder
import com.intuit.spc.authorization.ui.captcha.CaptchaCallingContext
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Response

/**
 * [IntuitCaptchaProvider] extends [CaptchaProvider] and contains all the information required for making the
 * Captcha Challenge call via [CaptchaActivity].
 */
internal class IntuitCaptchaProvider(
    private val authClient: com.intuit.spc.authorization.handshake.internal.AuthorizationClientInternal,
    private val context: Context,
    private val appToken: String,
    private val offeringId: String,
    private val captchaBaseUrl: String,
    private val redirectUrl:String,
    private val secureWindow: () -> Boolean
) : CaptchaProvider {

    /**
     * Name of the header which carries the captcha token.
     */
    private val captchaTokenHeaderName: String = "intuit_captcha_response"

    /**
     * Checks whether the response asks for a captcha.
     * Condition :  if response contains intuit_captcha_required key/value with "true"
     */
    override fun isCaptchaResponse(response: Response): Boolean {
        // header returns null when the header is absent, and null is never equal to "true".
        val headerVal = response.header("intuit_captcha_required")
        // Only the exact lowercase text "true" counts; "TRUE" or "1" do not request a captcha.
        val isCaptcha = headerVal == "true"
        if (isCaptcha) {
            Logger.getInstance().logDebug("Captcha - intuit_captcha_required header is present")
        }
        return isCaptcha
    }

    /**
     * Will be invoked in case [isCaptchaResponse] returns true.
     *
     * @return it will return result of solve captcha call in String in case it was successful.
     * In case the captcha flow is canceled, the coroutine is canceled.
     */
    override suspend fun startCaptchaActivity(captchaCallingContext: CaptchaCallingContext?): String {
        // The caller stays suspended until the captcha flow reports completion or cancellation.
        // Cancelling the caller's coroutine also ends the wait.
        return suspendCancellableCoroutine { continuation ->

            //Step 1: Create Captcha Builder
            CaptchaBuilder(authClient)
                //Step 2: Set Your callback while block to get notified whenever Captcha
                //flow is completed via CaptchaActivity. Once this call back is received,
                //resume the suspended coroutine, with the token value received in the response.
                .onComplete {
                    // The isActive check ignores callbacks that arrive after cancellation or a
                    // second completion, since resuming twice would throw.
                    if (continuation.isActive) {
                        // No cancellation handler is passed, so nothing is undone if the coroutine
                        // is cancelled while this value is delivered.
                        continuation.resume(it, null)
                    }
                }
                //Step 3: Set Your callback while block to get notified whenever Captcha
                //flow is canceled by user/cancel API was called.
                //Once this call back is received, cancel the suspended coroutine.
                .onCancel {
                    if (continuation.isActive) {
                        // Cancelling makes startCaptchaActivity throw CancellationException in the
                        // caller instead of returning a token.
                        continuation.cancel(CaptchaCanceledException())
                    }
                }
                // Step 4: Start the Captcha Activity
                .startCaptcha {
                    // secureWindow is evaluated when the activity is launched, not when the
                    // provider is constructed.
                    context.startActivity(
                        CaptchaActivity.createIntent(
                            context,appToken,offeringId,captchaBaseUrl,redirectUrl,captchaCallingContext?.name,secureWindow()
                        )
                    )
                }
        }
    }

    /**
     * @return returns name of the header which carries the captcha token.
     */
    override fun getCaptchaTokenHeaderName() = captchaTokenHeaderName
}
