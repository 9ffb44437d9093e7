package com.brivador.android.rtb.modules.requestForAccess

import com.intuit.workforcecommons.identity.data.remote.AccountApiResponse

/**
 * The first and last name a user gives while requesting access; empty until known.
 */
data class RequestForAccessUserDetails(
    val firstName: String = "",
    val lastName: String = ""
)

/** The names of the account's first profile name, empty where missing. */
fun AccountApiResponse.toUserDetails(): RequestForAccessUserDetails {
    val name = fullName?.firstOrNull()
    return RequestForAccessUserDetails(
        firstName = name?.givenName ?: "",
        lastName = name?.surName ?: ""
    )
}
