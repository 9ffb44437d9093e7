package com.intuit.identity.listeners

import com.intuit.identity.IdentityAuthorizationState

/**
 * The result of a authorization during the web request authorization process.
 *
 */
data class CheckIdentityAuthorizationResult(
    val identityAuthorizationState: IdentityAuthorizationState,
    val webRequestAuthorizationHeaders: Map<String, String>,
)
