/*
 * Wraps a user's profiles; an omitted list defaults to empty.
 */
package com.intuit.workforcecommons.identity.data.model

data class UserProfileData(
    val profiles: List<ProfileData> = emptyList()
)
