/*
 * Contract for fetching a user's profile data by auth id.
 */
package com.intuit.workforcecommons.identity.data

import com.intuit.workforcecommons.identity.data.model.UserProfileData

interface IdentityRepository {
    suspend fun getUserProfiles(authId: String): UserProfileData
}
