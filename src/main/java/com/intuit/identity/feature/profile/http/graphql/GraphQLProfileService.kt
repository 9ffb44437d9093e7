package com.intuit.identity.feature.profile.http.graphql

import com.intuit.identity.IntuitIdentityInternalException
import com.intuit.identity.feature.profile.UpdatePersonInfoAddressData
import com.intuit.identity.feature.profile.UpdatePersonInfoData
import com.intuit.identity.feature.profile.UpdatePersonInfoPersonNameData
import com.intuit.identity.feature.profile.UpdateProfileResult
import com.intuit.identity.feature.profile.http.ProfileService
import com.intuit.identity.http.graphql.GraphQLService
import com.intuit.identity.http.graphql.request
import com.intuit.identity.http.interceptors.authorization.AuthorizationCredentialType
import com.intuit.spc.authorization.handshake.internal.http.RiskProfilerCallingContext

/**
 * Implements ProfileService over GraphQL, as the signed-in user. An update first reads the
 * account, since the update names the account, its profile and the address it replaces.
 */
internal class GraphQLProfileService(private val graphQLService: GraphQLService) : ProfileService {

    override suspend fun updateUserProfile(
        firstName: String?,
        lastName: String?,
        iso3Country: String?
    ): UpdateProfileResult {
        return try {
            val myAccount = retrieveMyAccountInfo()
            val accountProfile = myAccount.accountProfile
                ?: return UpdateProfileResult.Failure(IntuitIdentityInternalException(message = "The account has no profile"))

            // A country replaces the first address on file; without one there is nothing to update.
            val address = iso3Country?.let { country ->
                val addressId = accountProfile.personInfo?.contactInfo?.addresses?.firstOrNull()?.id
                    ?: return UpdateProfileResult.Failure(IntuitIdentityInternalException(message = "The profile has no address"))
                UpdatePersonInfoAddressData(id = addressId, countryCode = country)
            }
            val personName = if (firstName != null || lastName != null) {
                UpdatePersonInfoPersonNameData(familyName = lastName, givenName = firstName)
            } else {
                null
            }

            graphQLService
                .request(
                    UpdatePersonInfoRequest(
                        UpdatePersonInfoData(
                            accountId = myAccount.id,
                            profileId = accountProfile.id,
                            personName = personName,
                            address = address
                        )
                    )
                )
                .riskProfile(RiskProfilerCallingContext.PROFILE_UPDATE_USER_INFO)
                .authorization(AuthorizationCredentialType.User)
                .broadcastMetric("UpdatePersonInfo")
                .execute()
                .dataAssertNoErrors

            UpdateProfileResult.Success
        } catch (e: Exception) {
            UpdateProfileResult.Failure(e)
        }
    }

    override suspend fun retrieveMyAccountInfo(): MyAccountRequest.MyAccountRequestPayload {
        return graphQLService
            .request(MyAccountRequest())
            .riskProfile(RiskProfilerCallingContext.PROFILE_RETRIEVE_ACCOUNT_INFO)
            .authorization(AuthorizationCredentialType.User)
            .broadcastMetric("MyAccount")
            .execute()
            .dataAssertNoErrors
            .myAccount
    }

    override suspend fun retrieveDigitalIdentity(): RetrieveDigitalIdentityRequest.RetrieveDigitalIdentityResponse {
        return graphQLService
            .request(RetrieveDigitalIdentityRequest())
            .riskProfile(RiskProfilerCallingContext.PROFILE_RETRIEVE_DIGITAL_IDENTITY)
            .authorization(AuthorizationCredentialType.User)
            .broadcastMetric("RetrieveDigitalIdentity")
            .execute()
            .dataAssertNoErrors
    }
}
