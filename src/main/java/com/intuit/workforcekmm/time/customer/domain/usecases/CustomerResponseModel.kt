/*
 * Pairs one page of customer UI models with the total match count.
 */
package com.intuit.workforcekmm.time.customer.domain.usecases

import com.intuit.workforcekmm.time.customer.domain.models.CustomerUIModel

data class CustomerResponseModel(val customerList: List<CustomerUIModel>, val totalCount: Int)
