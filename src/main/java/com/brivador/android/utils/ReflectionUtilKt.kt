package com.brivador.android.utils

import kotlin.reflect.KClass
import kotlin.jvm.java

/**
 * Search the sealed subclass graph finding all subclasses that are not interfaces
 *
 * Subclasses that are interfaces are not included in the output; the function searches
 * beneath them to find their implementations. The receiver itself is not included.
 *
 * Note the classes being returned would still be cast-able to the receiver class.
 *
 * @return a flat set of classes all descended from the target class who are not interfaces
 */
fun <T : Any> KClass<out T>.getSealedSubclassImplementations(): Set<KClass<out T>> {
    // Tracks interfaces already queued, so one reached through several parents is searched only
    // once.
    val visited = mutableSetOf(this)
    val output = mutableSetOf<KClass<out T>>()
    val query = mutableListOf(this)
    do {
        val subclasses = query.removeFirst().sealedSubclasses
        // Non-interface subclasses go to the output and are not searched further.
        val (interfaces, implementations) = subclasses.partition {
            it.java.isInterface
        }
        output += implementations
        val newQuery = interfaces - visited
        query += newQuery
        visited += interfaces
    } while (query.isNotEmpty())
    // Empty when the receiver has no sealed subclasses.
    return output
}
