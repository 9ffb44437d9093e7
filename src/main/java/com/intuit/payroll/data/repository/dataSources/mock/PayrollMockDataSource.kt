/*
 * Implements the payroll data source by reading JSON files through mockUtils and parsing them with
 * Gson instead of making requests. Worker, time-off and latest-paycheck data come from files. The
 * trends, paycheck-by-id and PDF-for-DT calls return a failed response, while self-setup status
 * and PDF download return a successful one built with only the success argument. One private
 * helper does all reading and parsing and logs each parse that succeeds.
 */
package com.intuit.payroll.data.repository.dataSources.mock

import com.google.gson.Gson
import com.intuit.payroll.api.GetWorkerResponse
import com.intuit.payroll.api.PaySlipDetailsResponse
import com.intuit.payroll.api.PaycheckPDFDownloadResponse
import com.intuit.payroll.api.PaycheckPDFForDTDownloadResponse
import com.intuit.payroll.api.SelfSetupStatusResponse
import com.intuit.payroll.api.TimeOffResponse
import com.intuit.payroll.api.TrendsPaySlipResponse
import com.intuit.payroll.data.repository.dataSources.IPayrollDataSource
import com.intuit.payroll.data.repository.dataSources.remote.GetWorkerSourceType
import com.intuit.payroll.utils.PayrollMockUtils
import com.intuit.workforcecommons.logging.TrackableWorkflow
import com.intuit.workforcecommons.logging.WLog

import javax.inject.Inject

import payroll.queries.GetPaySlipDetailsQuery
import payroll.queries.GetTimeOffQuery

class PayrollMockDataSource @Inject constructor(
    private val logger: WLog,
    private val mockUtils: PayrollMockUtils,
    private val gson: Gson
) : IPayrollDataSource {
    /**
     * Ignores sourceType and workflow, so every call parses the same worker file.
     */
    override suspend fun getWorkerData(
        sourceType: GetWorkerSourceType,
        workflow: TrackableWorkflow?
    ): GetWorkerResponse = getMockDataFromAssets(
        "src/debug/assets/get_worker_mock.json",
        GetWorkerResponse::class.java
    )

    /**
     * first() throws if workersByUserId is empty. Policies become null when the first worker is
     * not an employee, yet success stays true.
     */
    override suspend fun getTimeOffData(): TimeOffResponse =
        TimeOffResponse(
            policies = getMockDataFromAssets(
                "src/debug/assets/get_time_off_mock.json",
                GetTimeOffQuery.Data::class.java
            ).workersByUserId.first().asEmployee?.timeOffPolicies,
            success = true
        )

    /**
     * Reports failure without reading any file.
     */
    override suspend fun getLatestPaycheckTrendsData(): TrendsPaySlipResponse =
        TrendsPaySlipResponse(success = false)

    /**
     * Also reports failure without data, like the latest trends call.
     */
    override suspend fun getMonthlyTrendsPaycheckData(): TrendsPaySlipResponse =
        TrendsPaySlipResponse(success = false)

    /**
     * The file maps straight onto the Payslips type, which is then wrapped with success = true.
     */
    override suspend fun getLatestPaycheckDetails(): PaySlipDetailsResponse {
        val mockPaycheckData = getMockDataFromAssets(
            "src/debug/assets/get_paycheck_details_mock.json",
            GetPaySlipDetailsQuery.Payslips::class.java
        )
        return PaySlipDetailsResponse(payslipDetails = mockPaycheckData, success = true)
    }

    /**
     * Ignores paycheckId and reports failure.
     */
    override suspend fun getPaycheckDetailsFromId(paycheckId: String): PaySlipDetailsResponse =
        PaySlipDetailsResponse(success = false)

    /**
     * Sets only success, with no file read.
     */
    override suspend fun getSelfSetupStatus(): SelfSetupStatusResponse =
        SelfSetupStatusResponse(success = true)

    /**
     * Ignores paycheckId and sets only success = true.
     */
    override suspend fun getPaycheckPDFDownload(paycheckId: String): PaycheckPDFDownloadResponse =
        PaycheckPDFDownloadResponse(success = true)

    override suspend fun getPaycheckPDFDownloadForDT(payDate: String): PaycheckPDFForDTDownloadResponse =
        PaycheckPDFForDTDownloadResponse(success = false)

    /**
     * Reads the file text through mockUtils and maps it onto mappingClass with Gson. The log line
     * runs inside also(), only after fromJson returns, so a parse that throws logs nothing.
     */
    private fun <T> getMockDataFromAssets(filename: String, mappingClass: Class<T>): T {
        val jsonContent = mockUtils.getJsonFromAssets(filename)
        return gson.fromJson(jsonContent, mappingClass).also {
            logger.info("PayrollMockDataSource: get data from mock success for class: ${mappingClass.name}")
        }
    }
}
