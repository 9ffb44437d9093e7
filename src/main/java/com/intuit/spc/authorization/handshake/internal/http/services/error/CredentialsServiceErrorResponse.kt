/*
 * Turns a credentials-service JSON error body into an exception. Every call logs the parsed fields
 * and then throws, with no null check and no data cleanup.
 */
package com.intuit.spc.authorization.handshake.internal.http.services.error

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.intuit.identity.Logger
import com.intuit.spc.authorization.handshake.internal.http.AuthProvider
import com.intuit.spc.authorization.handshake.internal.http.exceptions.CredentialsServiceException
import okhttp3.Response

internal data class CredentialsServiceErrorResponse(
    @SerializedName("code") val code: String?,
    @SerializedName("type") val type: String?,
    @SerializedName("message") val message: String?,
    @SerializedName("detail") val detail: String?,
    @SerializedName("moreInfo") val moreInfo: String?
) : ServiceErrorResponse {

    override fun handleResponse(response: Response, context: Context, authProvider: AuthProvider) {
        Logger.getInstance().logError(toString())
        // Only the HTTP status code and detail travel with the exception; code, type, message and
        // moreInfo show up only in the logged toString.
        throw CredentialsServiceException(response.code, detail)
    }
}
