/*
 * Keeps payroll responses in memory for the whole process and copies signed-in worker identity
 * into persistent preferences. All values live in the companion object, so every instance shares
 * one set of slots, and clearCache empties them together. Save methods ignore null input and
 * overwrite the earlier value. Read methods hand back the stored object flagged as cached.
 * Paycheck details are kept per paycheck id, and a separate slot records which id is the latest.
 */
package com.intuit.payroll.data.repository.dataSources.local

import com.intuit.payroll.PayrollCapability
import com.intuit.payroll.api.GetWorkerResponse
import com.intuit.payroll.api.PaySlipDetailsResponse
import com.intuit.payroll.api.getPaycheckId
import com.intuit.payroll.api.SelfSetupStatusResponse
import com.intuit.payroll.api.TimeOffResponse
import com.intuit.payroll.api.TrendsPaySlipResponse
import com.intuit.payroll.data.repository.dataSources.local.persistence.IPayrollLocalPreferences
import com.intuit.payroll.data.repository.dataSources.remote.GetWorkerSourceType
import com.intuit.payroll.domain.IGetWorkerDataUseCases
import com.intuit.workforcecommons.logging.WLog
import javax.inject.Inject

class PayrollLocalCache @Inject constructor(
    private val localPreferences:  IPayrollLocalPreferences,
    private val getWorkerDataUseCase: IGetWorkerDataUseCases
) : IPayrollLocalCache {

    /**
     * This state outlives any single instance; only clearCache or a later save changes it.
     */
    companion object {
        var getWorkerData: GetWorkerResponse? = null
        var timeOffData: TimeOffResponse? = null
        var trendsPaycheckData: TrendsPaySlipResponse? = null
        var latestPaycheckId: String? = null
        var selfSetupData: SelfSetupStatusResponse? = null
        /**
         * Keyed by the id that getPaycheckId extracts from each response, so a second response
         * with the same id replaces the first.
         */
        var paycheckDetailsMap = mutableMapOf<String, PaySlipDetailsResponse>()

        fun clearCache() {
            getWorkerData = null
            timeOffData = null
            trendsPaycheckData = null
            latestPaycheckId = null
            paycheckDetailsMap.clear()
            selfSetupData = null
        }
    }

    override fun saveGetWorkerData(data: GetWorkerResponse?) {
        data ?: return

        // When getWorkerSignedInData yields null, nothing is stored, not even the response itself.
        // Identity fields go to preferences before the in-memory slot is set.
        getWorkerDataUseCase.getWorkerSignedInData(data)?.let { signedIn ->
            localPreferences.saveString("payroll_employee_id", signedIn.employeeId)
            localPreferences.saveString("payroll_namespace_id", signedIn.namespaceId)
            localPreferences.saveString("payroll_region_id_key", signedIn.region)
            localPreferences.saveBoolean("payroll_desktop_id_key", signedIn.isDesktop)


            WLog.debug("PayrollLocalCache: Saving qboId: ${signedIn.qboId} for realmId: ${signedIn.realmId}")
            localPreferences.saveString("qboId", signedIn.qboId ?: "")
            getWorkerData = data


            // Also copies region and the desktop flag onto PayrollCapability, so they are held
            // there as well as in preferences.
            PayrollCapability.region = signedIn.region
            PayrollCapability.isDesktop = signedIn.isDesktop
        }
    }

    override fun getTimeOffData(): TimeOffResponse? {
        // apply sets fromCache on the stored instance itself, so the flag stays true for every
        // later reader of that object.
        return timeOffData?.apply {
            fromCache = true
        }
    }

    override fun getTrendsData(): TrendsPaySlipResponse? {
        return trendsPaycheckData?.apply {
            fromCache = true
        }
    }
    override fun getPaycheckDetailsData(paycheckId: String?): PaySlipDetailsResponse? {
        return paycheckId?.let { paycheckDetailsMap[it] }?.apply {
            fromCache = true
        }
    }
    override fun getSelfSetupStatus(): SelfSetupStatusResponse? {
        return selfSetupData?.apply {
            fromCache = true
        }
    }

    override fun getLatestPaycheckId(): String? = latestPaycheckId
    override fun saveLatestPaycheckId(paycheckId: String?) {
        paycheckId ?: return
        latestPaycheckId = paycheckId
    }

    /**
     * Returns the stored response regardless of sourceType and, unlike the other getters, leaves
     * its fromCache untouched.
     */
    override fun getWorkerData(sourceType: GetWorkerSourceType): GetWorkerResponse? {
        return getWorkerData
    }
    override fun saveSelfSetupStatus(data: SelfSetupStatusResponse?) {
        data?.let {
            selfSetupData = it
        }
    }

    override fun saveTimeOffData(data: TimeOffResponse?) {
        data?.let { timeOffData = it }
    }
    override fun saveTrendsData(data: TrendsPaySlipResponse?) {
        data?.let { trendsPaycheckData = it }
    }
    override fun savePaycheckDetailsData(data: PaySlipDetailsResponse?) {
        data ?: return
        // A response whose paycheck id is null is dropped rather than stored.
        data.getPaycheckId()?.let { id ->
            paycheckDetailsMap[id] = data
        }
    }
}
