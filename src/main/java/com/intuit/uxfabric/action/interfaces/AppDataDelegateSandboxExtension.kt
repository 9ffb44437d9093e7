package com.intuit.uxfabric.action.interfaces

import android.util.Log
import com.intuit.uxfabric.shared.interfaces.sandbox.ISandbox

private const val TAG = "IAppDataDelegate"

/**
 * The AppData delegate on ISandbox.
 * Setting it registers a concrete implementation of an IAppDataDelegate,
 * getting it returns the registered one.
 *
 * @see ISandbox.registerDelegate
 * @see ISandbox.getDelegate
 */
var ISandbox.appDataDelegate: IAppDataDelegate?
    get() {
        // A registered object of the wrong type surfaces as ClassCastException, which is logged
        // and read as null instead of thrown.
        return try {
            getDelegate(IAppDataDelegate::class.java)
        } catch (e: ClassCastException) {
            Log.e("ISandbox", "Failed to cast delegate to IAppDataDelegate")
            null
        }
    }
    set(delegate) {
        if (delegate != null) {
            val registeredDelegate = registerDelegate(IAppDataDelegate::class.java, delegate)
            if (registeredDelegate != null) {
                return
            }
        }

        // Reached for a null delegate and when registerDelegate returns null; assigning null
        // leaves any existing registration untouched.
        Log.d(TAG, "the passed delegate is null for setting AppData delegate")
    }
