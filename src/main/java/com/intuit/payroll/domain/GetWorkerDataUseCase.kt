/*
 * Builds GetWorkerData records from a worker query response and picks the one for the signed-in
 * realm. getWorkerAllData walks every workersByUserId entry. For each, it takes the realm external
 * id from findExternalIdFromNamespace and the QBO id from getQboId, and it logs skipped entries
 * instead of throwing. getWorkerSignedInData reuses that list and matches it against the sandbox's
 * current realm.
 */
package com.intuit.payroll.domain

import com.intuit.payroll.api.GetWorkerResponse
import com.intuit.payroll.data.models.GetWorkerData
import com.intuit.workforcecommons.AppFabricSandbox
import com.intuit.workforcecommons.extensions.safeLet
import com.intuit.workforcecommons.logging.WLog
import javax.inject.Inject
import payroll.queries.GetWorkerQuery.ExternalId

/**
 * @suppress
 */
class GetWorkerDataUseCase @Inject constructor (
    private val sandbox: AppFabricSandbox,
    private val logger: WLog
): IGetWorkerDataUseCases {

    override fun getWorkerAllData(data: GetWorkerResponse): List<GetWorkerData>? {
        // A failed response returns null rather than an empty list, so callers can tell a failure
        // apart from zero workers.
        if (data.success) {
            // A successful response whose workerData is null also falls through to the null
            // return.
            data.workerData?.run {
                val workerDataList = mutableListOf<GetWorkerData>()
                workersByUserId.forEach { workersByUserId ->
                    val asEmployee = workersByUserId.asEmployee
                    val realmExternalId = findExternalIdFromNamespace(asEmployee?.externalIds)
                    val realmId = realmExternalId?.realmId
                    val workerId = realmExternalId?.localId
                    val companyName = asEmployee?.company?.companyInfo?.businessName

                    val namespaceId = realmExternalId?.namespaceId
                    // A missing source region defaults to "US", so such entries still pass the
                    // region check below.
                    val region = asEmployee?.company?.source?.region ?: "US"
                    // When no online or desktop id was found, namespaceId is null and isDesktop is
                    // false.
                    val isDesktop = namespaceId == GET_WORKER_DESKTOP_NAMESPACE
                    // The QBO id is optional: it is not passed to safeLet, so a record can carry a
                    // null qboId.
                    val qboId = getQboId(asEmployee?.externalIds)

                    if (GET_WORKER_VALID_REGIONS.contains(region)) {
                        // realmId, localId, business name and namespaceId must all be present for
                        // a record to be built; region is already non-null here.
                        safeLet(realmId, workerId, companyName, namespaceId, region) { _realmId, _employeeId, _companyName, _namespaceId, _region ->
                            workerDataList.add(
                                GetWorkerData(
                                    _realmId,
                                    _employeeId,
                                    _companyName,
                                    _namespaceId,
                                    _region,
                                    isDesktop,
                                    qboId
                                )
                            )
                        } ?: run {
                            // Reached when safeLet yields null, so the whole entry is logged and
                            // skipped.
                            logger.error("Some or all data is null from workersByUserId - workersByUserId: $workersByUserId")
                        }
                    } else {
                        // A region outside GET_WORKER_VALID_REGIONS, such as "MX", skips the entry
                        // without adding anything.
                        logger.error("Invalid region found on realm, region: $region")
                    }
                }
                // Can be empty when every entry was skipped, which is distinct from the null
                // failure result.
                return workerDataList
            }
        }
        return null
    }

    override fun getWorkerSignedInData(data: GetWorkerResponse): GetWorkerData? {
        return try {
            // Reading realm info can throw when no user is signed in; any exception here,
            // including one from getWorkerAllData, becomes null.
            val realmInfo = sandbox.contextDelegate.realmInfo
            val realmId = realmInfo.realmId
            val workerDataList = getWorkerAllData(data)
            // If several records share the realm, the first in response order wins; null when none
            // match or the list is null.
            workerDataList?.firstOrNull { it.realmId == realmId }
        } catch (e: Exception) {
            logger.error("Unable to get realm info. User might be signed out.")
            null
        }
    }

    internal fun getQboId(externalIds: List<ExternalId?>?): String? {
        // Returns the localId of the first id in the QBO namespace; null elements are skipped,
        // since their namespace compares as null.
        return externalIds?.find { it?.namespaceId == GET_WORKER_QBO_NAMESPACE }?.localId
    }

    companion object {
        // Returns the first external id that is in either the online or the desktop namespace
        fun findExternalIdFromNamespace(externalIds: List<ExternalId?>?): ExternalId? {
            // Online and desktop ids rank equally, so list order alone decides which one is
            // returned.
            return externalIds?.find {
                (it?.namespaceId == GET_WORKER_ONLINE_NAMESPACE
                        || it?.namespaceId == GET_WORKER_DESKTOP_NAMESPACE)
            }
        }
    }
}
