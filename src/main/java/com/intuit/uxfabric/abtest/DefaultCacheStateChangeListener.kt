/*
 * Logs the experiment client's cache lifecycle events through an optional logging delegate and
 * keeps an online flag for the client. Successful initialization sets the flag true and a failed
 * refresh sets it false. Every read and write of the flag is synchronized on the object, so
 * threads see a consistent value. With no delegate set, the events still update the flag but log
 * nothing.
 */
package com.intuit.uxfabric.abtest

import com.intuit.identity.exptplatform.sdk.client.CacheStateChangeListener
import com.intuit.uxfabric.logging.interfaces.ILoggingDelegate
import com.intuit.uxfabric.logging.interfaces.LogLevelType

import java.io.Serializable

object DefaultCacheStateChangeListener : CacheStateChangeListener, Serializable {

    const val TAG = "DefaultCacheStateChangeListener"
    var loggingDelegate: ILoggingDelegate? = null
        set(value) {
            field = value
        }

    /**
     * Starts false, so isClientOnline reports offline until onCacheInitialize runs or
     * setClientOnline(true) is called.
     */
    private var clientOnline: Boolean = false

    override fun onCacheInitializationFailure(exception: Exception?) {
        loggingDelegate?.let { delegate ->
            delegate.log(LogLevelType.error, "$TAG:Initialization of caches failed! Error:${exception?.message}", mapOf())
        }
    }

    /**
     * A successful refresh leaves the flag unchanged; only initialization or setClientOnline can
     * set it back to true.
     */
    override fun onCacheRefresh() {
        loggingDelegate?.let { delegate ->
            delegate.log(LogLevelType.info, "Refresh of caches succeeded!", mapOf())
        }
    }

    override fun onCacheRefreshFailure(exception: Exception?) {
        synchronized(this) { clientOnline = false }
        loggingDelegate?.let { delegate ->
            delegate.log(LogLevelType.error, "Refresh of caches failed! Error:${exception?.message}", mapOf())
        }
    }

    override fun onCacheInitialize() {
        synchronized(this) { clientOnline = true }
        loggingDelegate?.let { delegate ->
            delegate.log(LogLevelType.info, "Initialization of caches succeeded!", mapOf())
        }
    }

    fun isClientOnline(): Boolean = synchronized(this) { clientOnline }

    fun setClientOnline(isOnline: Boolean) {
        synchronized(this) { clientOnline = isOnline }
    }
}
