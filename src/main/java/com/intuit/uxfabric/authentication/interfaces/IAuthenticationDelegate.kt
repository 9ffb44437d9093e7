package com.intuit.uxfabric.authentication.interfaces

import android.content.Context
import com.intuit.identity.IdentityAuthorizationState
import com.intuit.uxfabric.authentication.interfaces.Enum.AuthorizationState
import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletion
import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletionCallback
import com.intuit.uxfabric.shared.interfaces.sandbox.IDelegate
import java.net.URL
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Interface class for AuthenticationDelegate to provide authentication header
 * and authentication-based data
 */
interface IAuthenticationDelegate: IDelegate {

    /**
     * Returns the default authentication headers.
     *
     * @param callback Completion callback.
     * Warning: Use the new getAuthHeadersWithCoroutine() method instead
     */
    @Deprecated("Use the new getAuthHeadersWithCoroutine() method instead",ReplaceWith("getAuthHeadersWithCoroutine()"), DeprecationLevel.WARNING)
    fun getAuthHeaders(callback: ICompletionCallback<Map<String, String>>)
    /**
     * Returns the default authentication headers.
     *
     * @return ICompletion of Map<String, String>
     */
    suspend fun getAuthHeadersWithCoroutine(): ICompletion<Map<String, String>>

    /**
     * Returns the default authentication headers.
     *
     * @return Map of String, String
     * Warning: Use the new getAuthStateAndHeadersWithCoroutine() method instead
     */
    @Deprecated("Use the new getAuthStateAndHeadersWithCoroutine() method instead",ReplaceWith("getAuthStateAndHeadersWithCoroutine()"), DeprecationLevel.WARNING)
    fun getAuthHeaderSync(): Map<String, String>

    /**
     * Returns the default Identity Authentication Headers.
     *
     * @param callback Authentication completion callback that returns Auth Headers from the Authentication Sub Appshell.
     * Warning: Use the new getAuthStateAndHeadersWithCoroutine() method instead
     */

    @Deprecated("Use the new getAuthStateAndHeadersWithCoroutine() method instead",ReplaceWith("getAuthStateAndHeadersWithCoroutine()"), DeprecationLevel.WARNING)
    fun getAuthStateAndHeaders(callback: ICompletionCallback<Pair<AuthorizationState, Map<String, String>>>)

    /**
     * Returns the authorization state together with the authentication headers.
     */
    suspend fun getAuthStateAndHeadersWithCoroutine(): ICompletion<Pair<AuthorizationState, Map<String, String>>>

    /**
     * Returns the UserIdPseudonym from the Authentication Sub Appshell.
     *
     */
    fun getUserIdPseudonym(): String

    /**
     * Returns the identity authorization state.
     */
    suspend fun getAuthState(): IdentityAuthorizationState = IdentityAuthorizationState.Unknown(Exception())

    /**
     * Returns the URL to hydrate web based login sessions
     * @param targetUrl
     * @param realmId
     * @param callback Completion callback that returns the hydration URL. Warning: Use the new retrieveWebSessionHydrationUrlWithCoroutine() method instead.
     */
    @Deprecated("Use retrieveWebSessionHydrationUrlWithCoroutine() instead",ReplaceWith("retrieveWebSessionHydrationUrlWithCoroutine(targetUrl, realmId)"), DeprecationLevel.WARNING)
    fun retrieveWebSessionHydrationUrlAsync(targetUrl: String, realmId: String, callback: ICompletionCallback<URL>)

    /**
     * Returns the URL to hydrate web based login sessions.
     */
    suspend fun retrieveWebSessionHydrationUrlWithCoroutine(targetUrl: String, realmId: String): ICompletion<URL>

    /**
     * Returns the auth id from the Authentication Sub Appshell.
     *
     * @param context The context that is passed for the platform specific operations.
     * @param callback Completion callback.
     */
    fun getAuthId(context: Context, callback: ICompletionCallback<String>)

    /**
     * Returns the auth id from the Identity Auth Call.
     *
     * @param context The context that is passed for the platform specific operations.
     * @return ICompletion of String
     */
    suspend fun getAuthIdWithCoroutine(context: Context): ICompletion<String>

    /**
     * Flow of identity authorization states; by default emits a single Unknown state.
     */
    fun getIdentityAuthorizationStateFlow(): Flow<IdentityAuthorizationState> {
        // The default emits a single Unknown state and then completes, so collectors get no later
        // state changes unless an implementation overrides this. The flow is cold, so every
        // collection builds a new Exception. This default matches the one in getAuthState.
        return flow { emit(IdentityAuthorizationState.Unknown(Exception())) }
    }
}
