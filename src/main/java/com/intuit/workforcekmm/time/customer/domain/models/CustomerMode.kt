/*
 * Two customer display modes: a picker, or a list with details.
 */
package com.intuit.workforcekmm.time.customer.domain.models

enum class CustomerMode {
    PICKER,
    LIST_WITH_DETAILS
}
