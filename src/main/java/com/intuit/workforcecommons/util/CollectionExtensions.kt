/*
 * Map helpers that drop null entries, copy into a concurrent map, or produce a HashMap.
 */
package com.intuit.workforcecommons.util

import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps an entry only when both key and value are non-null, so {a=1, null=2, b=null} becomes
 * {a=1}.
 */
fun <K : Any, V : Any?> Map<out K?, V>.filterNotNull() =
    mapNotNull { (key, value) -> if (key != null && value != null) key to value else null }.toMap()

/**
 * Returns a new [ConcurrentHashMap] instance populated with a copy of this [Map].
 */
fun <K, V> Map<out K, V>.toConcurrentHashMap(): ConcurrentHashMap<K, V> = ConcurrentHashMap<K, V>(this)

/**
 * With duplicate keys the later pair wins before nulls are dropped.
 */
fun <K : Any, V> mapOfNotNull(vararg pair: Pair<K?, V>) = mapOf(*pair).filterNotNull()

/**
 * A receiver that is already a HashMap is returned as is, so writes to the result change it.
 */
fun <K : Any, V : Any> Map<K, V?>.toHashMap(): HashMap<K, V> {
    @Suppress("UNCHECKED_CAST")
    return when (this) {
        is HashMap -> this as HashMap<K, V>
        else -> toMutableMap() as? HashMap<K, V> ?: HashMap<K, V>(size).also {
            @Suppress("UNCHECKED_CAST")
            it.putAll(this as Map<K, V>)
        }
    }
}
