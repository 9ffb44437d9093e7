package com.brivador.android.utils

import java.util.concurrent.atomic.AtomicReference
import kotlin.reflect.KProperty

/**
 * A lazy delegate that is resetable so that it causes recalculation on next attempt to get the value
 */
class ResetableDelegate<T>(private val initializer: () -> T) {
    /**
     * reset swaps in a fresh Lazy; a read already holding the old one may still return the old
     * value.
     */
    private val lazyRef = AtomicReference(lazy(initializer))
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return lazyRef.get().value
    }
    fun reset() {
        lazyRef.set(lazy(initializer))
    }
}
