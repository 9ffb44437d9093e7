/*
 * Declares the suspend operations for worker, time-off, self-setup, trend and paycheck data,
 * including PDF downloads by paycheck id or by pay date. Every call returns a response object
 * rather than a nullable value, so callers check the response itself.
 */
package com.intuit.payroll.data.repository

import com.intuit.payroll.api.GetWorkerResponse
import com.intuit.payroll.api.PaySlipDetailsResponse
import com.intuit.payroll.api.PaycheckPDFDownloadResponse
import com.intuit.payroll.api.PaycheckPDFForDTDownloadResponse
import com.intuit.payroll.api.SelfSetupStatusResponse
import com.intuit.payroll.api.TimeOffResponse
import com.intuit.payroll.api.TrendsPaySlipResponse
import com.intuit.payroll.data.repository.dataSources.remote.GetWorkerSourceType
import com.intuit.workforcecommons.logging.TrackableWorkflow

interface IPayrollRepository {

    suspend fun getLatestPaycheckTrendsData(): TrendsPaySlipResponse

    suspend fun getWorker(sourceType: GetWorkerSourceType, workflow: TrackableWorkflow? = null): GetWorkerResponse

    suspend fun getTimeOffData(): TimeOffResponse

    suspend fun getLatestPaycheckDetailsData(): PaySlipDetailsResponse

    suspend fun getPaycheckDetailsData(paycheckId: String): PaySlipDetailsResponse

    suspend fun getSelfSetupStatus(): SelfSetupStatusResponse

    suspend fun getMonthlyTrendsPaycheckData(): TrendsPaySlipResponse

    suspend fun getPaycheckPDFData(paycheckId: String): PaycheckPDFDownloadResponse

    /**
     * Takes a pay date rather than a paycheck id, unlike getPaycheckPDFData.
     */
    suspend fun getPaycheckPDFDataForDT(payDate: String): PaycheckPDFForDTDownloadResponse

}
