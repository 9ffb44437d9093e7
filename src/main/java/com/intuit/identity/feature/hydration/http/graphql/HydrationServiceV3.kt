/*
 * Sends three GraphQL mutations for hydration and identity session state through the shared
 * GraphQLService, each described by a request object that carries the mutation text and its
 * serializable variables. Every call attaches user authorization, the baggage header, an
 * offering-id header taken from assetAlias, a risk-profile context and a metric name before
 * execute, then reads dataAssertNoErrors. The URL call returns a value from the response body. The
 * cookie call also sets an Origin header computed by determineOrigin and returns the Set-Cookie
 * header values, not body data.
 */
package com.intuit.identity.feature.hydration.http.graphql

import com.intuit.identity.AssetAlias
import com.intuit.identity.feature.federation.http.IntuitBaggage
import com.intuit.identity.feature.hydration.http.HydrationService
import com.intuit.identity.http.graphql.GraphQLQuery
import com.intuit.identity.http.graphql.GraphQLRequest
import com.intuit.identity.http.graphql.GraphQLService
import com.intuit.identity.http.interceptors.authorization.AuthorizationCredentialType
import com.intuit.identity.http.interceptors.flowidentifier.FlowIdentifierType
import com.intuit.identity.util.url.UrlParser
import com.intuit.spc.authorization.handshake.internal.http.RiskProfilerCallingContext
import java.net.UnknownHostException
import kotlinx.serialization.Serializable
import kotlinx.serialization.serializer

internal class HydrationServiceV3(
    private val graphqlService: GraphQLService,
    private val urlParser: UrlParser,
    private val assetAlias: AssetAlias
) : HydrationService {
    override suspend fun createHydrationUrl(
        targetUrl: String,
        accountId: String?,
        intuitBaggage: IntuitBaggage?
    ):String {
        // A null accountId is passed through unchanged, because the input field is nullable.
        val request = CreateHydrationUrlRequest(targetUrl, accountId)
        val response = graphqlService
            .request(
                request,
                CreateHydrationUrlRequest.CreateHydrationUrlVariables.serializer(),
                CreateHydrationUrlRequest.CreateHydrationUrlResponse.serializer()
            )
            .authorization(AuthorizationCredentialType.User)
            .intuitBaggageHeader(intuitBaggage)
            .header("intuit_offeringid", assetAlias.value)
            .riskProfile(RiskProfilerCallingContext.HYDRATION_URL)
            .broadcastMetric("CreateHydrationUrl")
            .execute()

        // This path mirrors the mutation's selection set, identityNativeCreateHydrationUrl then
        // url, which CreateHydrationUrlResponse reproduces for decoding.
        return response.dataAssertNoErrors.identityNativeCreateHydrationUrl.url
    }

    override suspend fun createHydrationCookies(
        targetUrl: String,
        accountId: String?,
        ivid: String,
        intuitBaggage: IntuitBaggage?
    ): List<String> {
        // ivid is non-null in this method's signature, though CreateHydrationCookiesInput would
        // accept null.
        val request = CreateHydrationCookiesRequest(targetUrl, accountId, ivid)
        // The response type is Unit because the result is taken from the response headers, not
        // from decoded body data.
        val response = graphqlService
            .request(
                request,
                CreateHydrationCookiesRequest.CreateHydrationCookiesVariables.serializer(),
                serializer<Unit>(),
            )
            .authorization(AuthorizationCredentialType.User)
            .intuitBaggageHeader(intuitBaggage)
            .header("intuit_offeringid", assetAlias.value)
            .header("Origin", determineOrigin(graphqlService.serverUrl, targetUrl))
            .riskProfile(RiskProfilerCallingContext.HYDRATION_COOKIES)
            .broadcastMetric("CreateHydrationCookies")
            .execute()

        // even though we don't need the response data to extract cookie information
        // this is solely a validation of the mutation success
        response.dataAssertNoErrors
        // Header names are compared ignoring case, so a key such as set-cookie also matches.
        val cookies = response.headers
            .filter { it.key.equals("Set-Cookie", true) }

        // Each header entry's values are flattened into one list, so several Set-Cookie entries
        // give a single list. If no such header is present, the result is an empty list.
        return cookies.map { (_, value) -> value }.flatten()
    }

    fun determineOrigin(identityEndpointUrl: String, targetUrl: String): String {
        val identityHost = urlParser.parse(identityEndpointUrl).host ?: throw UnknownHostException(identityEndpointUrl)
        val urlHost = urlParser.parse(targetUrl).host ?: throw UnknownHostException(targetUrl)

        val origin = "https://$identityHost"
        // The suffix check ignores case. replace changes every ".com" in the origin, not only the
        // trailing one.
        return if (urlHost.endsWith(".ca", true)) {
            origin.replace(".com", ".ca")
        } else {
            origin
        }
    }

    /**
     * Unlike the two hydration calls, this one also requires a flow identifier. The response is
     * checked for errors, and nothing is returned.
     */
    override suspend fun foregroundIdentitySession(
        intuitBaggage: IntuitBaggage?
    ) {
        val request = IdentitySessionForegroundedRequest()
        val response = graphqlService
            .request(
                request,
                IdentitySessionForegroundedRequest.IdentitySessionForegroundedVariables.serializer(),
                serializer<Unit>(),
            )
            .authorization(AuthorizationCredentialType.User)
            .intuitBaggageHeader(intuitBaggage)
            .header("intuit_offeringid", assetAlias.value)
            .riskProfile(RiskProfilerCallingContext.UPDATE_IDENTITY_SESSION_STATE)
            .flowIdentifier(FlowIdentifierType.FlowIdentifierRequired)
            .broadcastMetric("updateIdentitySessionState")
            .execute()

        response.dataAssertNoErrors
    }

    // region Requests

    class CreateHydrationCookiesRequest internal constructor(
        targetUrl: String,
        accountId: String?,
        ivid: String?,
    ) : GraphQLRequest<CreateHydrationCookiesRequest.CreateHydrationCookiesVariables, Unit> {
        /**
         * ${'$'} puts a literal dollar sign into the raw string; a bare $input would be read as a
         * Kotlin string template.
         */
        override val query: GraphQLQuery<CreateHydrationCookiesVariables> = GraphQLQuery(
            """mutation identityNativeCreateHydrationCookies(${'$'}input: Identity_CreateHydrationCookiesInput!) {
    identityNativeCreateHydrationCookies(input: ${'$'}input) {
        void
    }
}""",
            variables = CreateHydrationCookiesVariables(
                CreateHydrationCookiesInput(
                    targetUrl = targetUrl,
                    accountId = accountId,
                    ivid = ivid
                )
            )
        )

        /**
         * The single field is named input so that it serializes under the key that the mutation's
         * $input variable expects.
         */
        @Serializable
        data class CreateHydrationCookiesVariables internal constructor(val input: CreateHydrationCookiesInput)

        @Serializable
        data class CreateHydrationCookiesInput internal constructor(
            val targetUrl: String,
            val accountId: String?,
            val ivid: String?
        )
    }

    /**
     * The second type parameter is the decoded response body, unlike the cookie request, which
     * declares Unit.
     */
    class CreateHydrationUrlRequest internal constructor(
        targetUrl: String,
        accountId: String?,
    ) : GraphQLRequest<CreateHydrationUrlRequest.CreateHydrationUrlVariables, CreateHydrationUrlRequest.CreateHydrationUrlResponse> {
        override val query: GraphQLQuery<CreateHydrationUrlVariables> = GraphQLQuery(
            """mutation identityNativeCreateHydrationUrl(${'$'}input: Identity_CreateHydrationUrlInput!) {
    identityNativeCreateHydrationUrl(input: ${'$'}input) {
        url
    }
}""",
            variables = CreateHydrationUrlVariables(
                CreateHydrationUrlInput(
                    targetUrl = targetUrl,
                    accountId = accountId
                )
            )
        )

        @Serializable
        data class CreateHydrationUrlVariables internal constructor(val input: CreateHydrationUrlInput)

        @Serializable
        data class CreateHydrationUrlInput internal constructor(
            val targetUrl: String,
            val accountId: String?
        )

        /**
         * The property name must match the mutation's field name exactly, or the response body
         * will not decode into this class.
         */
        @Serializable
        data class CreateHydrationUrlResponse internal constructor(val identityNativeCreateHydrationUrl: CreateHydrationUrlOutput)

        @Serializable
        data class CreateHydrationUrlOutput internal constructor(val url: String)
    }

    // endregion
}
