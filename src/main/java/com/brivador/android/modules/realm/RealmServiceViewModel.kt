/*
 * Builds lists of realm entries from two sources: payroll worker data, and identity profiles
 * filtered by an expenses-access role check. The payroll path fetches the worker through the
 * repository, expands it via the use cases, and maps each result to a RealmModelLegacy; a failed
 * or empty response throws PayrollRealmException. The expenses path first needs a user id from
 * auth for the given context, then keeps only profiles that pass the role check. Both functions
 * suspend, keep no state between calls, and can be called in any order.
 */
package com.brivador.android.modules.realm

import android.content.Context
import androidx.lifecycle.ViewModel
import com.intuit.payroll.data.repository.IPayrollRepository
import com.intuit.payroll.data.repository.dataSources.remote.GetWorkerSourceType
import com.intuit.payroll.domain.IGetWorkerDataUseCases
import com.intuit.workforcecommons.auth.Auth
import com.intuit.workforcecommons.capabilities.IGetRolesUseCase
import com.intuit.workforcecommons.identity.data.IdentityRepository
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.modules.javaLogin.RealmModelLegacy
import javax.inject.Inject

class RealmServiceViewModel @Inject constructor(
    private val repository: IPayrollRepository,
    private val useCases: IGetWorkerDataUseCases,
    private val auth: Auth,
    private val identityRepository: IdentityRepository,
    private val getRolesUseCase: IGetRolesUseCase
) : ViewModel() {

    /**
     * Needs both a success flag and non-null worker data; anything else throws instead of
     * returning an empty list, so callers must catch PayrollRealmException.
     */
    suspend fun getPayrollRealms(sourceType: GetWorkerSourceType): List<RealmModel> {
        val response = repository.getWorker(sourceType)
        if (response.success && response.workerData != null) {
            return useCases
                .getWorkerAllData(response)
                .orEmpty() // we'll turn null into an empty list
                .map {
                    // Of the three boolean arguments only the second is true here, while expenses
                    // entries set only the third, so the two sources can be told apart.
                    RealmModelLegacy(
                        it.realmId,
                        it.companyName,
                        "",
                        false,
                        true,
                        false
                    )
                }
        } else {
            throw PayrollRealmException("Exception getting Payroll realms")
        }
    }

    suspend fun getExpensesRealms(context: Context): List<RealmModel> {
        val authId = auth.getUserId(context)
        return if (authId != null) {
            val realms = mutableListOf<RealmModel>()
            // A null profile response or null profiles list gives an empty result, the same as
            // when no profile passes the role check.
            identityRepository.getUserProfiles(authId)?.profiles?.forEach {
                if (getRolesUseCase.shouldHaveExpensesAccess(it)) {
                    realms.add(
                        RealmModelLegacy(
                            it.realmId,
                            it.realmName,
                            "",
                            false,
                            false,
                            true
                        )
                    )
                }
            }
            realms
        } else {
            // A missing user id is only logged; callers get an empty list, not an exception,
            // unlike the payroll path.
            WLog.error("Attempted to fetch Expenses realms from Identity, but we did not have a valid AuthId!")
            emptyList()
        }
    }

    class PayrollRealmException(message: String): Exception(message)
}
