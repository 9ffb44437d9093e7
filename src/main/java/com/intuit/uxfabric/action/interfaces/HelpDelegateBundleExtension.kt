package com.intuit.uxfabric.action.interfaces

import android.os.Bundle
import com.intuit.uxfabric.shared.interfaces.sandbox.DelegateBinderWrapper

/**
 * Put and get must use this same key.
 */
private const val CUSTOM_HELP_DELEGATE = "custom_help_delegate"

/**
 * Sets the help interface on the bundle.
 *
 * @param helpDelegate is the instance that implements the help interface
 */
fun Bundle.putHelpDelegate(helpDelegate: IHelpDelegate) {
    val binder = DelegateBinderWrapper(helpDelegate)
    putBinder(CUSTOM_HELP_DELEGATE, binder)
}

/**
 * Gets the help interface from the bundle.
 */
fun Bundle.getHelpDelegate(): IHelpDelegate? {
    // Null when the key is missing, holds another binder type, or wraps something other than an
    // IHelpDelegate.
    return (getBinder(CUSTOM_HELP_DELEGATE) as? DelegateBinderWrapper)?.data as? IHelpDelegate
}
