/*
 * Declares how the shell asks an app for application auth headers, either through a callback or
 * through a suspend call that returns an ICompletion wrapping a name-to-value map.
 */
package com.intuit.uxfabric.shellauthclient.interfaces

import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletion
import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletionCallback
import com.intuit.uxfabric.shared.interfaces.sandbox.IDelegate

interface IShellAuthClientDelegate : IDelegate {
    /**
     * WARNING level lets existing callers keep compiling, with only a warning.
     */
    @Deprecated(
        message = "Use the new getApplicationHeadersWithCoroutine() method instead",
        level = DeprecationLevel.WARNING,
        replaceWith = ReplaceWith("getApplicationHeadersWithCoroutine()")
    )
    fun getApplicationAuthHeaders(callback: ICompletionCallback<Map<String, String>>)

    suspend fun getApplicationHeadersWithCoroutine(): ICompletion<Map<String, String>>
}
