package com.intuit.payroll.domain

import javax.inject.Inject
import payroll.queries.GetPaySlipDetailsQuery

class PaycheckGetDeductionNameUseCase @Inject constructor(): IPaycheckGetDeductionNameUseCase {
    /**
     * Gets deduction name from the deduction policy, falling back to its category and then its sub-category
     * If no non-blank name is found, returns null
     * */
    override fun getDeductionName(deduction: GetPaySlipDetailsQuery.Deduction): String? {
        // orEmpty makes null and blank fields alike, so both fall through. For example, a blank
        // name with category "Health" gives "Health".
        return deduction.employeeDeduction.deductionPolicy.let {
            it.name.orEmpty().ifBlank {
                it.category.orEmpty().ifBlank {
                    it.subCategory.orEmpty().ifBlank { null }
                }
            }
        }
    }
}
