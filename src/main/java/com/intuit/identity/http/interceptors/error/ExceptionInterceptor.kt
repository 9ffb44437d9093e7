/*
 * Logs any Exception raised further down the chain with the request URL, then throws whatever the
 * ErrorHandler builds from it instead.
 */
package com.intuit.identity.http.interceptors.error

import com.intuit.identity.Logger
import com.intuit.identity.error.ErrorHandler
import com.intuit.networking.InterceptorChain
import com.intuit.networking.NetworkInterceptor
import com.intuit.networking.NetworkResponse
import com.intuit.networking.proceed

internal class ExceptionInterceptor(
    private val errorHandler: ErrorHandler,
    private val logger: Logger = Logger
) : NetworkInterceptor {

    override suspend fun intercept(chain: InterceptorChain): NetworkResponse {
        return try {
            chain.proceed()
        } catch (e: Exception) {
            logger.logError("Exception occurred during network call to ${chain.request.url}")
            // Callers see only the handler's result, not the original exception, unless
            // handleError returns it.
            throw errorHandler.handleError(e)
        }
    }
}
