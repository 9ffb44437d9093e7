package com.intuit.payroll.domain

import android.content.Context
import payroll.queries.GetTimeOffQuery.TimeOffPolicy

/**
 * @suppress
 */
interface IGetCategoryContentDescriptionValueUseCase {
    /**
     * @suppress
     */
    fun getValue(context: Context, timeOffPolicy: TimeOffPolicy): String
}
