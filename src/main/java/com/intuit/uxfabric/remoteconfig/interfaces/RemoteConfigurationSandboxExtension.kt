/*
 * Wrappers that register and look up the remote-config delegate in an ISandbox under the
 * IRemoteConfigurationDelegate interface class, so lookups match registrations by that interface
 * rather than by the implementing class.
 */
package com.intuit.uxfabric.remoteconfig.interfaces

import android.util.Log
import com.intuit.uxfabric.shared.interfaces.sandbox.ISandbox

private const val TAG = "IRemoteConfigurationDelegate"

/**
 * Extensions for DRY convenience with setting `IRemoteConfigurationDelegate` to ISandbox
 */
fun ISandbox.setRemoteConfigurationDelegate(delegate: IRemoteConfigurationDelegate?) {
    // A null delegate is only logged; nothing is registered or removed.
    delegate?.let { registerDelegate(IRemoteConfigurationDelegate::class.java, it) }
        ?: Log.d(TAG, "the passed delegate is null for setting remoteConfigurationDelegate")
}

fun ISandbox.getRemoteConfigurationDelegate(): IRemoteConfigurationDelegate? {
    return try {
        getDelegate(IRemoteConfigurationDelegate::class.java)
    } catch (e: ClassCastException) {
        Log.e("ISandbox", "Failed to cast delegate to IRemoteConfigurationDelegate")
        null
    }
}
