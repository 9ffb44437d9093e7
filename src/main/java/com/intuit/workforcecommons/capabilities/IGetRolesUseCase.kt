/*
 * Contract for the two access checks, each mapping a nullable profile to a Boolean.
 */
package com.intuit.workforcecommons.capabilities

import com.intuit.workforcecommons.identity.data.model.ProfileData

interface IGetRolesUseCase {
    fun shouldHavePayrollAccess(profileData: ProfileData?): Boolean
    fun shouldHaveExpensesAccess(profileData: ProfileData?): Boolean
}
