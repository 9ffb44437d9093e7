package com.intuit.iip.remotesignin.service

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.intuit.identity.Logger
import com.intuit.spc.authorization.handshake.internal.exception.NetworkCommunicationException
import com.intuit.spc.authorization.handshake.internal.http.AuthProvider
import com.intuit.spc.authorization.handshake.internal.http.services.error.ServiceErrorResponse
import okhttp3.Response

internal data class FactorServiceErrorResponse(
    @SerializedName("code") val code: String?,
    @SerializedName("message") val message: String?
) : ServiceErrorResponse {

    override fun handleResponse(response: Response, context: Context, authProvider: AuthProvider) {
        Logger.getInstance().logError(toString())
        throw NetworkCommunicationException(response.code, message, null)
    }
}
