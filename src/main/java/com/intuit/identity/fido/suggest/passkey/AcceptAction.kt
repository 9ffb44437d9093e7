/*
 * Wraps an accept callback as a function object that forwards each call.
 */
package com.intuit.identity.fido.suggest.passkey

internal class AcceptAction(
    private val onAccept: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onAccept()
    }
}
