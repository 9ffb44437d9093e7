package com.intuit.workforcecommons.extensions

/**
 * Returns the key(s) set in the [MutableMap] That has a different value compared to the given [Map]
 * @param oldMap the [Map] to compare
 * @return set of keys that are different
 */
internal fun Map<Int, String?>.findChanges(oldMap: Map<Int, String?>): Set<Int> {
    val changes = mutableSetOf<Int>()
    for ((key, value) in this) {
        // Keys missing from oldMap read as null; keys only in oldMap are ignored.
        if (oldMap[key] != value) changes.add(key)
    }
    return changes
}
