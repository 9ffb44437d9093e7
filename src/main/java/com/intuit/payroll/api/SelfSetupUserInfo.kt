/*
 * Holds a user's first name and preferred first name; either may be null.
 */
package com.intuit.payroll.api

data class SelfSetupUserInfo(
    val firstName: String? = null,
    val preferredFirstName: String? = null,
)
