/*
 * Serves payroll data through the data source contract using only the local cache. Each read
 * returns the cached response when there is one. On a miss it builds a response with success
 * false, so callers always get a non-null object. Most of these failure responses carry fromCache
 * true.
 */
package com.intuit.payroll.data.repository.dataSources.local

import com.intuit.payroll.api.GetWorkerResponse
import com.intuit.payroll.api.PaySlipDetailsResponse
import com.intuit.payroll.api.PaycheckPDFDownloadResponse
import com.intuit.payroll.api.PaycheckPDFForDTDownloadResponse
import com.intuit.payroll.api.SelfSetupStatusResponse
import com.intuit.payroll.api.TimeOffResponse
import com.intuit.payroll.api.TrendsPaySlipResponse
import com.intuit.payroll.data.repository.dataSources.IPayrollDataSource
import com.intuit.payroll.data.repository.dataSources.remote.GetWorkerSourceType
import com.intuit.workforcecommons.logging.TrackableWorkflow
import javax.inject.Inject

class PayrollLocalDataSource @Inject constructor(
    private val localCache: IPayrollLocalCache
) : IPayrollDataSource {

    override suspend fun getLatestPaycheckTrendsData(): TrendsPaySlipResponse {
        return localCache.getTrendsData() ?: TrendsPaySlipResponse(success = false, fromCache = true)
    }

    override suspend fun getWorkerData(
        sourceType: GetWorkerSourceType,
        workflow: TrackableWorkflow?
    ): GetWorkerResponse {
        // Unlike the other misses, this fallback sets only success false and leaves fromCache at
        // the response's default.
        return localCache.getWorkerData(sourceType) ?: GetWorkerResponse(success = false)
    }

    override suspend fun getTimeOffData(): TimeOffResponse {
        return localCache.getTimeOffData() ?: TimeOffResponse(success = false, fromCache = true)
    }

    /**
     * Looks up in two steps: first the saved latest id, then the details for that id. With no
     * saved id the cache answers null, and the failure response is returned.
     */
    override suspend fun getLatestPaycheckDetails(): PaySlipDetailsResponse {
        val storedId = localCache.getLatestPaycheckId()
        return localCache.getPaycheckDetailsData(storedId) ?: PaySlipDetailsResponse(success = false, fromCache = true)
    }

    /**
     * Reads the same single trends slot as getLatestPaycheckTrendsData, so both calls return the
     * same cached object.
     */
    override suspend fun getMonthlyTrendsPaycheckData(): TrendsPaySlipResponse {
        return localCache.getTrendsData() ?: TrendsPaySlipResponse(success = false, fromCache = true)
    }

    override suspend fun getPaycheckDetailsFromId(paycheckId: String): PaySlipDetailsResponse {
        return localCache.getPaycheckDetailsData(paycheckId) ?: PaySlipDetailsResponse(success = false, fromCache = true)
    }

    override suspend fun getSelfSetupStatus(): SelfSetupStatusResponse {
        return localCache.getSelfSetupStatus() ?: SelfSetupStatusResponse(success = false, fromCache = true)
    }

    /**
     * PDFs are not held in the cache, so both download calls always fail here with fromCache false
     * and never touch the cache.
     */
    override suspend fun getPaycheckPDFDownload(paycheckId: String): PaycheckPDFDownloadResponse {
        return PaycheckPDFDownloadResponse(success = false, fromCache = false)
    }

    override suspend fun getPaycheckPDFDownloadForDT(payDate: String): PaycheckPDFForDTDownloadResponse {
        return PaycheckPDFForDTDownloadResponse(success = false, fromCache = false)
    }
}
