/*
 * Carries a nullable user pseudonym id and a required FidoAuthenticatorType, both read-only.
 */
package com.intuit.identity.fido

class IntuitFidoAuthInput(val userPseudonymId: String?, val authenticatorType: FidoAuthenticatorType)
