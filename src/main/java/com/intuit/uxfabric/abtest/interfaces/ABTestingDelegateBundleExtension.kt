/*
 * Stores an A/B testing delegate in a Bundle under one private key, wrapped in
 * DelegateBinderWrapper, and reads it back from that key.
 */
package com.intuit.uxfabric.abtest.interfaces

import android.os.Bundle

import com.intuit.uxfabric.shared.interfaces.sandbox.DelegateBinderWrapper

private const val CUSTOM_ABTEST_DELEGATE = "custom_abtest_delegate"

fun <T> Bundle.putABTestingDelegate(abTestingDelegate: IABTestingDelegate<T>) {
    putBinder(CUSTOM_ABTEST_DELEGATE, DelegateBinderWrapper(abTestingDelegate))
}

fun <T> Bundle.getABTestingDelegate(): IABTestingDelegate<T>? {
    val binder = this.getBinder(CUSTOM_ABTEST_DELEGATE)
    // A missing key or a different binder type gives null here.
    val customABTestDelegateWrapper = (binder as? DelegateBinderWrapper)
    return customABTestDelegateWrapper?.data as? IABTestingDelegate<T>
}
