/*
 * Models the passkeys list as one of four states: loading, empty, a failure holding its exception,
 * or a loaded list of passkeys.
 */
package com.intuit.identity.fido.settings.passkeys

sealed interface PasskeysListState {
    object Loading: PasskeysListState
    object Empty: PasskeysListState
    class Failure(
        val exception: Exception,
    ): PasskeysListState
    class Passkeys(
        val passkeys: List<Passkey>,
    ): PasskeysListState
}
