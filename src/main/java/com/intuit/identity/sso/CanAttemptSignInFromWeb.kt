/*
 * Decides whether a Sign In From Web attempt may proceed. When Play services are available and the
 * stored attempt time calls for a check, a referrer that parses to a
 * SignInFromWebInstallReferrerPayload is saved to secure data, and session validity gives the
 * result. Otherwise a stored pseudonym with a valid session returns true, and any other case
 * resets the stored attempt and returns false.
 */
package com.intuit.identity.sso

import com.intuit.identity.AuthorizationClient
import com.intuit.identity.telemetry.logging.TaggedIdentityLogger
import com.intuit.iip.installreferrer.InstallReferrerManager
import com.intuit.iip.installreferrer.SignInFromWebInstallReferrerPayload
import com.intuit.iip.sso.SignInFromWebAuthorizationClient
import com.intuit.spc.authorization.handshake.internal.security.resetSignInFromWebAttempt

import java.util.Date

/**
 * Return true if a SignInFromWeb attempt can be made, otherwise
 * reset the stored SignInFromWeb attempt.
 *
 * @return true if there is a SignInFromWeb attempt within the session
 * timeout window, otherwise false
 */
suspend fun AuthorizationClient.canAttemptSignInFromWeb(): Boolean {

    val logger = TaggedIdentityLogger("Identity/SignInFromWeb")

    if (InstallReferrerManager.isGooglePlayServicesAvailable(contextInternal) &&
        InstallReferrerManager.shouldCheckPlayInstallReferrer(secureDataInternal.signInFromWebAttemptDateTime)
    ) {
        val responseDetails = InstallReferrerManager.obtainReferrerDetails(contextInternal)
        val referrerUrl = responseDetails?.installReferrer
        // A null response or an empty referrer falls through to the stored-attempt check below.
        if (!referrerUrl.isNullOrEmpty()) {
            val payload = InstallReferrerManager.parsePlayInstallReferrer(referrerUrl)
            if (payload is SignInFromWebInstallReferrerPayload) {
                secureDataInternal.transactionAsync {
                    signInFromWebUserIdPseudonym = payload.userIdPseudonym
                    // Date takes the click timestamp as epoch milliseconds, so the session window
                    // counts from the referrer click.
                    signInFromWebAttemptDateTime = Date(payload.referrerClickTimestamp.toLong())
                }
                // This early return skips the reset branches below, even when the session has
                // expired.
                return SignInFromWebAuthorizationClient.isValidSession(this)
            }
        }
    }

    return if (secureDataInternal.signInFromWebUserIdPseudonym != null) {
        if (SignInFromWebAuthorizationClient.isValidSession(this)) {
            logger.d("Attempt made within session timeout interval time.")
            true
        } else {
            logger.d(
                "Clearing signInFromWebUserIdPseudonym from secure data to mark completion of handling " +
                    "App Links / Play Install Referrer for Sign In From Web since it's past the session timeout time window."
            )
            secureDataInternal.resetSignInFromWebAttempt()
            false
        }
    } else {
        logger.d("userIdPseudonym is null hence cannot attempt sign in from web.")
        secureDataInternal.resetSignInFromWebAttempt()
        false
    }
}
