package com.intuit.payroll.ui.viewModels

import com.intuit.payroll.ui.models.BenefitsCardData
import com.intuit.workforcecommons.i4e.LearningSource

/**
 * UI state of the Benefits V2 screen, posted by [BenefitsV2ViewModel].
 */
data class BenefitsV2Data(
    val cardData: List<BenefitsCardData>,
    val otherCardData: List<BenefitsCardData>,
    val insuranceLearningResources: LearningSource?,
    val personalFinanceLearningResources: LearningSource?,
    val personalFinanceViewAllUrl: String?
)
