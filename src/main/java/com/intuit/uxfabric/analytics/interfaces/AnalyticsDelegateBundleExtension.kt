package com.intuit.uxfabric.analytics.interfaces

import android.os.Bundle

import com.intuit.uxfabric.shared.interfaces.sandbox.DelegateBinderWrapper

/**
 * Allows the ability to set an [IAnalyticsDelegate] type, [analyticsDelegate], directly on a [Bundle].
 */
fun Bundle.putAnalyticsDelegate(analyticsDelegate: IAnalyticsDelegate) {
    // The delegate is stored wrapped in DelegateBinderWrapper, and getAnalyticsDelegate unwraps it
    // under the same key.
    putBinder(CUSTOM_ANALYTICS_DELEGATE, DelegateBinderWrapper(analyticsDelegate))
}

/**
 * Returns the [IAnalyticsDelegate] type (if any) that is set on the [Bundle].
 */
fun Bundle.getAnalyticsDelegate(): IAnalyticsDelegate? {
    // Returns null if the key is absent, holds some other binder, or wraps data that is not an
    // IAnalyticsDelegate.
    return (getBinder(CUSTOM_ANALYTICS_DELEGATE) as? DelegateBinderWrapper)?.data as? IAnalyticsDelegate
}

private const val CUSTOM_ANALYTICS_DELEGATE = "custom_analytics_delegate"
