/*
 * Wraps an androidx biometric prompt as a suspending call that returns a FidoResult. A success
 * resumes the caller with a Success holding null. A user cancel or a tap on the negative button
 * resumes it with Cancel. Any other error resumes it with a Failure carrying the error code and
 * text. Cancelling the calling coroutine dismisses the prompt.
 */
package com.intuit.identity.fido

import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.intuit.spc.authorization.R
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The fragment must be attached when this is called, because requireContext throws otherwise.
 */
suspend fun promptForBiometricAuthentication(fragment: Fragment) : FidoResult =
    suspendCancellableCoroutine { cont ->
        val context = fragment.requireContext()
        // Callbacks run on the main executor, so the coroutine is resumed from the main thread.
        val biometricPrompt = BiometricPrompt(
            /* fragment = */ fragment,
            /* executor = */ ContextCompat.getMainExecutor(context),
            /* callback = */ object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) =
                    cont.resume(FidoResult.Success(null))

                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    // Only these two codes count as a deliberate cancel. Any other code, such as a
                    // lockout, becomes a Failure whose message includes the numeric code.
                    if (errorCode == BiometricPrompt.ERROR_USER_CANCELED || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                        cont.resume(FidoResult.Cancel)
                    } else {
                        cont.resume(FidoResult.Failure(Exception("Biometric prompt failed with code $errorCode: $errString")))
                    }
                }

                override fun onAuthenticationFailed() {
                    // Do nothing. A rejected attempt is not final; the prompt stays open for another try.
                }
            }
        )

        // This is registered before the prompt is shown, so cancelling the caller while the prompt
        // is open dismisses it. A resume that arrives after cancellation is ignored by the
        // continuation.
        cont.invokeOnCancellation {
            biometricPrompt.cancelAuthentication()
        }

        // The title and the description use the same string. Turning off confirmation skips the
        // extra confirm tap after a passive biometric match.
        biometricPrompt.authenticate(
            BiometricPrompt.PromptInfo.Builder()
                .setTitle(context.getString(R.string.intuit_identity_authenticate_to_continue))
                .setDescription(context.getString(R.string.intuit_identity_authenticate_to_continue))
                .setNegativeButtonText(context.getString(android.R.string.cancel))
                .setConfirmationRequired(false)
                .build()
        )
    }
