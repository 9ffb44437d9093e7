/*
 * Serves payroll data by choosing among three interchangeable IPayrollDataSource instances: the
 * mock source when the shared mock flag is on, otherwise the local source, falling back to the
 * remote source. Most getters run the same sequence: check the mock flag, try local, and if the
 * local response has success false, call getWorker with a tracking workflow and then ask remote.
 * Exceptions from that fallback become a response with success false. The two PDF getters skip the
 * local source, and getWorker itself catches nothing.
 */
package com.intuit.payroll.data.repository

import com.intuit.payroll.api.GetWorkerResponse
import com.intuit.payroll.api.PaySlipDetailsResponse
import com.intuit.payroll.api.PaycheckPDFDownloadResponse
import com.intuit.payroll.api.PaycheckPDFForDTDownloadResponse
import com.intuit.payroll.api.SelfSetupStatusResponse
import com.intuit.payroll.api.TimeOffResponse
import com.intuit.payroll.api.TrendsPaySlipResponse
import com.intuit.payroll.data.repository.dataSources.IPayrollDataSource
import com.intuit.payroll.data.repository.dataSources.remote.GetWorkerSourceType
import com.intuit.payroll.utils.LatestPaycheckTrendsWorkflow
import com.intuit.payroll.utils.LatestPaycheckWorkflow
import com.intuit.payroll.utils.MonthlyPayChartWorkflow
import com.intuit.payroll.utils.PaycheckDetailsWorkflow
import com.intuit.payroll.utils.SelfSetupStatusWorkflow
import com.intuit.payroll.utils.TimeOffWorkflow
import com.intuit.workforcecommons.logging.TrackableWorkflow

import javax.inject.Inject

/**
 * The three sources share one interface, so they differ only by the slot they are injected into,
 * and swapping their order at construction changes which one each step queries.
 */
class PayrollRepository @Inject constructor(
    val mockDataSource: IPayrollDataSource,
    val localDataSource: IPayrollDataSource,
    val remoteDataSource: IPayrollDataSource
) : IPayrollRepository {

    companion object {
        /**
         * Held in the companion, so it is shared by every instance and is read at the start of
         * each call; setting it sends all later calls from all instances to the mock source.
         */
        var areMocksEnabled = false
    }

    /**
     * @return TrendsPaySlipResponse - In case of Exception, return a response with success set to false
     */
    override suspend fun getLatestPaycheckTrendsData(): TrendsPaySlipResponse {
        if (areMocksEnabled) {
            return mockDataSource.getLatestPaycheckTrendsData()
        }

        // A local response with success true is returned as is, so the worker fetch and the remote
        // call happen only on a local miss.
        val localResp = localDataSource.getLatestPaycheckTrendsData()

        if (localResp.success) {
            return localResp
        }

        return try {
            // The worker response is discarded, but the call must stay inside the try and before
            // the remote fetch: if it throws, the remote call is skipped and the failure response
            // is returned instead.
            getWorker(GetWorkerSourceType.PAYROLL_DATA, LatestPaycheckTrendsWorkflow)
            remoteDataSource.getLatestPaycheckTrendsData()
        } catch (e: Exception) {
            TrendsPaySlipResponse(null, false)
        }
    }

    /**
     * Uses the same mock, then local, then remote order as the getters, but catches nothing, so a
     * remote exception reaches the caller; every internal caller wraps it in a try.
     */
    override suspend fun getWorker(sourceType: GetWorkerSourceType, workflow: TrackableWorkflow?): GetWorkerResponse {
        if (areMocksEnabled) {
            return mockDataSource.getWorkerData(sourceType, workflow)
        }

        val localResp = localDataSource.getWorkerData(sourceType, workflow)

        if (localResp.success) {
            return localResp
        }

        // Whatever remote returns, successful or not, goes straight to the caller with no further
        // fallback.
        return remoteDataSource.getWorkerData(sourceType, workflow)
    }

    /**
     * @return TimeOffResponse - In case of Exception, return a response with success set to false
     */
    override suspend fun getTimeOffData(): TimeOffResponse {
        if (areMocksEnabled) {
            return mockDataSource.getTimeOffData()
        }

        val localResp = localDataSource.getTimeOffData()

        if (localResp.success) {
            return localResp
        }

        return try {
            // Same local-miss sequence as the trends getter, tagged with the time-off workflow.
            getWorker(GetWorkerSourceType.PAYROLL_DATA, TimeOffWorkflow)
            remoteDataSource.getTimeOffData()
        } catch (e: Exception) {
            TimeOffResponse(null, false)
        }
    }

    /**
     * @return TrendsPaySlipResponse - In case of Exception, return a response with success set to false
     */
    override suspend fun getMonthlyTrendsPaycheckData(): TrendsPaySlipResponse {
        if (areMocksEnabled) {
            return mockDataSource.getMonthlyTrendsPaycheckData()
        }

        val localResp = localDataSource.getMonthlyTrendsPaycheckData()

        if (localResp.success) {
            return localResp
        }

        return try {
            // Shares the response type and failure shape with the latest-trends getter, but reads
            // from the monthly endpoints of each source.
            getWorker(GetWorkerSourceType.PAYROLL_DATA, MonthlyPayChartWorkflow)
            remoteDataSource.getMonthlyTrendsPaycheckData()
        } catch (e: Exception) {
            TrendsPaySlipResponse(null, false)
        }
    }

    /**
     * @return PaySlipDetailsResponse - In case of Exception, return a response with success set to false
     */
    override suspend fun getPaycheckDetailsData(paycheckId: String): PaySlipDetailsResponse {
        if (areMocksEnabled) {
            return mockDataSource.getPaycheckDetailsFromId(paycheckId)
        }
        // paycheckId is passed unchanged to whichever source answers, and no blank or missing
        // value is rejected here.
        val localResp = localDataSource.getPaycheckDetailsFromId(paycheckId)

        if (localResp.success) {
            return localResp
        }

        return try {
            getWorker(GetWorkerSourceType.PAYROLL_DATA, PaycheckDetailsWorkflow)
            remoteDataSource.getPaycheckDetailsFromId(paycheckId)
        } catch (e: Exception) {
            PaySlipDetailsResponse(null, false)
        }
    }

    /**
     * @return PaySlipDetailsResponse - In case of Exception, return a response with success set to false
     */
    override suspend fun getLatestPaycheckDetailsData(): PaySlipDetailsResponse {
        if (areMocksEnabled) {
            return mockDataSource.getLatestPaycheckDetails()
        }

        val localResp = localDataSource.getLatestPaycheckDetails()
        // Written as if/else with returns inside the try, yet it behaves like the other getters:
        // local hit returns, otherwise worker then remote, and any exception gives success false.
        if (localResp.success)
            return localResp
        else
            try {
                getWorker(GetWorkerSourceType.PAYROLL_DATA, LatestPaycheckWorkflow)
                return remoteDataSource.getLatestPaycheckDetails()
            } catch (e: Exception) {
                return PaySlipDetailsResponse(null, false)
            }
    }

    /**
     * @return SelfSetupStatusResponse - In case of Exception, return a response with success set to false
     */
    override suspend fun getSelfSetupStatus(): SelfSetupStatusResponse {
        if (areMocksEnabled) {
            return mockDataSource.getSelfSetupStatus()
        }

        val localResp = localDataSource.getSelfSetupStatus()
        if (localResp.success)
            return localResp

        return try {
            getWorker(GetWorkerSourceType.PAYROLL_DATA, SelfSetupStatusWorkflow)
            remoteDataSource.getSelfSetupStatus()
        } catch (e: Exception) {
            // This response type takes two data fields, so failure is two nulls followed by
            // success false.
            SelfSetupStatusResponse(null, null, false)
        }
    }

    /**
     * @return PaycheckPDFDownloadResponse - In case of Exception, return a response with success set to false
     */
    override suspend fun getPaycheckPDFData(paycheckId: String): PaycheckPDFDownloadResponse {
        if (areMocksEnabled) {
            return mockDataSource.getPaycheckPDFDownload(paycheckId)
        }
        // No local lookup here: with mocks off, every PDF request runs getWorker and then goes to
        // the remote source.
        return try {
            // No workflow is passed, so getWorker runs with the parameter's declared default
            // instead of a tracking workflow.
            getWorker(GetWorkerSourceType.PAYROLL_DATA)
            remoteDataSource.getPaycheckPDFDownload(paycheckId)
        } catch (e: Exception) {
            PaycheckPDFDownloadResponse(null, false)
        }
    }

    /**
     * @return PaycheckPDFForDTDownloadResponse - In case of Exception, return a response with success set to false
     */
    override suspend fun getPaycheckPDFDataForDT(payDate: String
    ): PaycheckPDFForDTDownloadResponse {
        if (areMocksEnabled) {
            return mockDataSource.getPaycheckPDFDownloadForDT(payDate)
        }
        return try {
            getWorker(GetWorkerSourceType.PAYROLL_DATA)
            // payDate is forwarded unchanged as the lookup key; a failure in either remote step
            // yields a response with null data and success false.
            remoteDataSource.getPaycheckPDFDownloadForDT(payDate)
        } catch (e: Exception) {
            PaycheckPDFForDTDownloadResponse(null, false)
        }
    }

}
