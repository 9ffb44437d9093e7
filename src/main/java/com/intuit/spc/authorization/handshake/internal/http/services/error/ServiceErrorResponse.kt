package com.intuit.spc.authorization.handshake.internal.http.services.error

import android.content.Context
import com.intuit.spc.authorization.handshake.internal.http.AuthProvider
import okhttp3.Response

/**
 * Error body of a failed service call; [handleResponse] turns it into the service's exception.
 */
interface ServiceErrorResponse {
    fun handleResponse(response: Response, context: Context, authProvider: AuthProvider)
}
