/*
 * Runs one GraphQL request through a wrapped OkHttpCall and returns the parsed GraphQL response
 * with the HTTP headers attached. Each configuration method forwards its setting to that same
 * okHttpCall and returns this object, so settings can be chained before execute. Execute parses
 * the body with a GraphQLResponse serializer built around the caller's responseSerializer.
 */
package com.intuit.identity.http.graphql.okhttp

import com.intuit.identity.feature.federation.http.IntuitBaggage
import com.intuit.identity.http.graphql.GraphQLCall
import com.intuit.identity.http.graphql.GraphQLResponse
import com.intuit.identity.http.interceptors.authorization.AuthorizationCredentialType
import com.intuit.identity.http.interceptors.flowidentifier.FlowIdentifierType
import com.intuit.identity.http.okhttp.OkHttpCall
import com.intuit.spc.authorization.handshake.internal.http.RiskProfilerCallingContext
import kotlinx.serialization.KSerializer

/**
 * A single GraphQL request executed using an [OkHttpCall].
 *
 * @param okHttpCall Used to execute GraphQL request
 * @param responseSerializer The serializer for deserializing the response from the GraphQL service
 */
class OkHttpGraphQLCall<TResponse>(
    private val okHttpCall: OkHttpCall,
    private val responseSerializer: KSerializer<TResponse>
) : GraphQLCall<TResponse> {

    /**
     * The envelope serializer is built from responseSerializer on each call, and the returned body
     * object is changed in place to carry the response headers.
     */
    override suspend fun execute(): GraphQLResponse<TResponse> {
        val response = okHttpCall
            .parseJson(GraphQLResponse.serializer(responseSerializer))
        // Expose the HTTP response headers on the GraphQL response
        return response.body.apply { headers = response.headers }
    }

    override fun header(name: String, value: String?): GraphQLCall<TResponse> {
        // The value is passed through as given, including null, and this call is returned so
        // further settings can be chained.
        okHttpCall.header(name, value)
        return this
    }

    override fun intuitBaggageHeader(intuitBaggage: IntuitBaggage?): GraphQLCall<TResponse> {
        // A null baggage leaves the request untouched; otherwise its toHeader() text is sent under
        // the intuit_baggage header name.
        if (intuitBaggage != null) {
            okHttpCall.header("intuit_baggage", intuitBaggage.toHeader())
        }
        return this
    }

    override fun riskProfile(context: RiskProfilerCallingContext): GraphQLCall<TResponse> {
        okHttpCall.riskProfile(context)
        return this
    }

    override fun broadcastMetric(apiName: String): GraphQLCall<TResponse> {
        okHttpCall.broadcastMetric(apiName)
        return this
    }

    override fun authorization(credentialType: AuthorizationCredentialType): GraphQLCall<TResponse> {
        okHttpCall.authorization(credentialType)
        return this
    }

    override fun flowIdentifier(flowIdentifierType: FlowIdentifierType): GraphQLCall<TResponse> {
        okHttpCall.flowIdentifier(flowIdentifierType)
        return this
    }

    /**
     * Like every other setter here, this changes the shared okHttpCall and returns this object,
     * not a new call.
     */
    override fun skipRemediations(): GraphQLCall<TResponse> {
        okHttpCall.skipRemediations()
        return this
    }
}
