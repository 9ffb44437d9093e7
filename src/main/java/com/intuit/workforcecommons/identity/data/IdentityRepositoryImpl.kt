/*
 * Resolves a user's profile data by checking the in-memory cache first. When nothing is cached, it
 * falls back to the identity API service, and it logs which path was taken.
 */
package com.intuit.workforcecommons.identity.data

import com.intuit.workforcecommons.identity.data.local.IdentityLocalCache
import com.intuit.workforcecommons.identity.data.model.UserProfileData
import com.intuit.workforcecommons.identity.data.remote.IdentityApiService
import com.intuit.workforcecommons.identity.domain.IGetUserProfilesUseCase
import com.intuit.workforcecommons.logging.WLog
import javax.inject.Inject

class IdentityRepositoryImpl @Inject constructor(
    private val logger: WLog,
    private val identityService: IdentityApiService,
    private val localCache: IdentityLocalCache,
    private val getUserProfiles: IGetUserProfilesUseCase
) : IdentityRepository {

    /**
     * Any cached value is returned regardless of authId; only on a cache miss is authId used,
     * together with the injected use case, in the API call.
     */
    override suspend fun getUserProfiles(authId: String): UserProfileData {
        val cachedUserProfileData = localCache.getUserProfileData()

        return if (cachedUserProfileData != null) {
            logger.info("IdentityRepository successfully retrieved cached user profile data")
            cachedUserProfileData
        } else {
            logger.info("IdentityRepository found no cached data, attempting to retrieve user profile data from API")
            identityService.getUserProfiles(authId, getUserProfiles)
        }
    }
}
