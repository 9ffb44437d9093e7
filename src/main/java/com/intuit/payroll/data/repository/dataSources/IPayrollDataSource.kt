/*
 * Defines what a payroll data source must supply, one method for each repository call under
 * slightly different names. PayrollLocalDataSource fills it from the in-memory cache and returns a
 * failed response instead of null on a miss.
 */
package com.intuit.payroll.data.repository.dataSources

import com.intuit.payroll.api.GetWorkerResponse
import com.intuit.payroll.api.PaySlipDetailsResponse
import com.intuit.payroll.api.PaycheckPDFDownloadResponse
import com.intuit.payroll.api.PaycheckPDFForDTDownloadResponse
import com.intuit.payroll.api.SelfSetupStatusResponse
import com.intuit.payroll.api.TimeOffResponse
import com.intuit.payroll.api.TrendsPaySlipResponse
import com.intuit.payroll.data.repository.dataSources.remote.GetWorkerSourceType
import com.intuit.workforcecommons.logging.TrackableWorkflow

interface IPayrollDataSource {
    suspend fun getLatestPaycheckTrendsData(): TrendsPaySlipResponse
    /**
     * Overrides take the null default for workflow from here, because Kotlin does not allow an
     * override to restate a default value.
     */
    suspend fun getWorkerData(sourceType: GetWorkerSourceType, workflow: TrackableWorkflow? = null): GetWorkerResponse
    suspend fun getTimeOffData(): TimeOffResponse
    suspend fun getLatestPaycheckDetails(): PaySlipDetailsResponse
    suspend fun getPaycheckDetailsFromId(paycheckId: String): PaySlipDetailsResponse
    suspend fun getSelfSetupStatus(): SelfSetupStatusResponse
    suspend fun getMonthlyTrendsPaycheckData(): TrendsPaySlipResponse
    suspend fun getPaycheckPDFDownload(paycheckId: String): PaycheckPDFDownloadResponse
    suspend fun getPaycheckPDFDownloadForDT(payDate: String): PaycheckPDFForDTDownloadResponse
}
