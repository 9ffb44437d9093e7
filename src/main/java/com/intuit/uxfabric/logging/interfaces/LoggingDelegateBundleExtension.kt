/*
 * Puts a logging delegate into a Bundle, wrapped in a DelegateBinderWrapper under a fixed key, and
 * reads it back. Reading gives null when the key is missing or holds another type.
 */
package com.intuit.uxfabric.logging.interfaces

import android.os.Bundle
import com.intuit.uxfabric.shared.interfaces.sandbox.DelegateBinderWrapper

private const val CUSTOM_LOGGING_DELEGATE = "custom_logging_delegate"

fun Bundle.putLoggingDelegate(loggingDelegate: ILoggingDelegate) {
    val delegateWrapper = DelegateBinderWrapper(loggingDelegate)
    this.putBinder(CUSTOM_LOGGING_DELEGATE, delegateWrapper)
}

fun Bundle.getLoggingDelegate(): ILoggingDelegate? {
    val binder = this.getBinder(CUSTOM_LOGGING_DELEGATE) as? DelegateBinderWrapper
    val delegate = binder?.data
    return delegate as? ILoggingDelegate
}
