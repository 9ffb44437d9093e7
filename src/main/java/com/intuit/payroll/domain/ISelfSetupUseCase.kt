package com.intuit.payroll.domain

import com.intuit.payroll.api.SelfSetupUserInfo
import payroll.queries.GetSelfSetupQuery.PayrollSelfSetup

/**
 * @suppress
 */
interface ISelfSetupUseCase {

    /**
     * @suppress
     */
    fun getNameToShow(userInfo: SelfSetupUserInfo?): String?

    /**
     * @suppress
     */
    fun getStatus(data: PayrollSelfSetup?): SelfSetupStatus
}
