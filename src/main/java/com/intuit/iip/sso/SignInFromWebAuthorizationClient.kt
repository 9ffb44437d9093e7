package com.intuit.iip.sso

import com.intuit.identity.AuthorizationClient
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Rules for the stored sign-in-from-web attempt: a web session can be carried into the app only
 * within a short window after the user followed the link.
 */
internal object SignInFromWebAuthorizationClient {
    /** How long after the link was followed the web session may still be transferred. */
    private val SESSION_WINDOW_MILLIS = TimeUnit.MINUTES.toMillis(15)

    /**
     * True when a web user's pseudonym is stored and its attempt lies within the session window.
     */
    fun isValidSession(authorizationClient: AuthorizationClient): Boolean {
        val secureData = authorizationClient.secureDataInternal
        val attemptDateTime = secureData.signInFromWebAttemptDateTime ?: return false
        return secureData.signInFromWebUserIdPseudonym != null && isWithinSessionWindow(attemptDateTime)
    }

    fun isWithinSessionWindow(attemptDateTime: Date): Boolean =
        System.currentTimeMillis() - attemptDateTime.time in 0..SESSION_WINDOW_MILLIS
}
