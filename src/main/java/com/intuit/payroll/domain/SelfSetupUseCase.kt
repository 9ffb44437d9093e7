/*
 * Maps self-setup query data to a SelfSetupStatus and picks the name shown to the user.
 */
package com.intuit.payroll.domain

import com.intuit.payroll.api.SelfSetupUserInfo
import javax.inject.Inject
import payroll.queries.GetSelfSetupQuery

class SelfSetupUseCase @Inject constructor() : ISelfSetupUseCase {
    override fun getStatus(data: GetSelfSetupQuery.PayrollSelfSetup?): SelfSetupStatus {
        // A null input counts as not enabled, and completed is only checked when enabled is true.
        return data?.let {
            if (it.enabled) {
                if (it.completed) SelfSetupStatus.EESS_ENABLED_COMPLETED
                else SelfSetupStatus.EESS_ENABLED_NOT_COMPLETED
            } else SelfSetupStatus.EESS_NOT_ENABLED
        } ?: SelfSetupStatus.EESS_NOT_ENABLED
    }

    override fun getNameToShow(userInfo: SelfSetupUserInfo?): String? = userInfo?.let {
        // A non-null preferred name wins, even if it is empty.
        it.preferredFirstName ?: it.firstName
    }
}
