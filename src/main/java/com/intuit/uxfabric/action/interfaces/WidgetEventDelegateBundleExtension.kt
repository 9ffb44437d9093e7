package com.intuit.uxfabric.action.interfaces

import android.os.Bundle
import com.intuit.uxfabric.shared.interfaces.sandbox.DelegateBinderWrapper

/**
 * Put and get must use this same key.
 */
private const val CUSTOM_WIDGETEVENT_DELEGATE = "custom_widgetevent_delegate"

/**
 * Sets the widget event interface on the bundle.
 *
 * @param widgetEventDelegate is the instance that implements the widget event interface
 */
fun Bundle.putWidgetEventDelegate(widgetEventDelegate: IWidgetEventDelegate) {
    // putBinder only takes a binder, so the delegate is carried inside the wrapper.
    val binder = DelegateBinderWrapper(widgetEventDelegate)
    putBinder(CUSTOM_WIDGETEVENT_DELEGATE, binder)
}

/**
 * Gets the widget event interface from the bundle.
 */
fun Bundle.getWidgetEventDelegate(): IWidgetEventDelegate? {
    // Null when the key is missing, holds another binder type, or wraps something other than an
    // IWidgetEventDelegate.
    return (getBinder(CUSTOM_WIDGETEVENT_DELEGATE) as? DelegateBinderWrapper)?.data as? IWidgetEventDelegate
}
