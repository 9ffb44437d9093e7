/*
 * Sealed sign-out causes: user-initiated, or app-initiated with a text reason.
 */
package com.intuit.identity

sealed class SignOutReason {
    object UserInitiated : SignOutReason()

    data class AppInitiated(val reason: String) : SignOutReason()

    /**
     * The when covers every sealed subclass, so any new one must be mapped here before it
     * compiles; the app's reason text is passed through unchanged.
     */
    internal val internalSignOutReason: InternalSignOutReason
        get() =
            when (this) {
                is UserInitiated -> InternalSignOutReason.UserInitiated
                is AppInitiated -> InternalSignOutReason.AppInitiated(reason)
            }
}
