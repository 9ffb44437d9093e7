package com.intuit.iip.sso

import com.intuit.identity.AuthorizationClient

/**
 * The Sign In From Web session: an attempt (from an app link or the Play install referrer) is good
 * for [SESSION_TIMEOUT_MILLIS] after the link was clicked.
 */
object SignInFromWebAuthorizationClient {

    const val SESSION_TIMEOUT_MILLIS: Long = 15 * 60 * 1000L

    /**
     * True when a web user pseudonym is stored and its attempt was made within the session
     * timeout, counted from the stored click time.
     */
    fun isValidSession(authorizationClient: AuthorizationClient): Boolean {
        val secureData = authorizationClient.secureDataInternal
        if (secureData.signInFromWebUserIdPseudonym == null) return false
        val attemptDateTime = secureData.signInFromWebAttemptDateTime ?: return false
        val elapsed = System.currentTimeMillis() - attemptDateTime.time
        return elapsed in 0..SESSION_TIMEOUT_MILLIS
    }
}
