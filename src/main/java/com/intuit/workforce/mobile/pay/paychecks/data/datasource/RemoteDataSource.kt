/*
 * Fetches a worker's payslips for a date range from the GraphQL API, using realm and employee ids
 * read from the sandbox's worker delegate. A missing id, a GraphQL error, a missing part of the
 * response or a thrown exception becomes a Failure carrying one PayrollError. Coroutine
 * cancellation is rethrown. Only a complete response is parsed into PaycheckData through
 * getPayslipsFromWorker.
 */
package com.intuit.workforce.mobile.pay.paychecks.data.datasource

import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.exception
import com.intuit.workforce.mobile.pay.kmm.WorkforcePay.GetPayslipsByDateQuery
import com.intuit.workforce.mobile.pay.kmm.WorkforcePay.type.WorkerInput
import com.intuit.workforce.mobile.pay.kmm.core.logging.WLog
import com.intuit.workforce.mobile.pay.kmm.core.sandbox.KMMCommonSandbox
import com.intuit.workforce.mobile.pay.paychecks.data.PaychecksGraphQLClient
import com.intuit.workforce.mobile.pay.paychecks.data.model.PaycheckData
import com.intuit.workforce.mobile.pay.paychecks.data.model.PayrollError
import com.intuit.workforce.mobile.pay.paychecks.data.repository.getPayslipsFromWorker
import com.intuit.workforce.mobile.pay.paychecks.domain.model.PayActionResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.datetime.LocalDate
import kotlinx.datetime.format

class RemoteDataSource(
    paychecksGraphQLClient: PaychecksGraphQLClient,
) : IPaycheckDataSource {
    private val paychecksGraphQLClient = paychecksGraphQLClient

    override suspend fun getPaycheckListForDateRange(
        lesserDate: LocalDate,
        greaterDate: LocalDate
    ): PayActionResult<List<PaycheckData>> {

        // Both ids are read before either is checked, and the realm id is checked first, so
        // MissingRealmId wins when both are null.
        val realmId = KMMCommonSandbox.kMMWorkerDelegate.getWorkerRealmId()
        val employeeId = KMMCommonSandbox.kMMWorkerDelegate.getEmployeeId()

        if (realmId == null) {
            WLog.error("Realm ID is null from KMM sandbox")
            return PayActionResult.Failure(PayrollError.MissingRealmId.asAList())
        }

        if (employeeId == null) {
            WLog.error("Employee id is null KMM sandbox")
            return PayActionResult.Failure(PayrollError.MissingEmployeeId.asAList())
        }

        try {
            // The query takes the greater date before the lesser one, both as ISO dates such as
            // 2025-02-15, and the realm id is sent as the company id.
            val query = paychecksGraphQLClient.client().query(
                GetPayslipsByDateQuery(
                    Optional.present(
                        WorkerInput(
                            companyId = Optional.present(realmId),
                            employeeId = Optional.present(employeeId),
                        )
                    ),
                    Optional.present(greaterDate.format(LocalDate.Formats.ISO)),
                    Optional.present(lesserDate.format(LocalDate.Formats.ISO))
                )
            )
            val response = withContext(Dispatchers.IO) { query.execute() }
            WLog.info("Response data: ${response.data}\tException: ${response.exception} \tErrors: ${response.errors}\tUUid: ${response.requestUuid}")

            // Check if the response has errors.
            if (response.errors?.isNotEmpty() == true) {
                WLog.error("Errors detected during fetching and parsing payslips ${response.errors?.first()?.message}")
                // Any GraphQL error fails the whole call, even when data came back with it.
                return PayActionResult.Failure(PayrollError.ApiResponseErrors.asAList())
            }

            // Handle missing GraphQL data.
            val workerData = response.data?.workersByUserId?.firstOrNull() ?: run {
                // Reached on null data, a null worker list or an empty one; only the first worker
                // is ever used.
                WLog.error("Worker data is null")
                return PayActionResult.Failure(PayrollError.MissingWorkerData.asAList())
            }
            val employee = workerData.onEmployee ?: run {
                WLog.error("Employee is null")
                return PayActionResult.Failure(PayrollError.MissingEmployeeData.asAList())
            }

            // Only a null payslip list is rejected here; an empty list goes on to parsing.
            if (employee.payslips == null) {
                WLog.error("Pay slips is null")
                return PayActionResult.Failure(PayrollError.MissingPayslipData.asAList())
            }

            // Parse payslips
            return PayActionResult.Success(getPayslipsFromWorker(workerData))
        } catch (exception: CancellationException) {
            // Rethrown before the generic catch so the coroutine still cancels instead of
            // returning a Failure.
            throw exception
        } catch (exception: Exception) {
            WLog.error("Exception during fetching and parsing payslips ${exception.message}")
            // Thrown exceptions map to the same ApiResponseErrors as GraphQL errors, so the error
            // type alone does not tell them apart.
            return PayActionResult.Failure(PayrollError.ApiResponseErrors.asAList())
        }
    }
}
