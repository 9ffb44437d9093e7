package com.intuit.payroll.domain

import payroll.queries.GetTimeOffQuery.TimeOffPolicy

/**
 * @suppress
 */
internal interface IGetCategoryNameUseCase {
    /**
     * @suppress
     */
    fun getName(timeOffPolicy: TimeOffPolicy): String
}
