package com.intuit.uxfabric.action.interfaces

import android.os.Bundle
import com.intuit.uxfabric.shared.interfaces.sandbox.DelegateBinderWrapper

/**
 * Put and get must use this same key.
 */
private const val CUSTOM_ACTION_DELEGATE = "custom_action_delegate"

/**
 * Sets the action interface on the bundle.
 *
 * @param actionDelegate is the instance that implements the action interface
 */
fun Bundle.putActionDelegate(actionDelegate: IActionDelegate) {
    val binder = DelegateBinderWrapper(actionDelegate)
    putBinder(CUSTOM_ACTION_DELEGATE, binder)
}

/**
 * Gets the action interface from the bundle.
 */
fun Bundle.getActionDelegate(): IActionDelegate? {
    // Null when the key is missing, holds another binder type, or wraps something other than an
    // IActionDelegate.
    return (getBinder(CUSTOM_ACTION_DELEGATE) as? DelegateBinderWrapper)?.data as? IActionDelegate
}
