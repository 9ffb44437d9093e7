/*
 * Keeps user profile data in one companion-object field, so every instance shares it until
 * clearCache resets it.
 */
package com.intuit.workforcecommons.identity.data.local

import com.intuit.workforcecommons.identity.data.model.UserProfileData
import javax.inject.Inject

class IdentityLocalCacheImpl @Inject constructor() : IdentityLocalCache {
    companion object {
        /**
         * Static to the class: a value saved through one injected instance is visible to all
         * others.
         */
        private var userProfileData: UserProfileData? = null

        fun clearCache() {
            userProfileData = null
        }
    }

    override fun getUserProfileData(): UserProfileData? {
        return userProfileData
    }

    override fun saveUserProfileData(data: UserProfileData?) {
        // A null value leaves the cached data untouched
        if (data == null) return
        userProfileData = data
    }
}
