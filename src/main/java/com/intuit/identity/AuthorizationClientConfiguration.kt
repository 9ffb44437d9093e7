package com.intuit.identity

/**
 *  Passed into the Authorization Client's initialize function
 */
data class AuthorizationClientConfiguration(
    val applicationDisplayName: String,
    val licenseAgreementUrl: String,
    val privacyStatementUrl: String?
)
