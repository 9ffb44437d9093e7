/*
 * Turns one user's decoded balance data into BrivaDorUserTimeoffBalance objects. The API user id
 * is resolved to a local id once, and each jobcode's API id is resolved to a local jobcode id.
 * Every date entry then becomes one balance carrying both local ids. The result is a flat list in
 * jobcode order, with date order kept inside each jobcode.
 */
package com.brivador.android.rtb.modules.timeOffRequests

import com.squareup.moshi.Json
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.network.retrofit.MapToList
import com.brivador.android.rtb.modules.database.DbHelper
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.utils.toLegacyDate
import kotlinx.datetime.toJavaLocalDate

data class TimeOffBalanceUserDto(
    @Json(name = "user_id") val userId: Long,
    @MapToList val jobcodes: List<TimeOffBalanceJobcodeDto>
) {

    /**
     * An empty jobcodes list, or jobcodes with no dates, gives an empty result; for example, two
     * jobcodes with three and two dates give five balances.
     */
    fun toTimeOffBalances(): List<BrivaDorUserTimeoffBalance> {

        val localId = TimeDatabase.userDao.getLocalIdForApiId(userId)

        val result = mutableListOf<BrivaDorUserTimeoffBalance>()

        jobcodes.forEach { jobCode ->

            val jobcodeLocalId = DbHelper.getLocalIdForBrivaDorId(jobCode.jobcodeId, "jobcodes")

            val balances = jobCode.dates.map {
                val balance = BrivaDorUserTimeoffBalance(BrivaDorMobile.getContext())
                // Converted to the legacy date type that BrivaDorUserTimeoffBalance stores.
                balance.date = it.date.toJavaLocalDate().toLegacyDate()
                balance.currentBalance = it.currentBalance
                balance.accruedTime = it.accruedTime
                balance.maxBalance = it.maxBalance
                balance.predictedBalance = it.predictedBalance
                balance.predictedWorkingBalance = it.predictedWorkingBalance
                balance.pendingRequestBalance = it.pendingRequestBalance
                balance.approvedRequestBalance = it.approvedRequestBalance
                balance.setRequestTime(it.requestTime)
                // These bounds belong to the jobcode, so every balance from the same jobcode gets
                // the same earliest and latest dates.
                balance.earliestRequestDate = jobCode.earliestAcceptedRequestDate.toJavaLocalDate().toLegacyDate()
                balance.latestRequestDate = jobCode.latestAcceptedRequestDate.toJavaLocalDate().toLegacyDate()
                balance.userId = localId
                balance.jobcodeId = jobcodeLocalId

                balance
            }

            result.addAll(balances)
        }

        return result
    }
}
