/*
 * Holds an email address with an optional primary flag and status.
 */
package com.intuit.workforcecommons.identity.data.remote

data class AccountUserEmail(
    val primary: Boolean?,
    val address: String,
    val status: String?
)
