/*
 * Logs each Apollo HTTP exchange. The request URL, selected headers and body are logged before the
 * request is forwarded, and the response body is logged once the chain returns. Body read failures
 * are caught and logged instead of propagating.
 */
package unnamed

import com.apollographql.apollo3.api.http.HttpRequest
import com.apollographql.apollo3.api.http.HttpResponse
import com.apollographql.apollo3.network.http.HttpInterceptor
import com.apollographql.apollo3.network.http.HttpInterceptorChain
import com.intuit.workforcekmm.core.logging.WLog
import okio.Buffer

class ApolloLoggingInterceptor(
    private val headersToLog: List<String> = listOf("intuit_tid")
) : HttpInterceptor {
    override suspend fun intercept(request: HttpRequest, chain: HttpInterceptorChain): HttpResponse {
        logRequest(request)
        val response = chain.proceed(request)
        logResponse(response)
        return response
    }

    @OptIn(ExperimentalStdlibApi::class)
    private fun logResponse(response: HttpResponse) {
        val responseBody = response.body
        if (responseBody != null) {
            try {
                // copy() reads only a duplicate of the bytes already buffered, which leaves the
                // response source unconsumed for whoever receives it.
                val stringResult = responseBody.buffer.copy().readUtf8()
                WLog.info("Response Body: $stringResult")
            } catch (e: Exception) {
                WLog.info("Could not read response body: ${e.message}")
            }
        }
    }

    @OptIn(ExperimentalStdlibApi::class)
    private fun logRequest(request: HttpRequest) {
        WLog.info("Request URL: ${request.url}")

        request.headers.filter { it.name.lowercase() in headersToLog.map { header -> header.lowercase() } }.forEach {
            WLog.info("Header [${it.name}]: ${it.value}")
        }

        if (request.body != null) {
            try{
                // The body is serialised into a scratch buffer for logging, and the chain still
                // receives the original request.
                val buffer = Buffer()
                request.body?.writeTo(buffer)
                val requestBodyString = buffer.readUtf8()
                WLog.info("Request Body: $requestBodyString")
            }catch (e: Exception){
                WLog.info("Request Body: $e")
            }
        }
    }
}
