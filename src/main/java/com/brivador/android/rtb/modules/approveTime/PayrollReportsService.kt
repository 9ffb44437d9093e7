/*
 * Posts a payroll report request for the API user ids over a date range and sums the per-user
 * seconds into hour totals. Returns null when the request throws or the response has no
 * results.payroll_report object. Otherwise it returns six Doubles keyed reg, pto, overtime,
 * double, overtimeCount and total.
 */
package com.brivador.android.rtb.modules.approveTime

import android.content.Context
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.network.BrivaDorAPI
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.TLog
import com.brivador.android.utils.getNestedObject
import org.json.JSONObject

object PayrollReportsService {

    /**
     * Reassigned on every call and kept afterwards; reading it before the first call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var userIds: List<Long>

    fun payrollReportsForUser(startDate: String, endDate: String): Map<String, Double>? {
        userIds = UserService.getAllApiUserIds(true)
        val mContext = BrivaDorMobile.getContext()

        // joinToString uses ", " by default, so ids 3 and 7 are sent as "3, 7".
        val reportMap = mapOf(
            "start_date" to startDate,
            "end_date" to endDate,
            "include_zero_time" to "yes",
            "advanced_overtime" to "yes",
            "user_ids" to userIds.joinToString()
        )

        val response: JSONObject
        try {
            response = BrivaDorAPI.create(mContext).apiPost("reports/payroll", JSONObject(reportMap))
        } catch (e: Exception) {
            TLog.error("Failed to get report$", e)
            return null
        }

        val reports = response.getNestedObject("results", "payroll_report")
        if (reports == null) {
            TLog.error("No reports found in response!")
            return null
        }

        var reg = 0.0
        var pto = 0.0
        var totalOvertime = 0.0
        var totalDoubleTime = 0.0
        var overtimeCount = 0.0

        // Each key is one user's entry; missing fields count as zero, and overtime_seconds keys
        // "1.5" and "2" hold overtime and double time.
        reports.keys().forEach { key ->
            val user = reports.getJSONObject(key)

            val totalWorkSeconds = user.optInt("total_work_seconds", 0)
            val totalPtoSeconds = user.optInt("total_pto_seconds", 0)

            val overtime = user.optJSONObject("overtime_seconds")?.optInt("1.5", 0) ?: 0
            val overtimeDouble = user.optJSONObject("overtime_seconds")?.optInt("2", 0) ?: 0

            // A user is counted once even when both overtime kinds are present.
            if (overtime > 0 || overtimeDouble > 0) {
                overtimeCount += 1
            }

            reg += totalWorkSeconds.toDouble()
            pto += totalPtoSeconds.toDouble()

            totalOvertime += overtime.toDouble()
            totalDoubleTime += overtimeDouble.toDouble()
        }

        // Taken before the subtractions, so total covers all work seconds in hours.
        val total = reg / 3600.0

        // Regular hours are work seconds minus PTO, overtime and double time; e.g. 36000 work and
        // 3600 overtime seconds give reg 9.0 and total 10.0.
        reg -= pto
        reg -= totalOvertime
        reg -= totalDoubleTime
        reg /= 3600.0

        pto /= 3600.0
        totalOvertime /= 3600.0
        totalDoubleTime /= 3600.0

        return mapOf(
            "reg" to reg,
            "pto" to pto,
            "overtime" to totalOvertime,
            "double" to totalDoubleTime,
            "overtimeCount" to overtimeCount,
            "total" to total
        )
    }
}
