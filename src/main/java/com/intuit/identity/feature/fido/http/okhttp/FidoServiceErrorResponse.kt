package com.intuit.identity.feature.fido.http.okhttp

import android.content.Context
import com.intuit.identity.Logger
import com.intuit.identity.http.okhttp.ServiceErrorResponse
import com.intuit.networking.NetworkResponse
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException
import com.intuit.spc.authorization.handshake.internal.http.exceptions.IUSServiceException
import kotlinx.serialization.Serializable
import okhttp3.Response

/**
 * Error body of the FIDO credential and verifier calls; it becomes an [IUSServiceException]
 * carrying the parsed error code, so callers can tell e.g. REGISTRATION_NOT_FOUND apart.
 */
@Serializable
internal data class FidoServiceErrorResponse(
    val errorCode: String? = null,
    val message: String? = null
) : ServiceErrorResponse {

    override fun handleResponse(response: Response, context: Context): Exception {
        Logger.getInstance().logError(toString())
        return IUSServiceException(IdentityServerException.IdentityServerErrorType.parse(errorCode), response.code, message)
    }
}

/**
 * Metric success override of the list call: a 404 (no registration found) is answered by
 * listFidoCredentials as an empty list, so it does not count as a failed request.
 */
internal fun listFidoCredentialsResponseFunction(response: NetworkResponse): Boolean =
    response.statusCode == 404
