/*
 * Turns an error body from the voice/SMS factor service into an exception that can be thrown to
 * callers. The first error entry's code is parsed into an identity server error type. Known types
 * map to a localized string from the app's resources, and any other type keeps the server's own
 * message. The chosen message is wrapped, together with the HTTP status code, in a
 * NetworkCommunicationException.
 */
package com.intuit.identity.feature.factors.http.okttp

import android.content.Context

import com.intuit.identity.Logger
import com.intuit.identity.http.okhttp.ServiceErrorResponse
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException.IdentityServerErrorType
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException.IdentityServerErrorType.ACCESS_DENIED
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException.IdentityServerErrorType.AUTHENTICATION_FAILED
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException.IdentityServerErrorType.AUTHENTICATION_SESSION_NOT_FOUND
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException.IdentityServerErrorType.SERVICE_INTERNAL_ERROR
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException.IdentityServerErrorType.SERVICE_UNAVAILABLE
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException.IdentityServerErrorType.VERIFICATION_FAILED
import com.intuit.spc.authorization.handshake.internal.exception.NetworkCommunicationException

import kotlinx.serialization.Serializable

import okhttp3.Response

/**
 * Decoded through kotlinx serialization, so the JSON body must hold an "error" array of
 * FactorsError entries.
 */
@Serializable
internal data class FactorsServiceVoiceSmsErrorResponse(
    val error: List<FactorsError>,
) : ServiceErrorResponse {
    override fun handleResponse(response: Response, context: Context): Exception {
        // Logs the whole decoded body, with every error entry, before any mapping.
        Logger.getInstance().logError(this.toString())

        // Only the first entry decides the message, and any later entries are ignored; an empty
        // list passes null to parse.
        val message = when (IdentityServerErrorType.parse(error.firstOrNull()?.code)) {
            AUTHENTICATION_FAILED -> {
                context.getString(R.string.intuit_identity_authentication_failed)
            }

            AUTHENTICATION_SESSION_NOT_FOUND -> {
                context.getString(R.string.intuit_identity_authentication_session_not_found)
            }

            VERIFICATION_FAILED -> {
                context.getString(R.string.intuit_identity_factors_voice_sms_otp_verification_failed_error)
            }

            // These three server-side or permission failures all share one user-facing message.
            ACCESS_DENIED, SERVICE_INTERNAL_ERROR, SERVICE_UNAVAILABLE -> {
                context.getString(R.string.intuit_identity_factors_verification_access_denied_error)
            }

            else -> {
                // Falls back to the server's own text, which is null when the error list is empty.
                error.firstOrNull()?.message
            }
        }

        // The HTTP status is kept next to the message, so callers can still branch on the status
        // code.
        return NetworkCommunicationException(response.code, message)
    }
}
