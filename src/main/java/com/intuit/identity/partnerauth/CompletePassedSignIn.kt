/*
 * Finishes a federated sign-in that needs no further steps: it stores the returned authentication
 * session, then emits Passed with an empty identifier into the view model's result flow.
 */
package com.intuit.identity.partnerauth

import com.intuit.identity.InitiationContext
import com.intuit.identity.feature.federation.http.IdentityProviderTokenResult
import com.intuit.identity.feature.sio.http.AuthResult
import com.intuit.identity.handleAuthenticationTokenSession
import com.intuit.spc.authorization.handshake.internal.http.data.UserIdentifierInfo

internal suspend fun PartnerSignInViewModel.completePassedSignIn(result: IdentityProviderTokenResult) {
    // The cast throws ClassCastException unless the result is NothingElseRequired, and the session
    // is stored before Passed is emitted.
    identityClient.handleAuthenticationTokenSession(false, (result as IdentityProviderTokenResult.NothingElseRequired).authenticationSession, InitiationContext.User(intentFeatureName))

    _authResultFlow.emit(
        AuthResult.Passed(
            UserIdentifierInfo(null, null, null)
        )
    )
}
