package com.intuit.workforcecommons.capabilities

import com.intuit.workforcecommons.identity.data.model.CompanyGrantData
import com.intuit.workforcecommons.identity.data.model.ProfileData
import identity.GetUserProfilesQuery
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Entitlement rules: expenses by role; payroll by employee role, active pay offering and US/CA region. */
class GetRolesUseCaseTest {
    private val useCase = GetRolesUseCase()

    private fun role(name: String) = GetUserProfilesQuery.Role(id = "1", name = name, roleType = null, canonicalName = name)

    private fun profile(region: String = "US", roles: List<String> = listOf("Intuit.ems.Employee"),
                        grants: List<CompanyGrantData> = listOf(CompanyGrantData("Intuit.ems.iop", null, "ACTIVE"))) =
        ProfileData("realm", "Realm", region, grants, roles.map(::role))

    @Test
    fun expensesAccessNeedsTheExactSubmissionRole() {
        assertTrue(useCase.shouldHaveExpensesAccess(profile(roles = listOf("Intuit.ems.expensesubmission"))))
        assertFalse(useCase.shouldHaveExpensesAccess(profile(roles = listOf("intuit.ems.ExpenseSubmission"))))
        assertFalse(useCase.shouldHaveExpensesAccess(null))
    }

    @Test
    fun payrollAccessNeedsEmployeeActivePayOfferingAndSupportedRegion() {
        assertTrue(useCase.shouldHavePayrollAccess(profile()))
        assertTrue(useCase.shouldHavePayrollAccess(profile(region = "CA", grants = listOf(CompanyGrantData("Intuit.ems.ews", null, "active")))))
        assertFalse(useCase.shouldHavePayrollAccess(profile(region = "GB")))
        assertFalse(useCase.shouldHavePayrollAccess(profile(roles = listOf("Intuit.ems.Admin"))))
        assertFalse(useCase.shouldHavePayrollAccess(profile(grants = listOf(CompanyGrantData("Intuit.ems.iop", null, "cancelled")))))
        assertFalse(useCase.shouldHavePayrollAccess(profile(grants = listOf(CompanyGrantData("Intuit.ems.other", null, "active")))))
        assertFalse(useCase.shouldHavePayrollAccess(null))
    }
}
