/*
 * Contract for reading and storing a single cached user profile record.
 */
package com.intuit.workforcecommons.identity.data.local

import com.intuit.workforcecommons.identity.data.model.UserProfileData

interface IdentityLocalCache {
    fun getUserProfileData(): UserProfileData?
    fun saveUserProfileData(data: UserProfileData?)
}
