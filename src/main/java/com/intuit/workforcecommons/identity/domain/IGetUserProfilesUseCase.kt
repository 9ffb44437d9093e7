/*
 * Maps a user-profiles query result, which may be null, into UserProfileData.
 */
package com.intuit.workforcecommons.identity.domain

import com.intuit.workforcecommons.identity.data.model.UserProfileData
import identity.GetUserProfilesQuery

public interface IGetUserProfilesUseCase {
    fun getRealmsDataFromProfiles(profilesData: GetUserProfilesQuery.Data?): UserProfileData
}
