/*
 * Implements SignUpService over GraphQL. signUp copies its arguments into a SignUpRequest and
 * sends it through the injected GraphQLService with client authorization, baggage, a new flow
 * identifier and a metric. It then turns the typed reply into a SignUpResponse. The injected
 * testing configuration decides whether the new account is flagged as a test account.
 */
package com.intuit.identity.feature.signup.http.graphql

import com.intuit.identity.AssetAlias
import com.intuit.identity.IdentityConfiguration
import com.intuit.identity.IdentityTenant
import com.intuit.identity.IntuitAppGroup
import com.intuit.identity.IntuitIdentityInternalException
import com.intuit.identity.SecurityCategory
import com.intuit.identity.SignUpInitiationContext
import com.intuit.identity.feature.federation.http.IntuitBaggage
import com.intuit.identity.feature.signup.http.SignUpService
import com.intuit.identity.http.graphql.GraphQLService
import com.intuit.identity.http.interceptors.authorization.AuthorizationCredentialType
import com.intuit.identity.http.interceptors.flowidentifier.FlowIdentifierType

internal class SignUpGraphQLService(
    private val graphQLService: GraphQLService,
    private val testingConfiguration: IdentityConfiguration.TestingConfiguration
) : SignUpService {
    override suspend fun signUp(
        username: String?,
        email: String?,
        phoneNumber: String?,
        password: String?,
        countryCode: String?,
        postalCode: String?,
        appGroup: IntuitAppGroup,
        assetAlias: AssetAlias,
        clientId: String,
        securityCategory: SecurityCategory?,
        identityTenant: IdentityTenant?,
        riskProfilingHeaders: Map<String, String>,
        federationToken: String?,
        initiationContext: SignUpInitiationContext?,
        isAutomaticIdentityProviderSignUp: Boolean?,
        intuitBaggage: IntuitBaggage?
    ): SignUpService.SignUpResponse {
        // Enum arguments are sent as their text or value, and securityCategory stays null when
        // absent; isTestAccount comes from the testing configuration, not from the caller.
        val signUpRequest = SignUpRequest(
            username = username,
            email = email,
            phoneNumber = phoneNumber,
            password = password,
            countryCode = countryCode,
            postalCode = postalCode,
            appGroup = appGroup.text,
            assetAlias = assetAlias.value,
            clientId = clientId,
            securityCategory = securityCategory?.text,
            identityTenant = identityTenant,
            riskProfilingHeaders = riskProfilingHeaders,
            isTestAccount = testingConfiguration.createTestAccounts,
            federationToken = federationToken,
            initiationContext = initiationContext,
            isAutomaticIdentityProviderSignUp = isAutomaticIdentityProviderSignUp
        )

        // The serializers must match the SignUpRequest variable and response shapes, and each
        // chained call adds a header or setting before the call is executed below.
        val call = graphQLService.request(
            request = signUpRequest,
            requestSerializer = SignUpRequest.SignUpVariables.serializer(),
            responseSerializer = SignUpRequest.SignUpResponse.serializer(),
        ).authorization(AuthorizationCredentialType.Client)
            .intuitBaggageHeader(intuitBaggage)
            .flowIdentifier(FlowIdentifierType.GenerateFlowIdentifier)
            .broadcastMetric(METRIC_NAME)

        // Suspends until the call completes, then reads the decoded data through
        // dataAssertNoErrors.
        val response: SignUpRequest.SignUpResponse = call.execute().dataAssertNoErrors

        // digitalIdentityInfo may be missing from the reply, so both fields are read null-safely.
        val validatedUsername = response.personAccountAndDigitalIdentity.digitalIdentityInfo?.username
        val validatedPseudonymId = response.personAccountAndDigitalIdentity.digitalIdentityInfo?.pseudonymId

        // Both username and pseudonymId must be present, while the authorization code stays null
        // when oAuthInfo is absent.
        val signUpResponse = if (validatedUsername != null && validatedPseudonymId != null) {
            SignUpService.SignUpResponse(
                username = validatedUsername,
                userIdPseudonym = validatedPseudonymId,
                authorizationCode = response.personAccountAndDigitalIdentity.oAuthInfo?.authorizationCode
            )
        } else {
            // A reply that lacks either field is reported as an internal error instead of a
            // partial response.
            throw IntuitIdentityInternalException(message = "Username or pseudonymId is null")
        }

        return signUpResponse
    }

    companion object {
        /**
         * Name under which each sign-up call is broadcast as a metric.
         */
        private const val METRIC_NAME = "SignUp"
    }
}
