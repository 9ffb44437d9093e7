/*
 * Turns a federation service's JSON error body into an IdentityServerException that callers can
 * return or throw. The error code picks a localized message, and the HTTP response adds its status
 * code and baggage header.
 */
package com.intuit.identity.feature.federation.http.okhttp

import android.content.Context
import com.intuit.identity.Logger
import com.intuit.identity.feature.federation.http.IntuitBaggage
import com.intuit.identity.http.okhttp.ServiceErrorResponse
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import okhttp3.Response

/**
 * Each property is read from the snake_case JSON key named in its SerialName, and any of the three
 * may hold null.
 */
@Serializable
internal data class FederationServiceErrorResponse(
    @SerialName("intuit_baggage")
    val intuitBaggage: String?,
    @SerialName("error_code")
    val errorCode: String?,
    @SerialName("error_description")
    val errorDescription: String?
): ServiceErrorResponse {

    override fun handleResponse(response: Response, context: Context): Exception {
        // The data class toString includes all three properties, so the logged line holds the raw
        // code and description.
        Logger.getInstance().logError(toString())
        // Three known error types get a fixed localized string even when errorDescription is set;
        // any other type shows the server's description, or the generic string if that is null.
        val message = when(IdentityServerException.IdentityServerErrorType.parse(errorCode)) {
            IdentityServerException.IdentityServerErrorType.NO_LINK_FOUND -> context.getString(R.string.intuit_identity_no_link_found)
            IdentityServerException.IdentityServerErrorType.INACTIVE_IDENTITY -> context.getString(R.string.intuit_identity_inactive_account)
            IdentityServerException.IdentityServerErrorType.ACCESS_DENIED -> context.getString(R.string.intuit_identity_access_denied)
            else -> errorDescription ?: context.getString(R.string.intuit_identity_unexpected_error_occurred)
        }
        // The error type is parsed again, so it matches the one that picked the message. The HTTP
        // status comes from the response, and IntuitBaggage is built only when the intuit_baggage
        // header is present, otherwise null.
        return IdentityServerException(
            IdentityServerException.IdentityServerErrorType.parse(errorCode),
            false,
            response.code,
            message,
            null,
            response.headers["intuit_baggage"]?.let {
                IntuitBaggage(it)
            }
        )
    }
}
