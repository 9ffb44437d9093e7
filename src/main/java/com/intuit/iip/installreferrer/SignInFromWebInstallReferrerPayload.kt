package com.intuit.iip.installreferrer

/**
 * The sign-in-from-web values carried in a Play install referrer: the web user's pseudonym and the
 * time (epoch milliseconds, as text) the user clicked the link that led to the install.
 */
data class SignInFromWebInstallReferrerPayload(
    val userIdPseudonym: String,
    val referrerClickTimestamp: String
)
