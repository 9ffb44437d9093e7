package com.intuit.iip.remotesignin

import com.intuit.identity.AuthorizationClient
import com.intuit.identity.IdentityClient
import com.intuit.identity.getIdentityClient

/**
 * The client of the app session that received the push message; the approval screen is started
 * without one, so it is looked up by the session's app token.
 */
internal fun remoteSignInApprovalAuthClient(): AuthorizationClient =
    getIdentityClient(IdentityClient.appToken).authorizationClient
