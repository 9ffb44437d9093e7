package com.intuit.iip.installreferrer

/**
 * The Sign In From Web fields of a Play install referrer: the web user's pseudonym and the time,
 * in epoch milliseconds as sent, at which the download link was clicked.
 */
data class SignInFromWebInstallReferrerPayload(
    val userIdPseudonym: String,
    val referrerClickTimestamp: String
)
