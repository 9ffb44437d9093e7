/*
 * Fetches the user's realms from the time, payroll and, when enabled, expense sources on the IO
 * dispatcher and merges them into one list. Auth is initialized first, and then each source is
 * queried in turn. The combined list is keyed by realm id so that duplicates collapse. Each
 * surviving entry is rebuilt with flags showing which sources listed it, and the list is sorted by
 * name. The only result returned is Success.
 */
package com.brivador.android.modules.realm

import android.content.Context
import com.intuit.payroll.data.repository.dataSources.remote.GetWorkerSourceType
import com.intuit.workforcecommons.auth.Auth
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.modules.auth.AuthClient
import com.brivador.android.modules.expensesIntegration.ExpensesIntegrationManager
import com.brivador.android.modules.javaLogin.RealmModelLegacy
import com.brivador.android.modules.network.retrofit.RetrofitApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun RealmService.loadAllRealms(
    context: Context,
    getWorkerSourceType: GetWorkerSourceType
): RealmService.GetRealmsResult.Success = withContext(Dispatchers.IO) {
    Auth.initialize(
        context,
        AuthClient.identityClient,
        AuthErrorResponseHandler(RetrofitApi)
    )

    // The sources are queried one after another, not in parallel.
    val timeRealms = getTimeRealms(context, false)
    val payrollRealms = getPayrollRealms(context, getWorkerSourceType)
    // Expense realms are only fetched when the expenses integration is enabled
    val expenseRealms =
        if (ExpensesIntegrationManager.isExpensesEnabled())
            getExpenseRealms(context)
        else
            emptyList()

    WLog.info(
        "Get realms V2 results: # Time realms: ${timeRealms.size}, " +
                "# Payroll realms: ${payrollRealms.size}, " +
                "# Expense realms: ${expenseRealms.size}",
        mapOf(
            "numTimeRealms" to timeRealms.size.toString(),
            "numPayrollRealms" to payrollRealms.size.toString(),
            "numExpenseRealms" to expenseRealms.size.toString()
        )
    )


    val mergedRealms = mutableListOf<RealmModelLegacy>()
    val totalRealms = timeRealms + payrollRealms + expenseRealms

    // now we want to remove duplicates and report back
    totalRealms.associateBy { it.realmId }
        .let { realmMap ->
            for (entry in realmMap) {
                // associateBy keeps the last entry for each id, so the name and offering come from
                // the latest of time, payroll and expense that lists it. The flags scan each
                // source list. For example, id A in both time and payroll gets payroll's name,
                // with isTimeRealm and isPayroll true and isExpense false.
                val isTimeRealm = timeRealms.any { it.realmId == entry.key }
                val isPayroll = payrollRealms.any { it.realmId == entry.key }
                val isExpense = expenseRealms.any { it.realmId == entry.key }
                mergedRealms.add(
                    RealmModelLegacy(
                        entry.key,
                        entry.value.displayName,
                        entry.value.offeringId,
                        isTimeRealm,
                        isPayroll,
                        isExpense
                    )
                )
            }
        }

    // For example, 2 time and 3 payroll realms sharing one id give 5 originally and 4 merged, so
    // the message is logged.
    val originalNumberOfRealms = timeRealms.size + payrollRealms.size + expenseRealms.size
    if (originalNumberOfRealms > mergedRealms.size)
        WLog.info("RealmService originally found $originalNumberOfRealms realms but was able to merge them down to " +
                "${mergedRealms.size}")

    // Names are compared case-sensitively here, unlike the lowercased sort in the legacy response
    // listener.
    if (mergedRealms.size > 1) {
        mergedRealms.sortBy { it.displayName }
    }

    return@withContext RealmService.GetRealmsResult.Success(mergedRealms)
}
