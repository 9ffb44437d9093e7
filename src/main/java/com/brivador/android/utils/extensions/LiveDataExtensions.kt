/*
 * Lets map += key to value add or replace an entry and map -= key remove one, each by assigning a
 * new map.
 */
package com.brivador.android.utils.extensions

import kotlin.Pair

inline operator fun <K, V> KtLiveData<Map<K, V>>.plusAssign(newPair: Pair<K, V>) {
    value = value + newPair
}

inline operator fun <K, V> KtLiveData<Map<K, V>>.minusAssign(key: K) {
    // An absent key leaves value untouched, so no new map is assigned.
    if (value.containsKey(key)) {
        value = value.toMutableMap().apply { remove(key) }
    }
}
