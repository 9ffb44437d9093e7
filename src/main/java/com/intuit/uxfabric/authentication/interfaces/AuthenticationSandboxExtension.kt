package com.intuit.uxfabric.authentication.interfaces

import android.util.Log
import com.intuit.uxfabric.shared.interfaces.sandbox.ISandbox

private const val TAG = "IAuthenticationDelegate"

/**
 * Custom Authentication delegate of the Sandbox
 *
 * @receiver Reference to the Sandbox instance
 */
var ISandbox.authenticationDelegate: IAuthenticationDelegate?
    /**
     * Adds a Custom Authentication delegate to the Sandbox
     */
    set(delegate) {
        // A null delegate skips registration entirely and goes straight to the debug log.
        val existingAuthenticationDelegate = delegate
            ?.let { registerDelegate(IAuthenticationDelegate::class.java, it) as IAuthenticationDelegate? }

        // Returns without logging only when registerDelegate gives back a non-null delegate.
        if (existingAuthenticationDelegate != null) {
            return
        }

        Log.d(TAG, "the passed delegate is null for setting authentication delegate")
    }
    /**
     * Returns a Custom Authentication delegate from the Sandbox
     */
    get() {
        // A ClassCastException from getDelegate is logged and turned into null, so the getter
        // returns null instead of throwing it.
        val authenticationDelegate = try {
            getDelegate(IAuthenticationDelegate::class.java)
        } catch (error: ClassCastException) {
            Log.e("ISandbox", "Failed to cast delegate to IAuthenticationDelegate")
            null
        }

        return authenticationDelegate as IAuthenticationDelegate?
    }
