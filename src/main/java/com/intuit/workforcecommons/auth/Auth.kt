/*
 * Holds the signed-in identity (user id, realm id, pseudonym) and the identity client in a
 * process-wide singleton, filled from the sandbox delegates. initialize must run first: it stores
 * the client and failure callback, then fetches the ids, and authClient throws until then.
 * getUserId returns the cached id or fetches it again, and clear resets the ids to empty strings
 * while keeping the client and callback.
 */
package com.intuit.workforcecommons.auth

import android.content.Context
import com.intuit.identity.IdentityClient
import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletion
import com.intuit.workforcecommons.AppFabricSandbox
import com.intuit.workforcecommons.logging.WLog

object Auth {
    var userId: String = ""

    var realmId: String? = ""

    var pseudonymId: String? = ""

    private var internalAuthClient: IdentityClient? = null
    val authClient: IdentityClient
        get() {
            // Throws UninitializedPropertyAccessException until initialize has stored a client.
            return internalAuthClient
                ?: throw UninitializedPropertyAccessException("Auth client can't be null! This is required to use web widgets!")
        }

    var onAuthFailureResponse: (url: String, statusCode: Int) -> Unit = { _, _ -> }
    /**
     * The default throws IllegalStateException, so callers must assign a provider before invoking
     * it.
     */
    var getBetterAuthClient: () -> IdentityClient = {
        throw IllegalStateException("")
    }

    suspend fun initialize(
        context: Context,
        authClient: IdentityClient,
        onAuthFailureResponse: (url: String, statusCode: Int) -> Unit
    ) {
        try {
            // Stored before the delegate calls, so the client and callback stay set even if a
            // later call throws and is rethrown below.
            internalAuthClient = authClient
            this.onAuthFailureResponse = onAuthFailureResponse
            val authIdCompletion = AppFabricSandbox.authDelegate.getAuthIdWithCoroutine(context)
            pseudonymId = AppFabricSandbox.authDelegate.getUserIdPseudonym()
            realmId = AppFabricSandbox.contextDelegate.realmInfo.realmId
            if (authIdCompletion is ICompletion.Success) {
                // A non-String payload raises ClassCastException, which the catch logs and
                // rethrows.
                userId = authIdCompletion.data as String
            } else if (authIdCompletion is ICompletion.Failure) {
                // On Failure, userId keeps its previous value.
                WLog.error("User id is blank!")
            }
        } catch (exception: Exception) {
            WLog.error("Auth: trying to access auth delegate from sandbox, exception thrown: ${exception.message}, auth delegate is ${AppFabricSandbox.authDelegate}")
            throw exception
        }
    }

    suspend fun getUserId(context: Context): String? {
        // A whitespace-only id counts as missing and triggers a refetch, and realmId is refreshed
        // only on that path.
        if (userId.isNotBlank()) {
            return userId
        }
        val authIdCompletion = AppFabricSandbox.authDelegate.getAuthIdWithCoroutine(context)
        realmId = AppFabricSandbox.contextDelegate.realmInfo.realmId
        return when (authIdCompletion) {
            is ICompletion.Success -> {
                val id = authIdCompletion.data as String
                userId = id
                userId
            }
            is ICompletion.Failure -> {
                WLog.error("User id is blank!")
                null
            }
        }
    }

    fun clear() {
        userId = ""
        realmId = ""
        pseudonymId = ""
    }
}
