package com.intuit.identity

import android.content.Context
import android.net.Uri
import com.intuit.spc.authorization.handshake.internal.RehydrateSessionCompletionHandler
import com.intuit.spc.authorization.handshake.internal.http.requests.requestAccessTokenWithAuthorizationCodeAsync

/** What a redirect to the intu URI scheme carries to restore a session. */
internal class SessionRestoreParameters(
    val authorizationCode: String,
    val username: String,
    val stateToken: String?
)

/** The session-restore parameters of [uri]; null when it lacks the code or the username. */
internal fun parseUriForSessionRestore(uri: Uri): SessionRestoreParameters? {
    val code = uri.getQueryParameter("code") ?: return null
    val username = uri.getQueryParameter("x_username") ?: return null
    return SessionRestoreParameters(code, username, uri.getQueryParameter("state"))
}

/** Records that a sign-in from the web came back without a session to restore. */
internal fun AuthorizationClient.signInFromWebErrorOccurred(uri: Uri) {
    Logger.getInstance().logError("Sign-in from web failed: ${uri.getQueryParameter("error") ?: uri.query}")
    signInFromWebErrorOccurred = true
}

/**
 * Redeems the restored session's code; the tokens are stored and the sign-in is announced by
 * [RehydrateSessionCompletionHandler]. A pending sign-in from the web makes this its reverse hydration.
 */
internal fun AuthorizationClient.rehydrateSessionFromIntuUriScheme(
    parameters: SessionRestoreParameters,
    context: Context,
    authorizationClient: AuthorizationClient
) {
    val signInFromWebUserIdPseudonym = secureDataInternal.signInFromWebUserIdPseudonym
    httpClientInternal.requestAccessTokenWithAuthorizationCodeAsync(
        authorizationCode = parameters.authorizationCode,
        requestAccessTokenCompletionHandler = RehydrateSessionCompletionHandler(
            isReverseHydrationFlow = signInFromWebUserIdPseudonym != null,
            signInFromWebUserIdPseudonym = signInFromWebUserIdPseudonym,
            client = this,
            authClient = authorizationClient,
            username = parameters.username,
            externalIdentityProvider = secureDataInternal.externalIdentityProvider,
            context = context,
            authorizationClient = authorizationClient,
            stateToken = parameters.stateToken
        )
    )
}
