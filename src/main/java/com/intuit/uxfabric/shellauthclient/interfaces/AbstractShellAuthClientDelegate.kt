/*
 * Gives concrete shell auth delegates one base that joins BaseDelegate, typed with this class
 * itself, to IShellAuthClientDelegate. Both header methods stay abstract, so a subclass must
 * implement the deprecated callback form as well as the suspending one.
 */
package com.intuit.uxfabric.shellauthclient.interfaces

import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletion
import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletionCallback
import com.intuit.uxfabric.shared.interfaces.sandbox.BaseDelegate

abstract class AbstractShellAuthClientDelegate() : BaseDelegate<AbstractShellAuthClientDelegate>(), IShellAuthClientDelegate
{
    @Deprecated(
        message = "Use the new getApplicationHeadersWithCoroutine() method instead",
        level = DeprecationLevel.WARNING,
        replaceWith = ReplaceWith("getApplicationHeadersWithCoroutine()")
    )
    abstract override fun getApplicationAuthHeaders(callback: ICompletionCallback<Map<String, String>>)

    abstract override suspend fun getApplicationHeadersWithCoroutine(): ICompletion<Map<String, String>>
}
