package com.intuit.payroll.domain

import payroll.queries.GetTimeOffQuery.TimeOffPolicy

/**
 * @suppress
 */
interface IGetCategoryNameUseCase {
    /**
     * @suppress
     */
    fun getName(timeOffPolicy: TimeOffPolicy): String
}
