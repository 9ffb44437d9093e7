/*
 * Shared constants for customer loading, paging sizes, search debounce and a key tagged with the
 * module name.
 */
package com.intuit.workforcekmm.time.customer.domain.models

object CustomerConstants {
    const val CUSTOMERS_MODULE_NAME = "CUSTOMERS_MODULE"
    const val CUSTOMERS_START_INDEX = 0
    const val CUSTOMERS_END_INDEX = -1
    const val CUSTOMERS_LOAD_SIZE = 100
    const val RECENT_CUSTOMERS_LOAD_SIZE = 3
    /**
     * Joined without a separator, giving "CUSTOMERS_MODULEFALSE_POSITIVE_PARENT_FOUND".
     */
    const val FALSE_POSITIVE_PARENT_FOUND = CUSTOMERS_MODULE_NAME + "FALSE_POSITIVE_PARENT_FOUND"
    const val SEARCH_DEBOUNCE_PERIOD = 200L
}
