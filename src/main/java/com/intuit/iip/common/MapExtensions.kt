package com.intuit.iip.common

/**
 * The entries whose value is not null.
 */
@Suppress("UNCHECKED_CAST")
fun <K, V : Any> Map<K, V?>.filterNotNull(): Map<K, V> = filterValues { it != null } as Map<K, V>
