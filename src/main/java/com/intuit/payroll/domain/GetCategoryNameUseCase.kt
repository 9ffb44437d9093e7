/*
 * Resolves a readable label for a time-off policy, trying the employer's description, then the
 * known category's string resource, then a generic unspecified label.
 */
package com.intuit.payroll.domain

import android.content.Context

import com.intuit.payroll.R
import com.intuit.payroll.ui.models.TimeOffCategory
import com.intuit.workforcecommons.logging.WLog

import java.util.Locale

import javax.inject.Inject

import payroll.queries.GetTimeOffQuery.TimeOffPolicy

class GetCategoryNameUseCase @Inject constructor(
    private val context: Context,
    private val logger: WLog
) : IGetCategoryNameUseCase {

    override fun getName(timeOffPolicy: TimeOffPolicy): String {
        val categoryName = timeOffPolicy.employerTimeOffPolicy.category.name
        val category = try {
            // Uppercased with Locale.ROOT so matching does not depend on the device locale; an
            // unknown name makes valueOf throw, which is logged and turned into null.
            TimeOffCategory.valueOf(categoryName.uppercase(Locale.ROOT))
        } catch (exception: IllegalArgumentException) {
            logger.error("Unrecognized Time Off Category enum value: $categoryName")
            null
        }

        // The description wins only for UNSPECIFIED with non-empty text, so a recognized category
        // is never relabeled by its description.
        val categoryFromDescription =
            timeOffPolicy.employerTimeOffPolicy.description.takeIf { category == TimeOffCategory.UNSPECIFIED && !it.isNullOrEmpty() }

        return categoryFromDescription ?: category?.let { context.getString(it.readableName) }
        ?: context.getString(R.string.time_off_category_unspecified)
    }
}
