package com.intuit.identity.feature.idproofing.http.okhttp

import android.content.Context
import com.intuit.identity.Logger
import com.intuit.identity.feature.factors.http.okttp.FactorsError
import com.intuit.identity.feature.federation.http.IntuitBaggage
import com.intuit.identity.http.okhttp.ServiceErrorResponse
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException
import kotlinx.serialization.Serializable
import okhttp3.Response

/**
 * Error body of the verifier's identity-proofing calls: a list of errors, of which the first one
 * names the identity server error type.
 */
@Serializable
internal data class IDProofingServiceErrorResponse(
    val error: List<FactorsError> = emptyList()
) : ServiceErrorResponse {

    override fun handleResponse(response: Response, context: Context): Exception {
        Logger.getInstance().logError(toString())
        val first = error.firstOrNull()
        return IdentityServerException(
            IdentityServerException.IdentityServerErrorType.parse(first?.code),
            false,
            response.code,
            first?.message ?: context.getString(R.string.intuit_identity_unexpected_error_occurred),
            null,
            response.headers["intuit_baggage"]?.let { IntuitBaggage(it) }
        )
    }
}
