package com.brivador.android.modules.network.retrofit

/**
 * Runs the auth error handling of [RetrofitApi] for the given request url and response status code.
 */
class AuthErrorResponseThreadSafeHandler(
    private val requestUrl: String,
    private val responseStatusCode: Int,
) {
    /**
     * Adds no locking itself; all handling happens in RetrofitApi.handleAuthErrorResponse.
     */
    suspend fun handle() {
        RetrofitApi.handleAuthErrorResponse(requestUrl, responseStatusCode)
    }
}
