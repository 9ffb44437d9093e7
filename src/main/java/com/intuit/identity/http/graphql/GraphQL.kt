package com.intuit.identity.http.graphql

import com.intuit.identity.IntuitIdentityInternalException
import com.intuit.identity.feature.federation.http.IntuitBaggage
import com.intuit.identity.http.interceptors.authorization.AuthorizationCredentialType
import com.intuit.identity.http.interceptors.flowidentifier.FlowIdentifierType
import com.intuit.spc.authorization.handshake.internal.http.RiskProfilerCallingContext
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.serializer

/**
 * The posted body of a GraphQL request: the query text and its typed variables.
 */
@Serializable
data class GraphQLQuery<T>(
    val query: String,
    val variables: T
)

/**
 * A GraphQL operation whose variables are [TVariables] and whose data is [TResponse].
 */
interface GraphQLRequest<TVariables, TResponse> {
    val query: GraphQLQuery<TVariables>
}

/** One entry of a GraphQL response's errors list. */
@Serializable
data class GraphQLError(
    val message: String? = null,
    val path: List<String>? = null,
    val extensions: GraphQLErrorExtensions? = null
)

/** The extensions of a GraphQL error; errorCode names the failure. */
@Serializable
data class GraphQLErrorExtensions(
    val errorCode: String? = null
)

/**
 * A GraphQL response: data and/or errors, plus the HTTP headers it came with.
 */
@Serializable
data class GraphQLResponse<T>(
    val data: T? = null,
    val errors: List<GraphQLError>? = null
) {
    @Transient
    var headers: Map<String, List<String>> = emptyMap()

    /** The data; throws [GraphQLException] when the response has errors or no data. */
    val dataAssertNoErrors: T
        get() {
            if (!errors.isNullOrEmpty() || data == null) {
                throw GraphQLException(errors.orEmpty())
            }
            return data
        }
}

/**
 * The server answered a GraphQL request with errors.
 */
class GraphQLException(val errors: List<GraphQLError>) : IntuitIdentityInternalException(
    message = "GraphQL errors: " + errors.joinToString { it.message.orEmpty() }
)

/**
 * One prepared GraphQL call; options are set before [execute].
 */
interface GraphQLCall<TResponse> {
    suspend fun execute(): GraphQLResponse<TResponse>
    fun header(name: String, value: String?): GraphQLCall<TResponse>
    fun intuitBaggageHeader(intuitBaggage: IntuitBaggage?): GraphQLCall<TResponse>
    fun riskProfile(context: RiskProfilerCallingContext): GraphQLCall<TResponse>
    fun broadcastMetric(apiName: String): GraphQLCall<TResponse>
    fun authorization(credentialType: AuthorizationCredentialType): GraphQLCall<TResponse>
    fun flowIdentifier(flowIdentifierType: FlowIdentifierType): GraphQLCall<TResponse>
    fun skipRemediations(): GraphQLCall<TResponse>
}

/**
 * Sends GraphQL requests to [serverUrl].
 */
interface GraphQLService {
    val serverUrl: String

    suspend fun <RequestType, ResponseType> request(
        request: GraphQLRequest<RequestType, ResponseType>,
        requestSerializer: KSerializer<RequestType>,
        responseSerializer: KSerializer<ResponseType>
    ): GraphQLCall<ResponseType>
}

/** [GraphQLService.request] with the serializers of the request's variable and response types. */
suspend inline fun <reified RequestType, reified ResponseType> GraphQLService.request(
    request: GraphQLRequest<RequestType, ResponseType>
): GraphQLCall<ResponseType> = request(request, serializer<RequestType>(), serializer<ResponseType>())
