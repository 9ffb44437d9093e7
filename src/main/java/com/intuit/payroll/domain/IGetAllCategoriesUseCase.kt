package com.intuit.payroll.domain

import com.intuit.payroll.ui.models.TimeOffRow
import payroll.queries.GetTimeOffQuery.TimeOffPolicy

/**
 * @suppress
 */
interface IGetAllCategoriesUseCase {
    /**
     * @suppress
     */
    fun getCategories(timeOffPolicies: List<TimeOffPolicy>): List<TimeOffRow>
}
