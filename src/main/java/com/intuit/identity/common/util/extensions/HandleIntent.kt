/*
 * Routes an incoming VIEW intent to the authorization client by inspecting its URI. An https link
 * to one of two account hosts under the sign-in-from-web path has its pseudonym and click
 * timestamp saved to secure data. A coroutine then checks whether a web sign-in may be attempted
 * and, depending on the authorization state, either notifies the delegate (signing out first when
 * locked) or clears the saved attempt. A custom-scheme link to the oauth2 host is passed to
 * handleCallbackFromUriScheme. The result is returned at once, so Handled only means the intent
 * matched, not that the follow-up finished.
 */
package com.intuit.identity.common.util.extensions

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.intuit.identity.AuthorizationClient
import com.intuit.identity.AuthorizationState
import com.intuit.identity.HandleIntentResult
import com.intuit.identity.InternalSignOutReason
import com.intuit.identity.Logger
import com.intuit.identity.sso.canAttemptSignInFromWeb
import com.intuit.spc.authorization.handshake.internal.UserIdPseudonym
import com.intuit.spc.authorization.handshake.internal.security.resetSignInFromWebAttempt
import java.util.Date
import kotlinx.coroutines.launch

fun AuthorizationClient.handleIntent(
    context: Context,
    intent: Intent,
): HandleIntentResult {
    Logger.logMethod("context", context, "intent", intent)

    if (Intent.ACTION_VIEW == intent.action) {
        val uri = intent.data
        Logger.logDebug("handleIntent - uri - $uri")

        // If the scheme and host match but the path does not, the else-if below is skipped and the
        // method falls through to NotHandled.
        if (uri != null && uri.scheme == "https" && (uri.host == "accounts.identity.example" || uri.host == "accounts-e2e.identity.example")) {
            if (uri.encodedPath != null && uri.encodedPath!!.startsWith("/app/authorizationclient/sign-in-from-web")) {
                val userIdPseudonym = uri.getQueryParameter("userIdPseudonym")
                val referrerClickTimestamp = uri.getQueryParameter("referrerClickTimestamp")

                // Both query parameters are required; an empty value counts the same as a missing
                // one.
                if (userIdPseudonym.isNullOrEmpty() || referrerClickTimestamp.isNullOrEmpty()) {
                    return HandleIntentResult.NotHandled
                }

                Logger.logDebug("SignInFromWeb - handleIntent - received intent is for SignInFromWeb")

                // The write is asynchronous. The timestamp is read as epoch milliseconds, and
                // non-numeric text makes toLong throw inside this block.
                this.secureDataInternal.transactionAsync {
                    this.signInFromWebUserIdPseudonym = userIdPseudonym
                    this.signInFromWebAttemptDateTime = Date(referrerClickTimestamp.toLong())
                }

                coroutineScope.launch {
                    val canAttemptSignInFromWebResult =
                        this@handleIntent.canAttemptSignInFromWeb()
                    if (canAttemptSignInFromWebResult) {
                        // The delegate is notified when signed in as a different user than the
                        // link's pseudonym. Signed in as the same user falls to the final else,
                        // which discards the attempt.
                        if (this@handleIntent.authorizationState == AuthorizationState.SIGNED_IN && UserIdPseudonym.getInternalUserIdPseudonym(this@handleIntent) != this@handleIntent.secureDataInternal.signInFromWebUserIdPseudonym) {
                            this@handleIntent.signInFromWebDelegate?.signInFromWebRequested(
                                false,
                            )
                        } else if (this@handleIntent.authorizationState == AuthorizationState.SIGNED_OUT) {
                            this@handleIntent.signInFromWebDelegate?.signInFromWebRequested(
                                false,
                            )
                        } else if (this@handleIntent.authorizationState == AuthorizationState.APPLICATION_LOCKED) {
                            // When locked, the library signs out before asking the delegate, so
                            // the web sign-in starts from a signed-out state.
                            this@handleIntent._signOutInternal(
                                reason =
                                    InternalSignOutReason.LibraryInitiated("SignInFromWeb Application Locked"),
                            )
                            this@handleIntent.signInFromWebDelegate?.signInFromWebRequested(
                                false,
                            )
                        } else {
                            Logger.logDebug(
                                "SignInFromWeb - handleIntent - canAttemptSignInFromWeb true - resetSignInFromWebAttempt - " +
                                    this@handleIntent.authorizationState.toString() + " - " +
                                    UserIdPseudonym.getInternalUserIdPseudonym(
                                        this@handleIntent,
                                    ) + " - " + this@handleIntent.secureDataInternal.signInFromWebUserIdPseudonym,
                            )
                            // Any state not matched above ends the attempt by clearing the stored
                            // pseudonym data.
                            this@handleIntent.secureDataInternal.resetSignInFromWebAttempt()
                        }
                    } else {
                        Logger.logDebug(
                            "SignInFromWeb - handleIntent - canAttemptSignInFromWeb false - resetSignInFromWebAttempt - " +
                                this@handleIntent.authorizationState.toString() + " - " +
                                UserIdPseudonym.getInternalUserIdPseudonym(
                                    this@handleIntent,
                                ) + " - " + this@handleIntent.secureDataInternal.signInFromWebUserIdPseudonym,
                        )

                        this@handleIntent.secureDataInternal.resetSignInFromWebAttempt()
                    }
                }
                // Returned before the launched coroutine runs or completes.
                return HandleIntentResult.Handled
            }
        } else if (uri?.scheme == "intu$assetId" && uri?.host == "oauth2.identity.example") {
            if (intent.data != null) {
                Logger.logDebug("handleIntent - received intent is for AccountRecovery / ReverseHydration")
                val uri = intent.data
                // The non-null assertion holds because of the check on intent.data just above.
                this.handleCallbackFromUriScheme(uri!!, context)

                return HandleIntentResult.Handled
            }
        }
    }

    // Reached for non-VIEW actions, null URIs, and URIs whose scheme, host or path match neither
    // route.
    return HandleIntentResult.NotHandled
}
