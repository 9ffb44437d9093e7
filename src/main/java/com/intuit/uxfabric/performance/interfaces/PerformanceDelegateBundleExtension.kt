/*
 * Puts a performance delegate into a Bundle, wrapped in a DelegateBinderWrapper under its own
 * fixed key, and reads it back. Reading gives null when the key is absent or holds another type.
 */
package com.intuit.uxfabric.performance.interfaces

import android.os.Bundle
import com.intuit.uxfabric.shared.interfaces.sandbox.DelegateBinderWrapper

private const val CUSTOM_PERFORMANCE_DELEGATE = "custom_performance_delegate"

fun Bundle.putPerformanceDelegate(performanceDelegate: IPerformanceDelegate) {
    val delegateWrapper = DelegateBinderWrapper(performanceDelegate)
    this.putBinder(CUSTOM_PERFORMANCE_DELEGATE, delegateWrapper)
}

fun Bundle.getPerformanceDelegate(): IPerformanceDelegate? {
    val binder = this.getBinder(CUSTOM_PERFORMANCE_DELEGATE) as? DelegateBinderWrapper
    val delegate = binder?.data
    return delegate as? IPerformanceDelegate
}
