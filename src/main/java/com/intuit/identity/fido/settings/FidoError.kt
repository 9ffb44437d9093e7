/*
 * Pairs an exception with the authenticator type it concerns, which may be null.
 */
package com.intuit.identity.fido.settings

import com.intuit.identity.fido.FidoAuthenticatorType

class FidoError(
    val exception: Exception,
    val authenticatorType: FidoAuthenticatorType?,
)
