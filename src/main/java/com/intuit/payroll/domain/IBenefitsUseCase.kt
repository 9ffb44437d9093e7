/*
 * Contract for supplying benefits cards, split into supplement and other groups, and for building
 * a URL result from a given card.
 */
package com.intuit.payroll.domain

import com.intuit.payroll.ui.models.BenefitsCardData
import com.intuit.payroll.ui.models.BenefitsURLResult

interface IBenefitsUseCase {
    /**
     * @suppress
     */
    fun getSupplementCardsData(): List<BenefitsCardData>

    /**
     * @suppress
     */
    fun getOtherCardsData(): List<BenefitsCardData>

    /**
     * @suppress
     */
    fun constructBenefitsUrl(card: BenefitsCardData): BenefitsURLResult
}
