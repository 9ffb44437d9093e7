/*
 * Builds the list of pay-period date ranges, newest first, walking backwards from the period that
 * contains today. How far back it goes depends on the install date, kept between one week and
 * ninety days ago, and on the payroll end date setting. Each entry is a plain start and end pair.
 */
package com.brivador.android.rtb.modules.myTotals;

import com.brivador.android.rtb.modules.settings.SettingService;
import com.brivador.android.rtb.modules.version.TimeVersionService;
import com.brivador.android.utils.TLog;
import com.brivador.android.utils.helpers.DateTimeHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyTotalsPayPeriodRangeModel {
    private java.util.Date endDate;
    private java.util.Date startDate;

    /**
     * If the loop condition fails at the start, the list is empty. Otherwise the current period is
     * always the first entry, and an earlier period is added only while rangeStart is before its
     * start date.
     */
    public static List<MyTotalsPayPeriodRangeModel> getPayPeriodRanges() {
        List<MyTotalsPayPeriodRangeModel> payPeriodRanges = new ArrayList<MyTotalsPayPeriodRangeModel>();
        DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();
        java.util.Date startOfPeriod = dateTimeHelper.getPayPeriodDate(new Date(), true);
        java.util.Date endOfPeriod = dateTimeHelper.getPayPeriodDate(new Date(), false);

        java.util.Date rangeStart = TimeVersionService.INSTANCE.getInitialInstallDate();
        if (rangeStart == null) {
            TLog.crit("No initial install date found when getting pay period ranges!");
            rangeStart = new Date();
        }
        rangeStart = dateTimeHelper.setDateToMidnight(rangeStart);
        java.util.Date ninetyDaysAgo = dateTimeHelper.addDaysToDate(new Date(), -90, true);
        java.util.Date oneWeekAgo = dateTimeHelper.addDaysToDate(new Date(), -7, true);
        // Keeps rangeStart between ninety days and one week back. An install three days ago moves
        // it to one week ago, one two hundred days ago moves it to ninety days ago, and one thirty
        // days ago stays at that day's midnight.
        if (rangeStart.after(ninetyDaysAgo) && rangeStart.after(oneWeekAgo)) {
            rangeStart = oneWeekAgo;
        } else if (!rangeStart.after(ninetyDaysAgo)) {
            rangeStart = ninetyDaysAgo;
        }

        String payrollEndDate = SettingService.INSTANCE.get("general", "payroll_end_date", "");
        // With no stored setting, a date ninety days back is formatted as text, so the parse below
        // always gets a string.
        if (payrollEndDate.isEmpty()) payrollEndDate = dateTimeHelper.stringFromDate(dateTimeHelper.addDaysToDate(new Date(), -90, false), "yyyy-MM-dd");
        java.util.Date payrollEndDateDate = dateTimeHelper.dateFromString(payrollEndDate, "yyy-MM-dd");

        while (DateTimeHelper.isAfterDate(payrollEndDateDate, endOfPeriod) && !DateTimeHelper.isAfterDate(endOfPeriod, rangeStart)) {
            if (rangeStart.before(startOfPeriod) || payPeriodRanges.size() <= 0) {
                MyTotalsPayPeriodRangeModel range = new MyTotalsPayPeriodRangeModel();
                range.setStartDate(startOfPeriod);
                range.setEndDate(endOfPeriod);
                payPeriodRanges.add(range);
            } else {
                break;
            }
            // Steps back one period: the new end is the day before the current start. The new
            // start is the pay-period start for that day, so the ranges neither overlap nor leave
            // gaps.
            endOfPeriod = dateTimeHelper.addDaysToDate(startOfPeriod, -1, false);
            startOfPeriod = dateTimeHelper.getPayPeriodDate(endOfPeriod, true);
        }

        return payPeriodRanges;
    }

    public Date getEndDate() {
        return endDate;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }
}
