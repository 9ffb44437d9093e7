/*
 * Distinguishes who triggered a sign-out; library- and app-initiated ones carry a reason string.
 */
package com.intuit.identity

sealed interface InternalSignOutReason {
    object UserInitiated : InternalSignOutReason
    data class LibraryInitiated(val reason: String) : InternalSignOutReason
    data class AppInitiated(val reason: String) : InternalSignOutReason
}
