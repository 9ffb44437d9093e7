package com.intuit.uxfabric.context.interfaces

import android.os.Bundle

import com.intuit.uxfabric.shared.interfaces.sandbox.DelegateBinderWrapper
import com.intuit.uxfabric.shared.interfaces.sandbox.IDelegate

private const val CUSTOM_CONTEXT_DELEGATE: String = "custom_context_delegate"

/**
 * Extension to add a custom IContextDelegate to a Bundle
 * @param contextDelegate is the custom IContextDelegate implementation to be added to the bundle
 */
fun Bundle.putContextDelegate(contextDelegate: IContextDelegate) {
  // The cast throws ClassCastException unless the delegate also implements IDelegate.
  putBinder(
    CUSTOM_CONTEXT_DELEGATE,
    DelegateBinderWrapper(contextDelegate as IDelegate)
  )
}

/**
 * Extension to get a custom IContextDelegate from a Bundle
 */
fun Bundle.getContextDelegate(): IContextDelegate? {
  // Null when the key is missing, holds another binder, or wraps something other than an
  // IContextDelegate.
  return (getBinder(CUSTOM_CONTEXT_DELEGATE) as? DelegateBinderWrapper)?.data as? IContextDelegate
}
