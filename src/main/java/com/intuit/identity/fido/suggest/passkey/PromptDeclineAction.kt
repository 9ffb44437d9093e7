/*
 * Wraps the prompt's decline callback as a function object that forwards each call.
 */
package com.intuit.identity.fido.suggest.passkey

internal class PromptDeclineAction(
    private val onDecline: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onDecline()
    }
}
