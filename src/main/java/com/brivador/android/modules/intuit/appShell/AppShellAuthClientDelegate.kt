/*
 * Supplies authorization headers to the app shell by asking AuthClient's client-credentials
 * provider, through both a callback method and a suspend method. Both paths take the same
 * per-instance Mutex first, so header fetches through one delegate run one at a time, and both
 * release it whether the fetch succeeds or throws. The callback path launches on the IO dispatcher
 * and reports onFailure(null) on error, while the suspend path returns an ICompletion whose
 * Failure carries the exception message.
 */
package com.brivador.android.modules.intuit.appShell

import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError
import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletion
import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletionCallback
import com.intuit.uxfabric.shellauthclient.interfaces.IShellAuthClientDelegate
import com.intuit.uxfabric.utils.AppShellErrorCodes
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.modules.auth.AuthClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

class AppShellAuthClientDelegate : IShellAuthClientDelegate {

    private val lock = Mutex()

    /**
     * Unlocks only while the mutex is held, so the catch paths can call it whether or not the lock
     * was taken before the exception.
     */
    private fun Mutex.safeUnlock() {
        if (this.isLocked) {
            this.unlock()
        }
    }

    @Deprecated(message = "Use the new getApplicationHeadersWithCoroutine() method instead", replaceWith = ReplaceWith("getApplicationHeadersWithCoroutine()"))
    override fun getApplicationAuthHeaders(callback: ICompletionCallback<Map<String, String>>) {
        CoroutineScope(Dispatchers.IO).launch {
            val headers = try {
                // tryLock succeeds at once when the mutex is free; otherwise a debug line is
                // logged and lock() suspends until the holder releases it.
                if (!lock.tryLock()) {
                    WLog.debug("Attempting to get AppShell authorization headers, but a lock is already acquired. Waiting for the previous lock to end...")
                    lock.lock()
                }
                val headers =
                    AuthClient.identityClient.clientCredentialsProvider.getAuthorizationHeaders()
                lock.safeUnlock()
                headers
            } catch (e: Exception) {
                WLog.error("ShellILNotify failed to initialize")
                lock.safeUnlock()
                callback.onFailure(null)
                return@launch
            }
            // Called outside the try, so an exception thrown by the callback itself does not lead
            // to onFailure.
            callback.onSuccess(headers)
        }
    }


    override suspend fun getApplicationHeadersWithCoroutine(): ICompletion<Map<String, String>> {
        try {
            if (!lock.tryLock()) {
                WLog.debug("Attempting to get AppShell authorization headers, but a lock is already acquired. Waiting for the previous lock to end...")
                lock.lock()
            }
            val headers = AuthClient.identityClient.clientCredentialsProvider.getAuthorizationHeaders()
            lock.safeUnlock()
            return ICompletion.Success(headers)
        } catch (e: Exception) {
            WLog.error("ShellILNotify failed to initialize")
            lock.safeUnlock()
            return ICompletion.Failure(AppShellError(
                "com.intuit.appshell",
                AppShellErrorCodes.AppShellErrorCode.MissingDelegate.value,
                e.message ?: "ShellILNotify failed to initialize"
            ))
        }
    }
}
