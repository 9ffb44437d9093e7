/*
 * Holds a given name and an optional surname for account data.
 */
package com.intuit.workforcecommons.identity.data.remote

data class AccountFullName(
    val givenName: String,
    val surName: String?
)
