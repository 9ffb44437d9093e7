package com.intuit.workforcecommons.identity.data.model

import identity.GetUserProfilesQuery

//Data model for profile
data class ProfileData(
    val realmId: String,
    val realmName: String,
    val region: String,
    val grants: List<CompanyGrantData> = emptyList(),
    val roles: List<GetUserProfilesQuery.Role> = emptyList(),
)
