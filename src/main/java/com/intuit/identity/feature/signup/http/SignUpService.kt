/*
 * Declares the sign-up contract. One suspending call takes the user's credentials and contact
 * details, plus app, client, tenant, risk and federation context. It returns the account's
 * username, its pseudonym and an optional authorization code.
 */
package com.intuit.identity.feature.signup.http

import com.intuit.identity.AssetAlias
import com.intuit.identity.IdentityTenant
import com.intuit.identity.IntuitAppGroup
import com.intuit.identity.SecurityCategory
import com.intuit.identity.SignUpInitiationContext
import com.intuit.identity.feature.federation.http.IntuitBaggage

interface SignUpService {
        /**
         * Username and pseudonym are non-null, but authorizationCode is nullable, so callers must
         * handle a sign-up that returns no code.
         */
        data class SignUpResponse(
            val username: String,
            val userIdPseudonym: String,
            val authorizationCode: String?
        )

        suspend fun signUp(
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
        ): SignUpResponse
    }
