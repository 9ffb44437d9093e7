/*
 * Wraps a customer UI model with the list section it belongs to.
 */
package com.intuit.workforcekmm.time.customer.domain.models

data class CustomerListItem(
    val customerUIModel: CustomerUIModel,
    val sectionType: SectionType
)
