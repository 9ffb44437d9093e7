/*
 * Registers and fetches the A/B testing and feature flag delegates on an ISandbox, keyed by their
 * interface class. When a delegate is missing or of the wrong type, it logs instead of throwing.
 */
package com.intuit.uxfabric.abtest.interfaces

import android.util.Log

import com.intuit.uxfabric.abtest.interfaces.abtestdelegate.AssignmentResult
import com.intuit.uxfabric.shared.interfaces.sandbox.ISandbox

private const val TAG = "IABTestingDelegate"

fun ISandbox.setAbTestingDelegate(delegate: IABTestingDelegate<AssignmentResult>?) {
    if (delegate != null) {
        (registerDelegate(IABTestingDelegate::class.java, delegate) as IABTestingDelegate<AssignmentResult>?)?.run {
            return
        }
    }
    Log.d(TAG, "the passed delegate is null for setting IABTestingDelegate")
}

fun ISandbox.setFeatureFlagDelegate(delegate: IFeatureFlagDelegate?) {
    if (delegate != null) {
        (registerDelegate(IFeatureFlagDelegate::class.java, delegate) as IFeatureFlagDelegate?)?.run {
            return
        }
    }
    Log.d(TAG, "the passed delegate is null for setting IFeatureFlagDelegate")
}

fun ISandbox.getAbTestingDelegate(): IABTestingDelegate<AssignmentResult>? {
    // A ClassCastException from getDelegate is logged and becomes null, while the outer cast sits
    // outside the try.
    return try {
        getDelegate(IABTestingDelegate::class.java)
    } catch (e: ClassCastException) {
        Log.e("ISandbox", "Failed to cast delegate to IABTestingDelegate")
        null
    } as IABTestingDelegate<AssignmentResult>?
}

fun ISandbox.getFeatureFlagDelegate(): IFeatureFlagDelegate? {
    return try {
        getDelegate(IFeatureFlagDelegate::class.java)
    } catch (e: ClassCastException) {
        Log.e("ISandbox", "Failed to cast delegate to IFeatureFlagDelegate")
        null
    } as IFeatureFlagDelegate?
}
