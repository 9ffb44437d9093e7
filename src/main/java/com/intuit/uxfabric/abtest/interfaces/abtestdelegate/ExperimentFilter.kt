/*
 * Contract whose filter call returns sets of T grouped under string keys.
 */
package com.intuit.uxfabric.abtest.interfaces.abtestdelegate

interface ExperimentFilter<T> {
    fun filter(): Map<String, Set<T>>
}
