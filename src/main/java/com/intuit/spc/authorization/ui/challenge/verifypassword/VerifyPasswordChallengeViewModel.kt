/*
 * Checks a password entered in an MFA password challenge and continues authentication with it
 * through the identity client. The request runs through the base class's apiCall, tagged with the
 * MFA sign-in success and failure metric names. Blank input is rejected locally with a field error
 * and makes no request. A successful result is published on the main thread through
 * passwordCallCompleted. Invalid-credential and invalid-password server errors become a field
 * error and re-enable interaction.
 */
package com.intuit.spc.authorization.ui.challenge.verifypassword

import androidx.lifecycle.MutableLiveData

import com.intuit.identity.IdentityClient
import com.intuit.identity.feature.sio.http.AuthResult
import com.intuit.iip.common.LiveEvent
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException
import com.intuit.spc.authorization.ui.challenge.BaseChallengeViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VerifyPasswordChallengeViewModel(
    private val identityClient: IdentityClient,
    private val useClientCredentials: Boolean,
    metricsContext: MetricsContext
) : BaseChallengeViewModel(metricsContext) {

    /**
     * Receives the AuthResult of each completed password request, set on the main thread.
     */
    val passwordCallCompleted = LiveEvent<AuthResult>()
    /**
     * Holds a string resource id for the password field error, and null clears any shown error.
     */
    val passwordFieldError = MutableLiveData<Int>()

    // Verify MFA Password API call
    fun verifyPassword(password: String, optionId: String?) {
        // Whitespace-only input such as three spaces counts as blank and is rejected without a
        // request.
        if (password.isBlank()) {
            passwordFieldError.value = R.string.intuit_identity_invalid_password
            return
        }

        // Interaction stays disabled during the request, and only the invalid-password branch
        // below turns it back on.
        isInteractionEnabled.value = false
        passwordFieldError.value = null

        apiCall(
            metricsSuccessEventName = MetricsEventName.MFA_SIGN_IN_SUCCESS,
            metricsFailureEventName = MetricsEventName.MFA_SIGN_IN_FAILURE,
            action = { callVerifyPasswordApi(password,optionId) },
            handleError = { e -> handleVerifyPasswordError(e) }
        )
    }

    // Continue the authentication with the password and publish the result
    private suspend fun callVerifyPasswordApi(password: String, optionId: String?) {
        val authResult = identityClient.continueAuthenticationWithPassword(
            password,
            optionId = optionId,
            useClientCredentials = useClientCredentials
        )

        // Dispatch the AuthResult on the Main thread
        withContext(Dispatchers.Main) {
            // Switching to Main before setting the value ensures observers get the result on the
            // UI thread rather than the coroutine's current thread.
            passwordCallCompleted.value = authResult
        }
    }

    // Verify Password error handler
    private fun handleVerifyPasswordError(t: Throwable): Boolean {
        // Only an IdentityServerException with one of these two error types matches, and every
        // other throwable is false.
        val isInvalidPasswordError = (t is IdentityServerException) &&
                (
                        t.identityServerErrorType == IdentityServerException.IdentityServerErrorType.INVALID_CREDENTIALS ||
                                t.identityServerErrorType == IdentityServerException.IdentityServerErrorType.INVALID_PASSWORD
                        )

        if (isInvalidPasswordError) {
            passwordFieldError.value = R.string.intuit_identity_invalid_password
            isInteractionEnabled.value = true
        }

        // Returns true only when the error was shown as a password field error.
        return isInvalidPasswordError
    }
}
