/*
 * Exposes profile update and lookup calls that all forward to a GraphQL-backed profile service
 * built from the injected GraphQL service. Only the update adds its own logic, rejecting calls
 * that set no field before the service is reached.
 */
package com.intuit.identity.feature.profile

import com.intuit.identity.feature.profile.http.ProfileService
import com.intuit.identity.feature.profile.http.graphql.GraphQLProfileService
import com.intuit.identity.feature.profile.http.graphql.MyAccountRequest
import com.intuit.identity.feature.profile.http.graphql.RetrieveDigitalIdentityRequest
import com.intuit.identity.http.graphql.GraphQLService

class ProfileFeature internal constructor(private val graphQLService: GraphQLService) {

    /**
     * Built on first use, so creating the feature does not create the service until a method runs.
     */
    private val profileService: ProfileService by lazy {
        GraphQLProfileService(graphQLService)
    }

    suspend fun updateUserProfile(
        firstName: String? = null,
        lastName: String? = null,
        iso3Country: String? = null
    ): UpdateProfileResult {
        // If all three are null, a Failure is returned without calling the service; with only
        // lastName "Doe", the call goes through with the other two null.
        return if (arrayOf(firstName, lastName, iso3Country).all {it == null}) {
            UpdateProfileResult.Failure(Exception("Invalid Input Error"))
        } else {
            profileService.updateUserProfile(
                firstName = firstName,
                lastName = lastName,
                iso3Country = iso3Country
            )
        }

    }

    suspend fun retrieveMyAccountInfo(): MyAccountRequest.MyAccountRequestPayload {
        return profileService.retrieveMyAccountInfo()
    }

    suspend fun retrieveDigitalIdentity(): RetrieveDigitalIdentityRequest.RetrieveDigitalIdentityResponse {
        return profileService.retrieveDigitalIdentity()
    }
}
