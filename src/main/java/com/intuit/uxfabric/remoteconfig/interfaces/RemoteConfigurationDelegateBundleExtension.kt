package com.intuit.uxfabric.remoteconfig.interfaces

import android.os.Bundle
import com.intuit.uxfabric.shared.interfaces.sandbox.DelegateBinderWrapper

/**
 * Extensions for storing [IRemoteConfigurationDelegate] object inside a [Bundle] object.
 */
private const val CUSTOM_REMOTECONFIG_DELEGATE = "custom_remoteconfig_delegate"

/**
 * Store [IRemoteConfigurationDelegate] inside of a [Bundle]
 *
 * @receiver The target [Bundle] where the [IRemoteConfigurationDelegate] will be associated
 * @param remoteConfigurationDelegate the [IRemoteConfigurationDelegate] to be stored in the [Bundle]
 */
fun Bundle.putRemoteConfigurationDelegate(remoteConfigurationDelegate: IRemoteConfigurationDelegate) {
    // Wrapping the delegate in a Binder lets the Bundle hold the object itself. The key is fixed,
    // so a second put replaces the first.
    putBinder(
        CUSTOM_REMOTECONFIG_DELEGATE,
        DelegateBinderWrapper(remoteConfigurationDelegate),
    )
}

/**
 * Retrieve [IRemoteConfigurationDelegate] from a [Bundle]
 *
 * @return Nullable [IRemoteConfigurationDelegate] instance if found, null otherwise
 * @receiver The target [Bundle] to obtain the [IRemoteConfigurationDelegate] from
 */
fun Bundle.getRemoteConfigurationDelegate(): IRemoteConfigurationDelegate? {
    // Returns null when the key is absent, holds another binder type, or wraps a delegate of
    // another interface. The as? casts keep all three from throwing.
    return (getBinder(CUSTOM_REMOTECONFIG_DELEGATE) as? DelegateBinderWrapper)?.data as? IRemoteConfigurationDelegate
}
