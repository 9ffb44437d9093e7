/*
 * Adds a localPubSubDelegate property to ISandbox that reads and writes the delegate registered
 * under the ILocalPubSubDelegate class key.
 */
package com.intuit.uxfabric.localpubsub.interfaces

import android.util.Log
import com.intuit.uxfabric.shared.interfaces.sandbox.ISandbox

private const val TAG = "ILocalPubSubDelegate"

var ISandbox.localPubSubDelegate: ILocalPubSubDelegate?
    get() {
        // A registered object of the wrong type yields null instead of an exception.
        return try {
            getDelegate(ILocalPubSubDelegate::class.java) as ILocalPubSubDelegate?
        } catch (e: ClassCastException) {
            Log.e("ISandbox", "Failed to cast delegate to ILocalPubSubDelegate")
            null
        }
    }
    set(delegate) {
        // Assigning null only logs and leaves the registry untouched.
        delegate?.let { registerDelegate(ILocalPubSubDelegate::class.java, it) } ?: run {
            Log.d(TAG, "the passed delegate is null for setting LocalPubSubDelegate")
        }
    }
