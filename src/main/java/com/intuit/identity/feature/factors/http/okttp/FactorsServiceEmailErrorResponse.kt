/*
 * Turns a factors email error body into an exception for the caller. handleResponse logs the
 * parsed body, takes the first listed error, maps its code through IdentityServerErrorType to a
 * localized message, and returns that message with the HTTP status inside a
 * NetworkCommunicationException.
 */
package com.intuit.identity.feature.factors.http.okttp

import android.content.Context
import com.intuit.identity.Logger
import com.intuit.identity.http.okhttp.ServiceErrorResponse
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException
import com.intuit.spc.authorization.handshake.internal.exception.NetworkCommunicationException
import kotlinx.serialization.Serializable
import okhttp3.Response

/**
 * Represents error response JSON
 *
 * Implements [com.intuit.identity.http.okhttp.ServiceErrorResponse], providing error handling.
 */
@Serializable
data class FactorsServiceEmailErrorResponse(val error: List<FactorsError>) :
    ServiceErrorResponse {
    override fun handleResponse(
        response: Response,
        context: Context
    ): Exception {
        // The data class string covers every entry in the error list, not only the one used below.
        Logger.getInstance().logError(this.toString())

        // Only the first error counts; an empty list gives null, so parse receives a null code.
        val error = error.firstOrNull()
        val errorType = IdentityServerException.IdentityServerErrorType.parse(error?.code)
        // Recognised error types get app string resources; any other type falls back to the
        // server's own message, which may be null.
        val detailString = when (errorType) {
            IdentityServerException.IdentityServerErrorType.VERIFICATION_FAILED -> context.getString(R.string.intuit_identity_factors_email_otp_verification_failed_error)
            IdentityServerException.IdentityServerErrorType.AUTHENTICATION_FAILED -> context.getString(R.string.intuit_identity_authentication_failed)
            IdentityServerException.IdentityServerErrorType.AUTHENTICATION_SESSION_NOT_FOUND -> context.getString(R.string.intuit_identity_authentication_session_not_found)
            IdentityServerException.IdentityServerErrorType.UNAUTHORIZED_ACCOUNT_ACCESS -> context.getString(R.string.intuit_identity_unauthorized_account_access)
            IdentityServerException.IdentityServerErrorType.EXPIRED_VERIFIER_TOKEN -> context.getString(R.string.intuit_identity_verifier_token_expired)
            // Three distinct server conditions deliberately share one access-denied message.
            IdentityServerException.IdentityServerErrorType.ACCESS_DENIED, IdentityServerException.IdentityServerErrorType.SERVICE_INTERNAL_ERROR, IdentityServerException.IdentityServerErrorType.SERVICE_UNAVAILABLE -> context.getString(
                R.string.intuit_identity_factors_verification_access_denied_error
            )
            else -> error?.message
        }

        // The status comes from the HTTP response, not from the JSON body.
        return NetworkCommunicationException(response.code, null, detailString)
    }
}
