/*
 * Carries the new account's username and pseudonym, returned by SignUpFeature.signUp.
 */
package com.intuit.identity.feature.signup

data class SignUpResponse(
    val username: String,
    val userIdPseudonym: String
)
