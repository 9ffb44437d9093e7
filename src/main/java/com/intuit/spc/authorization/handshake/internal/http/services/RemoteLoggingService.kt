/*
 * Declares one POST that uploads a prebuilt metrics body, with the caller passing the
 * Authorization header value on each call.
 */
package com.intuit.spc.authorization.handshake.internal.http.services

import com.intuit.spc.authorization.handshake.internal.http.ErrorHandlingCall
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

internal interface RemoteLoggingService {

    /**
     * The leading slash makes Retrofit resolve this path from the host root; the gzip header only
     * labels the body, which must already be compressed.
     */
    @POST("/v2/log")
    @Headers("Content-Encoding: gzip")
    fun sendAuthMetrics(@Body request: RequestBody, @Header("Authorization") authorizationHeader: String): ErrorHandlingCall<Unit>
}
