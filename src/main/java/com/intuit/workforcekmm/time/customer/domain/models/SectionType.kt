/*
 * Tags the list section a customer item belongs to: recent, favorites or all.
 */
package com.intuit.workforcekmm.time.customer.domain.models

enum class SectionType {
    RECENT,
    FAVORITES,
    ALL
}
