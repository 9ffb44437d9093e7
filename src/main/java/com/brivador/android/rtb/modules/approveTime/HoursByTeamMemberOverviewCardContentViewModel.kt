/*
 * Loads a payroll report for either the current week or the current pay period, formats its hour
 * figures and publishes them as observable values for an overview card. getHoursByTeamMember picks
 * the date range through datesForPayrollReport, fetches the report on the IO dispatcher, then
 * switches to Main to post each value. With or without a report, it clears the parent view model's
 * loading flag and ends the card's workflow.
 */
package com.brivador.android.rtb.modules.approveTime

import androidx.lifecycle.ViewModel
import com.brivador.android.components.OverviewCardViewModel
import com.brivador.android.rtb.modules.timesheet.TimesheetService
import com.brivador.android.rtb.modules.workflow.HoursByTeamMemberCardWorkflow
import com.brivador.android.rtb.modules.workflow.OverviewTabWorkflow
import com.brivador.android.utils.extensions.KtLiveData
import com.brivador.android.utils.helpers.DateTimeHelper
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HoursByTeamMemberOverviewCardContentViewModel(private val parentViewModel: OverviewCardViewModel) :
    ViewModel() {

    val date = KtLiveData("")
    /**
     * Hour fields show "0.00" until a report arrives; after that the "#.##" pattern drops trailing
     * zeros, so 7.5 shows as "7.5" and 8.0 as "8".
     */
    val totalHours = KtLiveData("0.00")
    val reg = KtLiveData("0.00")
    val pto = KtLiveData("0.00")
    val overtime = KtLiveData("0.00")
    val doubleTime = KtLiveData("0.00")
    /**
     * Number of users who had any overtime or double time in the range.
     */
    val overtimeCount = KtLiveData(0)

    /**
     * Values are set with postValue, so observers see them on a later main-thread pass rather than
     * when this returns.
     */
    suspend fun getHoursByTeamMember(type: HoursByTeamMemberTabType) {

        val helper = DateTimeHelper.getInstance()

        val (startDate, endDate) = datesForPayrollReport(type)

        withContext(Dispatchers.IO) {
            // A null report leaves every value unchanged, but still clears loading and ends the
            // workflow.
            val report = PayrollReportsService.payrollReportsForUser(startDate, endDate)
                ?: return@withContext withContext(Dispatchers.Main) {
                    parentViewModel.isLoading.postValue(false)
                    OverviewTabWorkflow.endWithChecks(HoursByTeamMemberCardWorkflow)
                }

            withContext(Dispatchers.Main) {
                date.postValue(helper.customDateRangeFormat(startDate, endDate))

                // FLOOR truncates instead of rounding, e.g. 7.4567 hours shows as "7.45" and not
                // "7.46".
                val decimalFormat = DecimalFormat("#.##").apply {
                    roundingMode = RoundingMode.FLOOR
                }

                // getValue throws if a key is absent; the service's non-null result always holds
                // all six keys used here.
                reg.postValue(decimalFormat.format(report.getValue("reg")))
                pto.postValue(decimalFormat.format(report.getValue("pto")))
                overtime.postValue(decimalFormat.format(report.getValue("overtime")))
                doubleTime.postValue(decimalFormat.format(report.getValue("double")))
                // The count arrives as a Double in the report map and is shown as a whole number.
                overtimeCount.postValue(report.getValue("overtimeCount").toInt())

                totalHours.postValue(decimalFormat.format(report.getValue("total")))

                // With a report, loading is cleared only after every value has been posted.
                parentViewModel.isLoading.postValue(false)
                OverviewTabWorkflow.endWithChecks(HoursByTeamMemberCardWorkflow)
            }
        }
    }

    /**
     * Returns the start and end date strings for the chosen tab. Only the Week branch uses the
     * calendar.
     */
    private fun datesForPayrollReport(tabType: HoursByTeamMemberTabType): Pair<String, String> {
        val helper = DateTimeHelper.getInstance()
        val calendar = Calendar.getInstance().apply {
            time = Date()
        }

        return when(tabType) {
            HoursByTeamMemberTabType.Week -> {
                // The week start comes from TimesheetService, so the range follows that setting
                // and not the locale's first weekday.
                val weekStart = TimesheetService.getWeekStart(0)
                val startOfWeek = helper.getStartOfWeekString(calendar, weekStart)
                val endOfWeek = helper.getEndOfWeekString(calendar)

                Pair(startOfWeek, endOfWeek)

            }
            HoursByTeamMemberTabType.PayPeriod -> {
                val firstDay = helper.getPayPeriodDate(Date(), true)
                val lastDay = helper.getPayPeriodDate(Date(), false)

                // Pay period bounds are sent in yyyy-MM-dd form.
                val startOfPayPeriod = helper.stringFromDate(firstDay, "yyyy-MM-dd")
                val endOfPayPeriod = helper.stringFromDate(lastDay, "yyyy-MM-dd")

                Pair(startOfPayPeriod, endOfPayPeriod)
            }
        }
    }
}
