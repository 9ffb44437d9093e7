package com.intuit.spc.authorization.handshake.internal.http.services.error

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.intuit.identity.Logger
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException
import com.intuit.spc.authorization.handshake.internal.http.AuthProvider
import com.intuit.spc.authorization.handshake.internal.http.exceptions.IUSServiceException
import okhttp3.Response

internal data class IUSServiceErrorResponse(
    @SerializedName("errorCode") val errorCode: String?,
    @SerializedName("message") val message: String?
) : ServiceErrorResponse {

    override fun handleResponse(response: Response, context: Context, authProvider: AuthProvider) {
        Logger.getInstance().logError(toString())
        throw IUSServiceException(IdentityServerException.IdentityServerErrorType.parse(errorCode), response.code, message)
    }
}
