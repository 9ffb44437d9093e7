/*
 * Maps a GetUserProfiles query result to UserProfileData, keeping one ProfileData for each profile
 * edge that has every required field.
 */
package com.intuit.workforcecommons.identity.domain

import com.intuit.workforcecommons.identity.data.model.CompanyGrantData
import com.intuit.workforcecommons.identity.data.model.ProfileData
import com.intuit.workforcecommons.identity.data.model.UserProfileData
import identity.GetUserProfilesQuery
import javax.inject.Inject

public class GetUserProfilesUseCase @Inject constructor() : IGetUserProfilesUseCase {
    override fun getRealmsDataFromProfiles(profilesData: GetUserProfilesQuery.Data?): UserProfileData {
        val realms = mutableListOf<ProfileData>()
        // A null result, or a null search or edges list, yields an empty UserProfileData rather
        // than an error.
        profilesData?.profileSearch?.edges?.forEach {
            // Each return@forEach skips only this edge. An edge whose account id, display name,
            // region or usable roles are missing or blank is dropped without logging.
            val realmId = it.node.accountId ?: return@forEach
            if (realmId.isBlank()) return@forEach
            val companyName = it.node.account?.accountProfile?.businessInfo?.displayName ?: return@forEach
            if (companyName.isBlank()) return@forEach
            val regionId = it.node.account?.accountProfile?.preferences?.internationalization?.region ?: return@forEach
            if (regionId.isBlank()) return@forEach
            // Keeps only non-null roles with a non-blank canonicalName. For example, roles [null,
            // role with blank name] leave nothing, so the edge is skipped.
            val roles = it.node.roles?.filterNotNull()?.filter { roles -> roles.canonicalName?.isNotBlank() == true }
            if (roles.isNullOrEmpty()) return@forEach
            // Grants are optional: a missing list gives emptyList, and a null grant still becomes
            // a CompanyGrantData whose fields are all null.
            val entitlementGrants = it.node.account?.entitlementGrants?.map { grant ->
                CompanyGrantData(
                    offeringId = grant?.entitlementGrantProductOffering?.offeringId,
                    flavor = grant?.entitlementGrantProductOffering?.flavor,
                    status = grant?.status?.rawValue,
                )
            } ?: emptyList()
            realms.add(
                ProfileData(
                    realmId = realmId,
                    realmName = companyName,
                    region = regionId,
                    grants = entitlementGrants,
                    roles = roles,
                )
            )
        }
        return UserProfileData(realms)
    }
}
