/*
 * Runs identity GraphQL queries through the shared client and converts the results.
 * getAccountDetails maps MyAccountQuery through AccountApiResponse.fromGraphql. getUserProfiles
 * builds a profile search filter from the auth id and hands the raw data to the supplied use case.
 * Both methods log any failure and rethrow it unchanged.
 */
package com.intuit.workforcecommons.identity.data.remote

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.coroutines.await
import com.intuit.workforcecommons.identity.data.model.UserProfileData
import com.intuit.workforcecommons.identity.domain.IGetUserProfilesUseCase
import com.intuit.workforcecommons.logging.WLog

import identity.GetUserProfilesQuery
import identity.MyAccountQuery
import identity.type.ProfileSearchInput
import identity.type.StringFilterInput

object IdentityApiService {
    suspend fun getAccountDetails(): AccountApiResponse {
        try {
            val response = IdentityGraphQLClient.client().query(MyAccountQuery()).await()
            // fromGraphql throws when fields are missing, so null or incomplete data also reaches
            // the catch block and is logged.
            return AccountApiResponse.fromGraphql(response.data)
        } catch (e: Exception) {
            WLog.error("IdentityApiService: Failed to get account details", e)
            throw e
        }
    }

    suspend fun getUserProfiles(authId: String?, getUserProfilesUseCase: IGetUserProfilesUseCase): UserProfileData {
        try {
            val queryInput = constructQueryInput(authId)
            val response = IdentityGraphQLClient.client().query(GetUserProfilesQuery(queryInput)).await()
            // Handling of the response data, including null data, is left to the use case.
            return getUserProfilesUseCase.getRealmsDataFromProfiles(response.data)
        } catch (e: Exception) {
            WLog.error("IdentityApiService: Failed to get user profiles", e)
            throw e
        }
    }

    /**
     * A null authId becomes an empty-string filter rather than no filter, so the filter input is
     * always present.
     */
    private fun constructQueryInput(authId: String?): ProfileSearchInput {
        return ProfileSearchInput(
            Input.fromNullable(
                StringFilterInput(
                    authId.orEmpty()
                )
            )
        )
    }

}
