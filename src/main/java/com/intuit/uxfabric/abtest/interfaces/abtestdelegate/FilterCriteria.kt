package com.intuit.uxfabric.abtest.interfaces.abtestdelegate

/**
 * The sets are val LinkedHashSets: add to them rather than reassign; they keep insertion order and
 * drop duplicates.
 */
class FilterCriteria {
    /**
     * Supports regex eg: ".*admin.*", ".*test.*" etc
     * > regexLabel: .*dev.*
     */
    var regExLabel: String? = null
    /**
     * Supports regex eg: ".*admin.*", ".*test.*" etc
     */
    val applications: MutableSet<String> = LinkedHashSet()
    /**
     * Supports regex eg: ".*admin.*", ".*test.*" or specify a complete country code eg: "IN"
     */
    val countries: MutableSet<String> = LinkedHashSet()
    val experimentIds: MutableSet<Int> = LinkedHashSet()
}
