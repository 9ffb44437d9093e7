package com.intuit.spc.authorization.handshake.internal.http

import com.intuit.spc.authorization.analytics.MetricsAttributeName

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.intuit.identity.IdentityConfiguration
import com.intuit.identity.Logger
import com.intuit.spc.authorization.handshake.internal.exception.NetworkCommunicationException
import com.intuit.spc.authorization.handshake.internal.http.services.error.ServiceErrorResponse
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit

/**
 * Adapts service methods returning [ErrorHandlingCall]: a failed response's body is read as
 * [errorResponseClass], whose handleResponse throws the service's exception.
 */
internal class ErrorHandlingCallAdapterFactory(
    private val errorResponseClass: Class<out ServiceErrorResponse>,
    private val context: Context,
    private val authProvider: AuthProvider,
    private val riskProfiler: RiskProfiler,
    private val captchaProvider: CaptchaProvider,
    private val testingConfiguration: IdentityConfiguration.TestingConfiguration?
) : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != ErrorHandlingCall::class.java || returnType !is ParameterizedType) {
            return null
        }
        val responseType = getParameterUpperBound(0, returnType)
        return object : CallAdapter<Any, ErrorHandlingCall<Any>> {
            override fun responseType(): Type = responseType

            override fun adapt(call: Call<Any>): ErrorHandlingCall<Any> = Adapted(call)
        }
    }

    private inner class Adapted<T>(private val call: Call<T>) : ErrorHandlingCall<T> {
        private var apiName: String? = null
        private val attributes = mutableMapOf<MetricsAttributeName, String>()

        override fun addAttribute(name: MetricsAttributeName, value: String?): ErrorHandlingCall<T> {
            value?.let { attributes[name] = it }
            return this
        }

        override fun apiName(name: String): ErrorHandlingCall<T> {
            apiName = name
            return this
        }

        override suspend fun await(): T = withContext(Dispatchers.IO) {
            val response = call.execute()
            if (response.isSuccessful) {
                @Suppress("UNCHECKED_CAST")
                (response.body() ?: Unit) as T
            } else {
                Logger.getInstance().logError("${apiName ?: call.request().url} failed: ${response.code()}" + if (attributes.isEmpty()) "" else " $attributes")
                val errorResponse = try {
                    Gson().fromJson(response.errorBody()?.string(), errorResponseClass)
                } catch (e: JsonParseException) {
                    null
                }
                errorResponse?.handleResponse(response.raw(), context, authProvider)
                throw NetworkCommunicationException(response.code(), response.message())
            }
        }
    }
}
