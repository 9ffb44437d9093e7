package com.brivador.android.rtb.modules.timeOffRequests.model

import androidx.lifecycle.ViewModel
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.jobcode.JobcodeService
import com.brivador.android.rtb.modules.jobcode.JobcodeType
import com.brivador.android.rtb.modules.timeOffRequests.BrivaDorUserPTOSetting
import com.brivador.android.rtb.modules.timeOffRequests.BrivaDorUserPTOSettingException
import com.brivador.android.rtb.modules.timeOffRequests.BrivaDorUserTimeoffBalance
import com.brivador.android.rtb.modules.timeOffRequests.TimeOffApiService
import com.brivador.android.rtb.modules.timeOffRequests.TimeOffService
import com.brivador.android.rtb.modules.timeOffRequests.data.TimeOffTotal
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.helpers.DateTimeHelper
import java.util.Date
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

/**
 * A simple ViewModel to manage the state of the time off totals view.
 */
class TimeOffTotalsViewModel : ViewModel() {

    /**
     * The time off totals for each assigned time off jobcode.
     */
    val totals = MutableStateFlow<List<TimeOffTotal>?>(null)

    /**
     * Whether to show the time off card or not.
     */
    val hasTimeoff = MutableStateFlow(false)

    /**
     * Initialize the card based on whether or not its something to even show.
     */
    suspend fun initialize() {
        // hasTimeoff is set before the fetch, so the card shows its spinner while totals loads; a
        // failed load leaves totals null and hides the card again.
        if (shouldShowCard()) {
            hasTimeoff.value = true
            totals.value = fetchTimeOffTotals()
            hasTimeoff.value = totals.value != null
        }
    }

    /**
     * Whether this card should be shown or not.
     *
     * @return True if the card should be shown, false otherwise.
     */
    suspend fun shouldShowCard(): Boolean = withContext(Dispatchers.IO) {
        if (!TimeOffService.isPTOInstalled()) return@withContext false
        val user = UserService.getLoggedInUser() ?: return@withContext false
        val jobcodes = JobcodeService.getAssignedJobcodesByTypes(user.id, true, JobcodeType.timeOff)
        if (jobcodes.isEmpty()) return@withContext false

        return@withContext jobcodes.any {
            val balanceForDate = BrivaDorUserTimeoffBalance.getUserTimeoffBalance(
                user.id,
                it.localId,
                DateTimeHelper.getInstance().dateFromDate(Date(), "yyyy-MM-dd"),
            )
            // A jobcode with no readable PTO settings never qualifies here, even when it has a
            // balance.
            val settings = getUserPtoSetting(user.id, it.localId) ?: return@any false
            // A balance for today is enough on its own; without one, only an accruing jobcode
            // counts.
            return@any if (balanceForDate == null) settings.doesAccrue() else true
        }
    }

    /**
     * Loads the balances if needed and builds a total for each time off jobcode that accrues or has a balance.
     */
    suspend fun fetchTimeOffTotals(): List<TimeOffTotal>? = withContext(Dispatchers.IO) {
        val user = UserService.getLoggedInUser() ?: return@withContext null
        // Balances are loaded at most once. The flag is set only after a successful load, so a
        // failed load is retried on the next call.
        if (!BrivaDorUserTimeoffBalance.haveLoadedUserTimeoffBalances) {
            val result = TimeOffApiService.getTimeOffBalances()
            if (!result.isSuccessful) {
                // On failure nothing is cached and no partial list is returned.
                return@withContext null
            }
            BrivaDorUserTimeoffBalance.haveLoadedUserTimeoffBalances = true
            BrivaDorUserTimeoffBalance.userTimeoffBalances = result.successObjects.sortedBy { it.date }
        }

        return@withContext JobcodeService.getAssignedJobcodesByTypes(
            user.id,
            true,
            JobcodeType.timeOff
        ).mapNotNull {
            val balance = BrivaDorUserTimeoffBalance.getUserTimeoffBalance(
                user.id,
                it.localId,
                DateTimeHelper.getInstance().dateFromDate(Date(), "yyyy-MM-dd")
            )
            val settings = getUserPtoSetting(user.id, it.localId)
            // Unlike shouldShowCard, a jobcode with a balance is kept even if its settings can't
            // be read.
            if (settings?.doesAccrue() == true || balance != null) {
                val total = TimeOffTotal(
                    jobcodeId = it.localId,
                    jobcodeName = it.name,
                    isPaid = it.type == "pto",
                    timeOffAmount = balance?.predictedBalance?.toDuration(DurationUnit.SECONDS)
                )
                return@mapNotNull total
            }
            return@mapNotNull null
        }
    }

    /**
     * Returns null when the settings constructor throws BrivaDorUserPTOSettingException, so callers
     * treat unreadable settings as absent.
     */
    fun getUserPtoSetting(userId: Int, jobcodeId: Int): BrivaDorUserPTOSetting? {
        return try {
            BrivaDorUserPTOSetting(BrivaDorMobile.getContext(), userId, jobcodeId)
        } catch (e: BrivaDorUserPTOSettingException) {
            null
        }
    }
}
