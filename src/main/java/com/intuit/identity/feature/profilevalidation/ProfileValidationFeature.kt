/*
 * Exposes email validation by forwarding each call to a GraphQL-backed profile validation service
 * built from the injected GraphQLService.
 */
package com.intuit.identity.feature.profilevalidation

import com.intuit.identity.feature.profilevalidation.http.ProfileValidationService
import com.intuit.identity.feature.profilevalidation.http.graphql.GraphQLProfileValidationService
import com.intuit.identity.http.graphql.GraphQLService

public class ProfileValidationFeature(
    private val graphQLService: GraphQLService
) {
    /**
     * Built only when validateEmail first reads it, then reused for later calls.
     */
    private val profileValidationService: ProfileValidationService by lazy {
        GraphQLProfileValidationService(
            graphQLService
        )
    }

    public suspend fun validateEmail(email: String): ValidateEmailResult = profileValidationService.validateEmail(email)
}
