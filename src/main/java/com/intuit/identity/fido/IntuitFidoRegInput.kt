/*
 * Carries the inputs for registration: a pseudonym id and an authenticator type, both required.
 */
package com.intuit.identity.fido

class IntuitFidoRegInput(
    val userPseudonymId: String,
    val authenticatorType: FidoAuthenticatorType)
