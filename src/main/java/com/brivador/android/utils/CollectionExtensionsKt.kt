/*
 * Extension helpers that reshape maps and lists: an indexed map transform, key/value inversion,
 * comma joining, conversion to ContentValues and splitting a list at a position, each standing
 * alone.
 */
package com.brivador.android.utils

import android.content.ContentValues

fun <K, V, R> Map<K, V>.mapIndexed(transform: (index: Int, key: K, value: V) -> R): List<R> {
    var index = 0
    val collection: MutableList<R> = ArrayList(size)

    // Indices follow the map's iteration order, starting at 0.
    forEach { (key, value) ->
        collection.add(transform(index, key, value))

        index++
    }

    return collection
}

/**
 * Duplicate values collapse, with the last key winning: {a=1, b=1} gives {1=b}.
 */
fun <K,V>Map<K,V>.reversed(): Map<V,K> = entries.associateBy({it.value} , {it.key})

fun List<Any?>.joinToStringCommaSeperated():String = this.joinToString(separator = ",")

fun <K, V>Map<K, V>.toContentValues():ContentValues =
    ContentValues().apply {
        forEach {
            // Values of any other type, null included, are skipped without error.
            when(it.value){
                is String -> this.put(it.key.toString(), it.value as String)
                is Long -> this.put(it.key.toString(), it.value as Long)
                is Int -> this.put(it.key.toString(), it.value as Int)
                is Boolean -> this.put(it.key.toString(), it.value as Boolean)
                is Double -> this.put(it.key.toString(), it.value as Double)
                is Float -> this.put(it.key.toString(), it.value as Float)
            }
        }
    }

/**
 * Indices below n go left: [a,b,c].splitAt(2) gives ([a,b],[c]), and n <= 0 leaves left empty.
 */
fun <T> List<T>.splitAt(n:Int): Pair<List<T>, List<T>> = withIndex().partition { it.index < n }.let { (l, r) -> Pair(l.map { it.value }, r.map { it.value }) }
