package com.intuit.uxfabric.action.interfaces

import android.os.Bundle
import com.intuit.uxfabric.shared.interfaces.sandbox.DelegateBinderWrapper

/**
 * Put and get must use this same key.
 */
private const val CUSTOM_APPDATA_DELEGATE = "custom_appdata_delegate"

/**
 * Sets the AppData interface on the bundle.
 *
 * @param appDataDelegate is the instance that implements the AppData interface
 */
fun Bundle.putAppDataDelegate(appDataDelegate: IAppDataDelegate) {
    val binder = DelegateBinderWrapper(appDataDelegate)
    putBinder(CUSTOM_APPDATA_DELEGATE, binder)
}

/**
 * Gets the AppData interface from the bundle.
 */
fun Bundle.getAppDataDelegate(): IAppDataDelegate? {
    // Null when the key is missing, holds another binder type, or wraps something other than an
    // IAppDataDelegate.
    return (getBinder(CUSTOM_APPDATA_DELEGATE) as? DelegateBinderWrapper)?.data as? IAppDataDelegate
}
