/*
 * Validates an email address over GraphQL by sending a ValidateEmailRequest that carries the
 * address, then mapping the typed response variant onto the shared ValidateEmailResult. Before it
 * runs, the request is set up with client credentials, a risk-profile calling context, a required
 * flow identifier and a metric name.
 */
package com.intuit.identity.feature.profilevalidation.http.graphql

import com.intuit.identity.feature.profilevalidation.ValidateEmailResult
import com.intuit.identity.feature.profilevalidation.http.ProfileValidationService
import com.intuit.identity.http.graphql.GraphQLService
import com.intuit.identity.http.interceptors.authorization.AuthorizationCredentialType
import com.intuit.identity.http.interceptors.flowidentifier.FlowIdentifierType
import com.intuit.spc.authorization.handshake.internal.http.RiskProfilerCallingContext
import com.intuit.spc.authorization.handshake.internal.http.responses.validate.EmailStatusType

public class GraphQLProfileValidationService(private val graphQLService: GraphQLService) : ProfileValidationService {
    override suspend fun validateEmail(email: String): ValidateEmailResult {
        // Each chained call configures the request before execute sends it, and dataAssertNoErrors
        // then yields the decoded ValidateEmailResponse data.
        val validateEmailResponse = graphQLService.request(
            ValidateEmailRequest(email),
            ValidateEmailRequest.ValidateEmailVariables.serializer(),
            ValidateEmailRequest.ValidateEmailResponse.serializer()
        ).authorization(AuthorizationCredentialType.Client)
            .riskProfile(RiskProfilerCallingContext.PROFILE_VALIDATION_EMAIL)
            .flowIdentifier(FlowIdentifierType.FlowIdentifierRequired)
            .broadcastMetric("ValidateEmail")
            .execute()
            .dataAssertNoErrors

        // The when covers all three response variants: success maps to VALID with no suggestion,
        // while warning and error each pass the response's suggestedEmail through with their own
        // status.
        return when (val result = validateEmailResponse.identityValidateEmail) {
            is ValidateEmailRequest.ValidateEmailResult.ValidateEmailSuccess -> ValidateEmailResult(
                EmailStatusType.VALID,
                null
            )
            is ValidateEmailRequest.ValidateEmailResult.ValidateEmailWarning -> ValidateEmailResult(
                EmailStatusType.WARNING,
                result.suggestedEmail
            )
            is ValidateEmailRequest.ValidateEmailResult.ValidateEmailError -> ValidateEmailResult(
                EmailStatusType.ERROR,
                result.suggestedEmail
            )
        }
    }
}
