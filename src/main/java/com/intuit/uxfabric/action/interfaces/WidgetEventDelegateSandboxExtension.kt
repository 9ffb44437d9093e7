package com.intuit.uxfabric.action.interfaces

import android.util.Log
import com.intuit.uxfabric.shared.interfaces.sandbox.ISandbox

private const val TAG = "IWidgetEventDelegate"

/**
 * The widget event delegate on ISandbox.
 * Setting it registers a concrete implementation of an IWidgetEventDelegate,
 * getting it returns the registered one.
 *
 * @see ISandbox.registerDelegate
 * @see ISandbox.getDelegate
 */
var ISandbox.widgetEventDelegate: IWidgetEventDelegate?
    get() {
        // A registered object of the wrong type surfaces as ClassCastException, which is logged
        // and read as null instead of thrown to the caller.
        return try {
            getDelegate(IWidgetEventDelegate::class.java)
        } catch (e: ClassCastException) {
            Log.e("ISandbox", "Failed to cast delegate to IWidgetEventDelegate")
            null
        }
    }
    set(delegate) {
        if (delegate != null) {
            val registeredDelegate = registerDelegate(IWidgetEventDelegate::class.java, delegate)
            if (registeredDelegate != null) {
                return
            }
        }

        // Reached for a null delegate and also when registerDelegate returns null; assigning null
        // leaves any existing registration untouched.
        Log.d(TAG, "the passed delegate is null for setting widget event delegate")
    }
