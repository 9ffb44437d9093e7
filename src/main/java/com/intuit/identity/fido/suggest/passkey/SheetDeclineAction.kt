/*
 * A private function object that forwards each call to its decline callback.
 */
package com.intuit.identity.fido.suggest.passkey

private class SheetDeclineAction(
    private val onDecline: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onDecline()
    }
}
