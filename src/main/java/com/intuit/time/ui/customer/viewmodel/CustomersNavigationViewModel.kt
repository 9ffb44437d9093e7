/*
 * Keeps an in-memory map from id to parent CustomerUIModel for as long as this ViewModel lives.
 * Adding again with the same id replaces the entry, and lookups return null when absent.
 */
package com.intuit.time.ui.customer.viewmodel

import androidx.lifecycle.ViewModel
import com.intuit.workforcekmm.time.customer.domain.models.CustomerUIModel

class CustomersNavigationViewModel : ViewModel() {
    private val parentCustomerMap = mutableMapOf<String, CustomerUIModel>()

    fun getParentCustomer(id: String): CustomerUIModel? {
        return parentCustomerMap[id]
    }

    fun addParentCustomer(id: String, customer: CustomerUIModel) {
        parentCustomerMap[id] = customer
    }

    /**
     * A null id is ignored.
     */
    fun removeParentCustomer(id: String?) {
        id?.let {
            parentCustomerMap.remove(it)
        }
    }
}
