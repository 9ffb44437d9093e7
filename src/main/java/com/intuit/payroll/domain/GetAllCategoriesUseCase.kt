/*
 * Maps time-off policies to display rows by combining three injected use cases: one for the
 * category label and two for the balance text and its spoken description.
 */
package com.intuit.payroll.domain

import android.content.Context

import com.intuit.payroll.ui.models.TimeOffRow

import javax.inject.Inject

import payroll.queries.GetTimeOffQuery.TimeOffPolicy

class GetAllCategoriesUseCase @Inject constructor(
    private val context: Context,
    private val getCategoryName: IGetCategoryNameUseCase,
    private val getCategoryValue: IGetCategoryValueUseCase,
    private val getCategoryContentDescriptionValue: IGetCategoryContentDescriptionValueUseCase
) : IGetAllCategoriesUseCase {

    override fun getCategories(timeOffPolicies: List<TimeOffPolicy>): List<TimeOffRow> {
        // One row per policy, in input order; an empty policy list gives an empty row list, and
        // duplicate policies give duplicate rows.
        return buildList {
            timeOffPolicies.forEach { timeOffPolicy ->
                add(
                    TimeOffRow(
                        name = getCategoryName.getName(timeOffPolicy),
                        value = getCategoryValue.getValue(context, timeOffPolicy),
                        valueDescription = getCategoryContentDescriptionValue.getValue(context, timeOffPolicy)
                    )
                )
            }
        }
    }
}
