/*
 * Decides from a nullable profile whether a user gets expenses or payroll access by checking role
 * canonical names, grants and region. A null profile, or null roles or grants, yields false rather
 * than throwing.
 */
package com.intuit.workforcecommons.capabilities

import com.intuit.workforcecommons.identity.data.model.ProfileData
import javax.inject.Inject

class GetRolesUseCase @Inject constructor(
) : IGetRolesUseCase {
    override fun shouldHaveExpensesAccess(profileData: ProfileData?): Boolean {
        return profileData?.roles?.any { it.canonicalName == "Intuit.ems.expensesubmission" } ?: false
    }

    override fun shouldHavePayrollAccess(profileData: ProfileData?): Boolean {
        val isEmployee = profileData?.roles?.any { it.canonicalName == "Intuit.ems.Employee" } ?: false
        // The status match ignores case, so "ACTIVE" counts, while a grant with a null status
        // never matches.
        val hasOffering = profileData?.grants?.any { grant ->
            grant.offeringId in listOf("Intuit.ems.iop", "Intuit.ems.ews") &&
                    grant.status?.lowercase() == "active"
        } ?: false
        val isSupportedRegion = profileData?.region in listOf("US", "CA")

        // Payroll needs all three checks, so a US employee with only inactive grants is refused.
        return isEmployee && hasOffering && isSupportedRegion
    }
}
