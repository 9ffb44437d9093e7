/*
 * Reads payroll and accounting-integration flags from locally stored settings, and fetches and
 * updates payroll settings on the server. Each synchronous check reads one SettingService key and
 * compares it with a fixed value, passing a fallback that makes the check false or empty when
 * nothing is stored. The two suspend calls run on Dispatchers.IO, turn every outcome into either a
 * result or a PayrollServiceError, and pass it to the caller's completion lambda on that IO
 * context rather than the caller's. saveTempSetting writes only the payroll type back to local
 * settings for the logged-in user.
 */
package com.brivador.android.rtb.modules.settings.payroll

import com.intuit.workforcecommons.extensions.isNoInternetException
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.modules.network.HttpMethod
import com.brivador.android.modules.network.apiCallToResult
import com.brivador.android.modules.network.retrofit.PaginatedSupplementalDataResponse
import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.modules.network.retrofit.BrivaDorRequestList
import com.brivador.android.rtb.modules.permissions.PermissionService
import com.brivador.android.rtb.modules.settings.SettingService
import com.brivador.android.rtb.modules.users.UserService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object PayrollService {
    /**
     * Only updatePayrollSetting uses this, as the endpoint passed to apiCallToResult; the GET call
     * goes through RetrofitApi directly.
     */
    private const val endpointName = "payroll_settings"

    /**
     * NoNetwork comes from isNoInternetException, Unsupported only from getPayrollSetting's count
     * check, and General from every other failure.
     */
    enum class PayrollServiceError {
        General,
        Unsupported,
        NoNetwork
    }

    /**
     * Only admins pass this check.
     */
    fun canManagePayrollAndOvertime() : Boolean {
        return PermissionService.isCurrentUserAdmin()
    }

    fun isTimeTrackingBillType(): Boolean {
        return SettingService.get("general", "bill_type", "")
            .equals("time tracking users", ignoreCase = true)
    }

    fun isQuickBooksInstalled(): Boolean {
        return SettingService.getInt("quickbooks", "installed", 0) == 1
    }

    fun isQuickBooksPayrollInstalled(): Boolean {
        return SettingService.get("quickbooks", "connector_type", "") == "payroll_single_sku"
    }

    fun isTwoWaySyncEnabled(): Boolean {
        return SettingService.getInt("quickbooks", "two_way_sync_enabled_for_user", 0) == 1
    }

    fun getQBBookCloseDate(): String {
        return SettingService.get("quickbooks", "book_close_date", "")
    }

    fun isGustoInstalled(): Boolean {
        return SettingService.getInt("zenpayroll", "installed", 0) == 1
    }

    fun isXeroInstalled(): Boolean {
        return SettingService.getInt("xero", "installed", 0) == 1
    }

    /**
     * QuickBooks is checked first, so it wins when both are installed; Gusto is never reported, so
     * a Gusto-only account gets null.
     */
    fun getPayrollIntegrationName() : String? {
        return when {
            isQuickBooksInstalled() -> "QuickBooks"
            isXeroInstalled() -> "Xero"
            else -> null
        }
    }

    fun getPayrollType(): String {
        val payrollTypeString = SettingService
            .get("general", "payroll_type", PayrollSettingsType.none.name)

        // valueOf needs an exact, case-sensitive constant name, so a stored value that matches no
        // constant makes error() throw IllegalStateException instead of falling back; a missing
        // key falls back to "none".
        try {
            return PayrollSettingsType.valueOf(payrollTypeString).name
        } catch (e: IllegalArgumentException) {
            error("Invalid enum passed into PayrollSettingsType: $payrollTypeString")
        }
    }

    suspend fun getPayrollSetting(
        completion: (PaginatedSupplementalDataResponse<PayrollResponse>?, PayrollServiceError?) -> Unit
    ): Unit = withContext(Dispatchers.IO) {
        // These are vars so that the finally block can pass on whatever the try or catch left in
        // them.
        var result: PaginatedSupplementalDataResponse<PayrollResponse>? = null
        var error: PayrollServiceError? = null
        try {
            val response = RetrofitApi.payroll.get()
            result = response

            // exactly one displayable payroll setting is supported
            val data = response.results!!.data.filter { it.isDisplayable() }

            // Example: three rows with two displayable gives Unsupported, and so does zero
            // displayable; a null results makes !! throw, and the catch reports that as General.
            if (data.size != 1) {
                WLog.error("Unsupported payroll with count " + response.results!!.data.size)
                // The response is cleared so that the completion never gets data together with an
                // error.
                result = null
                error = PayrollServiceError.Unsupported
            }
        } catch (e: Throwable) {
            result = null
            if (e.isNoInternetException()) {
                WLog.error("No network")
                error = PayrollServiceError.NoNetwork
            } else {
                WLog.error("unable to get payroll setting", e)
                error = PayrollServiceError.General
            }
        } finally {
            // Running in finally means the completion gets exactly one call, whether the fetch
            // succeeded, was rejected or threw.
            completion(result, error)
        }
    }

    suspend fun updatePayrollSetting(
        setting: PayrollSetting,
        completion: (PayrollSetting?, PayrollServiceError?) -> Unit
    ) = withContext(Dispatchers.IO) {
        try {
            val response = apiCallToResult(
                endpoint = endpointName,
                method = HttpMethod.PUT
            ) {
                // The setting is sent as a one-item request list, and the server's data list is
                // returned to apiCallToResult.
                val response = RetrofitApi.payroll.put(
                    BrivaDorRequestList.fromSingleItem(setting)
                )
                return@apiCallToResult response.results!!.data
            }

            // Every error message is logged, then General is reported; return@withContext skips
            // the success completion below.
            if (response.isNotSuccessful) {
                for (errorResponse in response.errorResponses) {
                    WLog.error(errorResponse.message)
                }

                completion(null, PayrollServiceError.General)
                return@withContext
            }

            // Only the first success object is passed on; an empty list makes first() throw, which
            // the catch reports as General.
            completion(response.successResponses.first().obj, null)
        } catch (e: Throwable) {
            if (e.isNoInternetException()) {
                WLog.error("No network")
                completion(null, PayrollServiceError.NoNetwork)
            } else {
                WLog.error("unable to update payroll setting", e)
                completion(null, PayrollServiceError.General)
            }
        }
    }

    /**
     * Only payrollType is persisted; every other field of the setting is ignored here.
     */
    fun saveTempSetting(payrollSettings: PayrollSetting): Long {
        return SettingService.set(
            UserService.getLoggedInUserId(),
            "general",
            "payroll_type",
            payrollSettings.payrollType.name
        )
    }
}
