/*
 * Defines synchronous save and read access to payroll responses held locally, plus the id of the
 * latest paycheck; PayrollLocalCache implements it.
 */
package com.intuit.payroll.data.repository.dataSources.local

import com.intuit.payroll.api.GetWorkerResponse
import com.intuit.payroll.api.PaySlipDetailsResponse
import com.intuit.payroll.api.SelfSetupStatusResponse
import com.intuit.payroll.api.TimeOffResponse
import com.intuit.payroll.api.TrendsPaySlipResponse
import com.intuit.payroll.data.repository.dataSources.remote.GetWorkerSourceType

interface IPayrollLocalCache {
    fun saveGetWorkerData(data: GetWorkerResponse?)
    fun saveTimeOffData(data: TimeOffResponse?)
    fun saveTrendsData(data: TrendsPaySlipResponse?)
    fun savePaycheckDetailsData(data: PaySlipDetailsResponse?)
    /**
     * Records the id that getLatestPaycheckId later returns, so a caller can pick the latest
     * paycheck's details out of those saved by id.
     */
    fun saveLatestPaycheckId(paycheckId: String?)
    fun saveSelfSetupStatus(data: SelfSetupStatusResponse?)
    /**
     * Receives a source type, but PayrollLocalCache returns the same stored response whatever its
     * value.
     */
    fun getWorkerData(sourceType: GetWorkerSourceType): GetWorkerResponse?
    fun getTimeOffData(): TimeOffResponse?
    fun getTrendsData(): TrendsPaySlipResponse?
    fun getPaycheckDetailsData(paycheckId: String?): PaySlipDetailsResponse?
    fun getSelfSetupStatus(): SelfSetupStatusResponse?
    fun getLatestPaycheckId(): String?
}
