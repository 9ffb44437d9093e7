/*
 * Carries the two inputs for deregistration, either of which may be null.
 */
package com.intuit.identity.fido

class IntuitFidoDeregInput(val handle: String?, val authenticatorType: FidoAuthenticatorType?) {
}
