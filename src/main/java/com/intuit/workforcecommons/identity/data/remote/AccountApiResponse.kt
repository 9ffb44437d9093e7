/*
 * Maps the MyAccountQuery GraphQL result into a flat account model. fromGraphql needs a non-null
 * result whose digital identity has both a legacy auth id and a username, and throws
 * IdentityGraphqlException otherwise. It then fills the name, phone, email and roles from the
 * first profile, and hasAdminRole checks those roles against a fixed set.
 */
package com.intuit.workforcecommons.identity.data.remote

import identity.MyAccountQuery

data class AccountApiResponse(
    val userId: String,
    val username: String,
    val fullName: List<AccountFullName>?,
    val phone: List<AccountUserPhoneNumber>?,
    val email: AccountUserEmail?,
    val roles: List<MyAccountQuery.Role?> = emptyList()
) {
    /** canonical role names that count as admin roles;
     *  the user has admin-level access if any of their roles is in this list
     */
    private val adminRoles = setOf(
        "Intuit.ems.companyAdmin",
        "Intuit.sb.accountant.companyAdmin",
        "Intuit.sb.accountant.masteradmin",
        "Intuit.brivador.admin"
    )

    fun hasAdminRole(): Boolean {
        // A null role gives a null canonicalName, which is never in the set, so it never grants
        // admin access; an empty list returns false.
        return roles.any { it?.canonicalName in adminRoles }
    }

    companion object {
        fun fromGraphql(data: MyAccountQuery.Data?): AccountApiResponse {
            if (data == null) throw IdentityGraphqlException("MyAccountQuery data was null")

            // Only the first profile edge is used; if there is none, the fields below fall back to
            // empty strings or an empty role list.
            val profile = data.myAccount?.profiles?.edges?.firstOrNull()?.node

            val digitalIdentity = data.identityDigitalIdentity
                ?: throw IdentityGraphqlException("MyAccountQuery data did not contain legacyAuthId")
            val userId = digitalIdentity.legacyAuthId
                ?: throw IdentityGraphqlException("MyAccountQuery data did not contain legacyAuthId")
            val username = data.identityDigitalIdentity?.username
                ?: throw IdentityGraphqlException("MyAccountQuery data did not contain username")

            val firstName = profile?.personInfo?.name?.givenName ?: ""
            val lastName = profile?.personInfo?.name?.familyName ?: ""
            // fullName, phone and email are never null here: each holds exactly one entry, even
            // when its strings are empty.
            val fullName = listOf(AccountFullName(firstName, lastName))

            val phoneNumber = profile?.personInfo?.contactInfo?.phoneNumbers?.firstOrNull()?.originalNumber ?: ""
            // Only the first number's originalNumber is kept, and type and status stay null.
            val phoneNumbers = listOf(AccountUserPhoneNumber(null, phoneNumber, null))

            val primaryEmail = profile?.personInfo?.contactInfo?.emails?.firstOrNull()?.email ?: ""
            val email = AccountUserEmail(null, primaryEmail, null)

            val roles = profile?.roles ?: emptyList()

            return AccountApiResponse(
                userId = userId,
                username = username,
                fullName = fullName,
                phone = phoneNumbers,
                email = email,
                roles = roles
            )
        }
    }
}
