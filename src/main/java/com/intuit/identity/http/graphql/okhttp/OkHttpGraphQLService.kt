/*
 * Builds GraphQL calls on top of an OkHttpService. request wraps the caller's request serializer
 * in a GraphQLQuery serializer and posts request.query with it. It then hands the resulting
 * OkHttpCall and the response serializer to OkHttpGraphQLCall, which callers configure and
 * execute.
 */
package com.intuit.identity.http.graphql.okhttp

import com.intuit.identity.http.graphql.GraphQLCall
import com.intuit.identity.http.graphql.GraphQLQuery
import com.intuit.identity.http.graphql.GraphQLRequest
import com.intuit.identity.http.graphql.GraphQLService
import com.intuit.identity.http.okhttp.OkHttpService
import kotlinx.serialization.KSerializer

/**
 * GraphQL service implemented using [OkHttpService].
 *
 * @param okHttpService Used to create [OkHttpCall]s which execute GraphQL requests
 **/
class OkHttpGraphQLService(
    private val okHttpService: OkHttpService
) : GraphQLService {

    /**
     * Read once at construction, so this keeps the service URL as it was when this object was
     * created.
     */
    override val serverUrl: String = okHttpService.serverUrl

    override suspend fun <RequestType, ResponseType> request(
        request: GraphQLRequest<RequestType, ResponseType>,
        requestSerializer: KSerializer<RequestType>,
        responseSerializer: KSerializer<ResponseType>
    ): GraphQLCall<ResponseType> {
        // The query envelope carries RequestType as its payload, while responseSerializer is only
        // used later, when the returned call is executed.
        val serializableRequest = GraphQLQuery.serializer(requestSerializer)
        val rawCall = okHttpService.post(request.query, serializableRequest)

        return OkHttpGraphQLCall(rawCall, responseSerializer)
    }
}
