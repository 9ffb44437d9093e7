package com.intuit.identity.feature.profile.http

import com.intuit.identity.feature.profile.UpdateProfileResult
import com.intuit.identity.feature.profile.http.graphql.MyAccountRequest
import com.intuit.identity.feature.profile.http.graphql.RetrieveDigitalIdentityRequest

/**
 * Reads and updates the signed-in user's profile, independent of the transport that answers.
 */
internal interface ProfileService {
    suspend fun updateUserProfile(
        firstName: String?,
        lastName: String?,
        iso3Country: String?
    ): UpdateProfileResult

    suspend fun retrieveMyAccountInfo(): MyAccountRequest.MyAccountRequestPayload

    suspend fun retrieveDigitalIdentity(): RetrieveDigitalIdentityRequest.RetrieveDigitalIdentityResponse
}
