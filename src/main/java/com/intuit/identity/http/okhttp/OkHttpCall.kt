package com.intuit.identity.http.okhttp

import android.content.Context
import com.intuit.identity.error.ErrorHandler
import com.intuit.identity.feature.federation.http.IntuitBaggage
import com.intuit.identity.http.interceptors.authorization.AuthorizationCredentialType
import com.intuit.identity.http.interceptors.flowidentifier.FlowIdentifierAttribute
import com.intuit.identity.http.interceptors.flowidentifier.FlowIdentifierType
import com.intuit.identity.http.interceptors.metrics.MetricBroadcastAttribute
import com.intuit.networking.NetworkResponse
import com.intuit.networking.okhttp.OkHttpTagAttributes
import com.intuit.networking.remediation.SkipRemediationsAttribute
import com.intuit.spc.authorization.handshake.internal.http.RiskProfilerCallingContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.KSerializer
import kotlinx.serialization.StringFormat
import kotlinx.serialization.serializer
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * An error body of a service: turns the failed response into the exception to throw.
 */
interface ServiceErrorResponse {
    fun handleResponse(response: Response, context: Context): Exception
}

/**
 * A decoded response body with the response's headers.
 */
class OkHttpResponse<T>(
    val body: T,
    val headers: Map<String, List<String>>,
    val statusCode: Int
)

/**
 * A response whose body is decoded on demand.
 */
class OkHttpRawResponse(
    val response: Response,
    private val bodyText: String,
    private val stringFormat: StringFormat
) {
    fun <T> decodeBody(deserializer: KSerializer<T>): T =
        stringFormat.decodeFromString(deserializer, bodyText.ifBlank { "{}" })
}

/** Marks a request as a FIDO test request. */
object FidoTestAttribute

/**
 * One prepared request. The options tag the request with attributes that the client's network
 * interceptors read; execute sends it and decodes the answer.
 */
class OkHttpCall(
    private val context: Context,
    private val okHttpClient: OkHttpClient,
    private val requestBuilder: Request.Builder,
    private val stringFormat: StringFormat,
    private val errorHandler: ErrorHandler
) {
    private val attributes = mutableListOf<Any>()

    fun header(name: String, value: String?): OkHttpCall {
        if (value != null) {
            requestBuilder.header(name, value)
        }
        return this
    }

    fun intuitBaggageHeader(intuitBaggage: IntuitBaggage?): OkHttpCall =
        header("intuit_baggage", intuitBaggage?.toHeader())

    fun riskProfile(riskProfiler: RiskProfilerCallingContext): OkHttpCall = addAttribute(riskProfiler)

    fun broadcastMetric(apiName: String, overrideSuccess: ((NetworkResponse) -> Boolean)? = null): OkHttpCall =
        addAttribute(MetricBroadcastAttribute(apiName, overrideSuccess))

    fun authorization(credentialType: AuthorizationCredentialType): OkHttpCall = addAttribute(credentialType)

    fun flowIdentifier(flowIdentifierType: FlowIdentifierType): OkHttpCall =
        addAttribute(FlowIdentifierAttribute(flowIdentifierType))

    fun skipRemediations(): OkHttpCall = addAttribute(SkipRemediationsAttribute)

    fun fidoTest(): OkHttpCall = addAttribute(FidoTestAttribute)

    private fun addAttribute(attribute: Any): OkHttpCall {
        attributes += attribute
        return this
    }

    /** Sends the request; the raw response and its body text are returned whatever the status. */
    private suspend fun send(): Pair<Response, String> = withContext(Dispatchers.IO) {
        try {
            val request = requestBuilder.tag(OkHttpTagAttributes::class.java, OkHttpTagAttributes(attributes.toList())).build()
            val response = okHttpClient.newCall(request).execute()
            response to (response.body?.string() ?: "")
        } catch (e: Exception) {
            throw errorHandler.handleError(e)
        }
    }

    /**
     * Decodes a 2xx body with [responseSerializer]; any other status is decoded with
     * [errorResponseSerializer] (when given) and thrown as the exception it names.
     */
    suspend fun <T> executeRequest(
        responseSerializer: KSerializer<T>,
        errorResponseSerializer: KSerializer<out ServiceErrorResponse>?
    ): OkHttpResponse<T> {
        val (response, text) = send()
        if (!response.isSuccessful) {
            val exception = errorResponseSerializer?.let {
                try {
                    stringFormat.decodeFromString(it, text).handleResponse(response, context)
                } catch (e: Exception) {
                    null
                }
            } ?: com.intuit.spc.authorization.handshake.internal.exception.NetworkCommunicationException(
                response.code, "HTTP ${response.code}", null
            )
            throw errorHandler.handleError(exception)
        }
        val body = try {
            stringFormat.decodeFromString(responseSerializer, text.ifBlank { "{}" })
        } catch (e: Exception) {
            throw errorHandler.handleError(e)
        }
        return OkHttpResponse(body, response.headers.toMultimap(), response.code)
    }

    /** As [executeRequest], returning the body alone. */
    suspend fun <T> execute(
        responseSerializer: KSerializer<T>,
        errorResponseSerializer: KSerializer<out ServiceErrorResponse>?
    ): T = executeRequest(responseSerializer, errorResponseSerializer).body

    suspend inline fun <reified T, reified E : ServiceErrorResponse> executeRequest(): OkHttpResponse<T> =
        executeRequest(serializer<T>(), serializer<E>())

    suspend inline fun <reified T, reified E : ServiceErrorResponse> execute(): OkHttpResponse<T> =
        executeRequest(serializer<T>(), serializer<E>())

    suspend inline fun <reified T, reified E : ServiceErrorResponse> formatResponse(): OkHttpResponse<T> =
        executeRequest(serializer<T>(), serializer<E>())

    /** Decodes the body whatever the status; transport failures go through the error handler. */
    suspend fun <T> parseJson(deserializer: KSerializer<T>): OkHttpResponse<T> {
        val (response, text) = send()
        val body = try {
            stringFormat.decodeFromString(deserializer, text.ifBlank { "{}" })
        } catch (e: Exception) {
            throw errorHandler.handleError(e)
        }
        return OkHttpResponse(body, response.headers.toMultimap(), response.code)
    }

    /** Sends the request and hands back the response undecoded. */
    suspend fun executeForRawResponse(): OkHttpRawResponse {
        val (response, text) = send()
        return OkHttpRawResponse(response, text, stringFormat)
    }
}

/** Like [OkHttpCall.executeRequest] without an error body type. */
suspend inline fun <reified T> OkHttpCall.executeRequest(): OkHttpResponse<T> = executeRequest(serializer<T>(), null)

/** Like [OkHttpCall.execute] without an error body type. */
suspend inline fun <reified T> OkHttpCall.execute(): OkHttpResponse<T> = executeRequest(serializer<T>(), null)
