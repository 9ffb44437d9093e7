package com.intuit.uxfabric.shared.interfaces.sandbox

import android.os.Binder

/**
 * Wrapper to store an [IDelegate] inside of a [Binder].
 *
 * @property data The [IDelegate] to be stored in the [DelegateBinderWrapper]
 */
data class DelegateBinderWrapper(val data: IDelegate) : Binder()
