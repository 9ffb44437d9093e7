package com.intuit.spc.authorization.handshake.internal.security

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A mutable snapshot of the stored values. Properties of subclasses are declared as delegates
 * keyed by their stored name; setting a value marks the transaction as modified.
 */
open class DataStoreTransaction(data: Map<String, Any?>) {

    internal val values: HashMap<String, Any> = HashMap<String, Any>().apply {
        data.forEach { (key, value) -> if (value != null) put(key, value) }
    }

    internal var isModified = false
        private set

    private fun set(key: String, value: Any?) {
        if (value == null) {
            if (values.remove(key) != null) isModified = true
        } else if (values.put(key, value) != value) {
            isModified = true
        }
    }

    /** Deletes every stored value. */
    fun deleteAll() {
        values.keys.toList().forEach { set(it, null) }
    }

    /** A value that is absent (null) until set; setting null deletes it. */
    inner class DeletableField<V>(private val key: String) : ReadWriteProperty<Any?, V?> {
        @Suppress("UNCHECKED_CAST")
        override fun getValue(thisRef: Any?, property: KProperty<*>): V? = values[key] as V?
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: V?) = set(key, value)
    }

    /** A value read as [default] while absent. */
    inner class Field<V : Any>(private val key: String, private val default: V) : ReadWriteProperty<Any?, V> {
        @Suppress("UNCHECKED_CAST")
        override fun getValue(thisRef: Any?, property: KProperty<*>): V = values[key] as V? ?: default
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: V) = set(key, value)
    }

    /** A value kept under the key of an earlier version of the store. */
    inner class LegacyProperty<V>(private val key: String) : ReadWriteProperty<Any?, V?> {
        @Suppress("UNCHECKED_CAST")
        override fun getValue(thisRef: Any?, property: KProperty<*>): V? = values[LEGACY_PREFIX + key] as V?
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: V?) = set(LEGACY_PREFIX + key, value)
    }

    private companion object {
        const val LEGACY_PREFIX = "legacy."
    }
}
