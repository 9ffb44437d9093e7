/*
 * Fetches the current authentication session's security category over GraphQL and turns it into a
 * SecurityCategory value, each carrying a fixed integer targetAAL. retrieveSecurityCategory sends
 * the RetrieveSecurityCategoryRequest through the injected GraphQLService with risk profiling,
 * user authorization and a metric name, then maps the returned string to an enum case. The class
 * keeps no state beyond that service.
 */
package com.intuit.identity.feature.stepup.http

import com.intuit.identity.IntuitIdentityException
import com.intuit.identity.http.graphql.GraphQLQuery
import com.intuit.identity.http.graphql.GraphQLRequest
import com.intuit.identity.http.graphql.GraphQLService
import com.intuit.identity.http.interceptors.authorization.AuthorizationCredentialType
import com.intuit.spc.authorization.handshake.internal.http.RiskProfilerCallingContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.serializer
import java.util.Locale

class AuthenticationSessionService(
    private val graphQLService: GraphQLService
) {
    /**
     * Singleton request with no variables, so Unit is both the variables value and the request
     * serializer type; the nested data classes mirror the JSON response shape.
     */
    object RetrieveSecurityCategoryRequest :
        GraphQLRequest<Unit, RetrieveSecurityCategoryRequest.RetrieveSecurityCategoryResponse> {
        override val query: GraphQLQuery<Unit> =
            GraphQLQuery(
                query = """
                    query {
                        identityAuthenticationSession {
                            securityCategory
                        }
                    }
                """.trimIndent(),
                variables = Unit
            )

        @Serializable
        data class RetrieveSecurityCategoryResponse(val identityAuthenticationSession: IdentityAuthenticationSession)

        @Serializable
        data class IdentityAuthenticationSession(val securityCategory: String)
    }

    suspend fun retrieveSecurityCategory(): SecurityCategory {
        val response = graphQLService.request(
            request = RetrieveSecurityCategoryRequest,
            requestSerializer = Unit.serializer(),
            responseSerializer = RetrieveSecurityCategoryRequest.RetrieveSecurityCategoryResponse.serializer()
        )
            .riskProfile(RiskProfilerCallingContext.RETRIEVE_AUTHENTICATION_SESSION)
            .authorization(AuthorizationCredentialType.User)
            .broadcastMetric("RetrieveSecurityCategory")
            .execute()

        // Matching is case-insensitive, so "RED" or "Red" both give Red; Locale.ROOT keeps the
        // lowercasing independent of the device language. Any other string throws
        // IntuitIdentityException.
        val secCategory =
            when (response.dataAssertNoErrors.identityAuthenticationSession.securityCategory.lowercase(Locale.ROOT)) {
                "orange" -> SecurityCategory.Orange
                "red" -> SecurityCategory.Red
                "blue" -> SecurityCategory.Blue
                "grey" -> SecurityCategory.Grey
                "green" -> SecurityCategory.Green
                else -> throw IntuitIdentityException(message = "Unknown security category")
            }
        return secCategory
    }

    enum class SecurityCategory {
        Blue,
        Green,
        Orange,
        Red,
        Grey;

        /**
         * The when is exhaustive, so a new enum entry needs a value here; values rise in
         * declaration order, e.g. server value "orange" gives Orange and 25.
         */
        val targetAAL: Int
            get() = when (this) {
                Blue -> 15
                Green -> 20
                Orange -> 25
                Red -> 27
                Grey -> 30
            }
    }
}
