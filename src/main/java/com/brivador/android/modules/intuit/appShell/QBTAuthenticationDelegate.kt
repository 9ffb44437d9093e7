/*
 * Connects the app shell's IAuthenticationDelegate contract to the current user of
 * AuthClient.identityClient, answering for auth headers, auth state, auth ID, pseudonym and web
 * session hydration URLs. Most callback methods launch work in a fresh CoroutineScope on
 * Dispatchers.IO and report through ICompletionCallback. The header and state coroutine variants
 * wrap those callback methods with suspendCoroutine, while for hydration the callback method
 * delegates to the coroutine one instead. The auth ID is cached in encrypted shared preferences
 * under "AUTH_ID" after its first fetch from IdentityApiService, and every failure is built by
 * createAppShellError.
 */
package com.brivador.android.modules.intuit.appShell

import android.content.Context
import com.intuit.identity.IdentityAuthorizationState
import com.intuit.uxfabric.authentication.interfaces.Enum.AuthorizationState
import com.intuit.uxfabric.authentication.interfaces.IAuthenticationDelegate
import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError
import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletion
import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletionCallback
import com.intuit.uxfabric.utils.AppShellErrorCodes
import com.intuit.workforcecommons.identity.data.remote.IdentityApiService
import com.intuit.workforcecommons.util.QBTEncryptedSharedPreferences
import com.brivador.android.modules.auth.AuthClient
import com.brivador.android.utils.TLog
import java.net.URL
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class QBTAuthenticationDelegate : IAuthenticationDelegate {
    @Deprecated("Use the new getAuthHeadersWithCoroutine() method instead", ReplaceWith("getAuthHeadersWithCoroutine()"))
    override fun getAuthHeaders(callback: ICompletionCallback<Map<String, String>>) {
        // Each call builds a new, unowned scope, so the job is not cancelled with any caller and
        // the callback runs on an IO thread, not Main.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val authHeaders = AuthClient.identityClient.getCurrentUser()?.getAuthorizationHeaders()

                // A missing current user and missing headers both end in the same "null auth
                // header" failure.
                authHeaders?.let { callback.onSuccess(it) } ?: callback.onFailure(createAppShellError("null auth header"))

            } catch (e: Exception) {
                TLog.error("Tried to get auth headers but was signed out: $e")
                // Any exception, whatever its cause, is reported as a not-signed-in failure.
                callback.onFailure(createAppShellError("Authorization State is not SIGNED_IN"))
            }

        }
    }

    @Deprecated("Use the new getAuthStateAndHeadersWithCoroutine() method instead", ReplaceWith("getAuthStateAndHeadersWithCoroutine()"))
    override fun getAuthHeaderSync(): Map<String, String> {
        try {
            // runBlocking holds the calling thread until the headers are read; a missing user
            // yields an empty map rather than an error.
            return runBlocking {
                AuthClient.identityClient.getCurrentUser()?.getAuthorizationHeaders() ?: emptyMap()
            }
        } catch (e: Exception) {
            // Only exceptions thrown while reading headers reach here, and they are rethrown
            // wrapped, so callers of this sync path must handle RuntimeException.
            throw RuntimeException("Unable to get authorization headers", e)
        }
    }

    /**
     * Logs the message through TLog.error on every use and always tags it UnAuthorizedError, so
     * callers cannot tell a network fault from a signed-out user by the code alone.
     */
    fun createAppShellError(message: String): AppShellError {
        TLog.error(message)
        return AppShellError(
                "SampleAuthenticationDelegate",
                AppShellErrorCodes.AppShellErrorCode.UnAuthorizedError.value,
                message
        )
    }

    override fun getAuthId(context: Context, callback: ICompletionCallback<String>) {
        // Checked first so no cache read or network request happens for a signed-out user.
        if (!AuthClient.isUserSignedIn()) {
            return callback.onFailure(createAppShellError("getAuthId called when not signed in."))
        }

        // A cached ID counts only when non-empty; null or "" falls through to the remote fetch.
        getAuthId()?.let {
            if (it.isNotEmpty()) {
                callback.onSuccess(it)
                return
            }
        }
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val accountResponse = IdentityApiService.getAccountDetails()
                // Saved before answering so the next call returns from the cache without a network
                // request.
                saveAuthId(accountResponse.userId)
                // Unlike the header and state methods, both outcomes of this fetch are delivered
                // on the main thread.
                withContext(Dispatchers.Main) {
                    callback.onSuccess(accountResponse.userId)
                }
            } catch (e: Exception) {
                // The exception message is embedded in the error text; the exception itself is not
                // passed on.
                withContext(Dispatchers.Main) {
                    callback.onFailure(
                        createAppShellError(
                            "Received a failure from accountsApi.get() - message: ${e.message}"
                        )
                    )
                }
            }
        }
    }

    private fun getAuthId(): String? {
        return QBTEncryptedSharedPreferences.get().getString("AUTH_ID", null)
    }

    private fun saveAuthId(authId: String?) {
        QBTEncryptedSharedPreferences.edit().putString("AUTH_ID", authId).apply()
    }

    /**
     * Every path of getAuthId calls exactly one of onSuccess or onFailure, so the continuation
     * resumes once.
     */
    override suspend fun getAuthIdWithCoroutine(context: Context) =
        suspendCoroutine<ICompletion<String>> { cont ->
            getAuthId(
                context,
                object : ICompletionCallback<String> {
                    override fun onFailure(error: AppShellError) {
                        cont.resume(ICompletion.Failure(error))
                    }

                    override fun onSuccess(userId: String) {
                        cont.resume(ICompletion.Success(userId))
                    }
                },
            )
        }

    @Deprecated("Use the new getAuthStateAndHeadersWithCoroutine() method instead", ReplaceWith("getAuthStateAndHeadersWithCoroutine()"))
    override fun getAuthStateAndHeaders(callback: ICompletionCallback<Pair<AuthorizationState, Map<String, String>>>) {
        CoroutineScope(Dispatchers.IO).launch {

            try {
                val authState = AuthClient.identityClient.getCurrentUser()?.authorizationState
                // SignedIn maps to SIGNED_IN and SigningIn maps to APPLICATION_LOCKED; any other
                // state, including no current user (null), fails.
                if (authState == IdentityAuthorizationState.SignedIn) {
                    // getCurrentUser is read again here rather than reused, and a missing user
                    // yields an empty header map.
                    val payloadMap = AuthClient.identityClient.getCurrentUser()?.getAuthorizationHeaders() ?: emptyMap()
                    callback.onSuccess(Pair(AuthorizationState.SIGNED_IN, payloadMap))
                } else if (authState == IdentityAuthorizationState.SigningIn) {
                    val payloadMap = AuthClient.identityClient.getCurrentUser()?.getAuthorizationHeaders() ?: emptyMap()
                    // Succeeds even though the user is still signing in, so the header map may be
                    // empty.
                    callback.onSuccess(Pair(AuthorizationState.APPLICATION_LOCKED, payloadMap))
                } else {
                    TLog.info("Authorization State is not SIGNED_IN")
                    callback.onFailure(createAppShellError("Authorization State is not SIGNED_IN"))
                }
            } catch (e: Exception) {
                callback.onFailure(createAppShellError("Unknown error calling 'getAuthStateAndHeaders': $e"))
            }
        }
    }

    override suspend fun getAuthHeadersWithCoroutine() =
        withContext(Dispatchers.IO) {
            // The real work still runs in the separate scope started by getAuthHeaders; this only
            // suspends until its callback fires.
            suspendCoroutine<ICompletion<Map<String, String>>> { continuation ->
                getAuthHeaders(object : ICompletionCallback<Map<String, String>> {
                    override fun onSuccess(authHeaders: Map<String, String>) {
                        continuation.resume(ICompletion.Success(authHeaders))
                    }

                    override fun onFailure(error: AppShellError) {
                        continuation.resume(ICompletion.Failure(error))
                    }
                })
            }
        }

    /**
     * Get the current user pseudonym
     */
    override fun getUserIdPseudonym(): String {
        // This blocks the caller and returns an empty string when no user is signed in.
        return runBlocking {
            // Blocks the calling thread until the identity client answers.
            AuthClient.identityClient.getCurrentUser()?.userIdPseudonym.orEmpty()
        }
    }

    override suspend fun getAuthStateAndHeadersWithCoroutine() =
        withContext(Dispatchers.IO) {
            // Wraps the callback API of getAuthStateAndHeaders; SIGNED_IN and APPLICATION_LOCKED
            // both arrive as Success.
            suspendCoroutine<ICompletion<Pair<AuthorizationState, Map<String, String>>>> { continuation ->
                getAuthStateAndHeaders(object : ICompletionCallback<Pair<AuthorizationState, Map<String, String>>> {
                    override fun onSuccess(authStateAndHeaders: Pair<AuthorizationState, Map<String, String>>?) {
                        authStateAndHeaders?.let { continuation.resume(ICompletion.Success(it)) }
                    }

                    override fun onFailure(error: AppShellError?) {
                        error?.let { continuation.resume(ICompletion.Failure(it)) }
                    }
                })
            }
        }

    @Deprecated("Use retrieveWebSessionHydrationUrlWithCoroutine() instead", ReplaceWith("retrieveWebSessionHydrationUrlWithCoroutine(targetUrl, realmId)"))
    override fun retrieveWebSessionHydrationUrlAsync(targetUrl: String, realmId: String, callback: ICompletionCallback<URL>) {
        CoroutineScope(Dispatchers.IO).launch {
            // The result is forwarded on the IO thread, so callers must switch threads themselves
            // before touching UI.
            val hydrationRes = retrieveWebSessionHydrationUrlWithCoroutine(targetUrl, realmId)
            when (hydrationRes){
                is ICompletion.Success -> callback.onSuccess(hydrationRes.data)
                is ICompletion.Failure -> callback.onFailure(hydrationRes.error)
            }
        }
    }

    override suspend fun retrieveWebSessionHydrationUrlWithCoroutine(targetUrl: String, realmId: String) = withContext(Dispatchers.IO){

        try {
            // With no current user the result is null and the URL constructor throws, so that case
            // ends in the Failure branch below.
            val result: String? = AuthClient.identityClient.getCurrentUser()?.getWebSessionHydrationUrl(targetUrl, realmId)

            ICompletion.Success(URL(result))
        } catch (e: Exception) {
            // Malformed URLs and identity client errors alike become an unauthorized AppShellError
            // carrying the exception text.
            ICompletion.Failure(createAppShellError("Error in IUS Hydration: $e"))
        }
    }
}
