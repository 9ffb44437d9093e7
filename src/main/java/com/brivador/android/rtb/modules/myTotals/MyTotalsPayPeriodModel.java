/*
 * Builds one display row per pay period range for the logged-in user: a formatted date range, an
 * approval label, a signed hours-and-minutes total and its spoken description. getPayPeriods does
 * all the lookups and formatting up front, so the adapter only reads finished strings. Approval is
 * checked against the range's end date, and the time total covers the range's start through end
 * dates, both as yyyy-MM-dd.
 */
package com.brivador.android.rtb.modules.myTotals;

import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet;
import com.brivador.android.rtb.modules.users.DbUser;
import com.brivador.android.rtb.modules.users.UserService;
import com.brivador.android.utils.helpers.DateTimeHelper;
import com.brivador.android.utils.helpers.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class MyTotalsPayPeriodModel {
    private String dateRange;
    private String timeWorked;
    private String approvalStatus;
    /**
     * Starts false on each new model; setApprovalStatus can only raise it.
     */
    private Boolean isApproved = false;
    private String timeWorkedContentDescription;


    /**
     * Gets a list of this user's pay periods, including the date range, approval status, and total time worked for each
     *
     * @return List<MyTotalsPayPeriodModel>
     */
    public static List<MyTotalsPayPeriodModel> getPayPeriods() {
        DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();
        DbUser loggedInUser = UserService.getLoggedInUser();

        // No logged-in user gives an empty list, which the pay period fragment shows as its empty
        // state.
        if(loggedInUser == null) {
            return new ArrayList<MyTotalsPayPeriodModel>();
        }

        List<MyTotalsPayPeriodRangeModel> payPeriodRanges = MyTotalsPayPeriodRangeModel.getPayPeriodRanges();
        List<MyTotalsPayPeriodModel> myTotalsPayPeriodModels = new ArrayList<>();

        for(MyTotalsPayPeriodRangeModel payPeriodRange : payPeriodRanges) {
            MyTotalsPayPeriodModel myTotalsPayPeriodModel = new MyTotalsPayPeriodModel();
            myTotalsPayPeriodModel.setDateRange(dateTimeHelper.getDisplayDateRange(payPeriodRange.getStartDate(), payPeriodRange.getEndDate()));

            // Empty by default, so a period that is neither approved nor submitted shows no label;
            // approved is checked first and takes precedence over submitted.
            myTotalsPayPeriodModel.setApprovalStatus("");
            if (UserService.INSTANCE.isUserTimeApproved(loggedInUser.getId(), dateTimeHelper.stringFromDate(payPeriodRange.getEndDate(), "yyyy-MM-dd"))) {
                myTotalsPayPeriodModel.setApprovalStatus(BrivaDorMobile.getContext().getString(R.string.approved));
            } else if (UserService.INSTANCE.isUserTimeSubmitted(loggedInUser.getId(), dateTimeHelper.stringFromDate(payPeriodRange.getEndDate(), "yyyy-MM-dd"))) {
                myTotalsPayPeriodModel.setApprovalStatus(BrivaDorMobile.getContext().getString(R.string.submitted));
            }

            String startDate = dateTimeHelper.stringFromDate(payPeriodRange.getStartDate(), "yyyy-MM-dd");
            String endDate = dateTimeHelper.stringFromDate(payPeriodRange.getEndDate(), "yyyy-MM-dd");

            // Signed seconds for the period; negative totals are possible.
            int timeWorkedInPayPeriod = BrivaDorTimesheet.calculateDurationForPeriod(UserService.getLoggedInUserId(), startDate, endDate, null, false);

            // Split from the absolute value, with the sign kept separately; for example, -5,400
            // seconds gives 1 hour, 30 minutes and isNegative true.
            int timeWorkedHrs = Math.abs(timeWorkedInPayPeriod) / 3600;
            int timeWorkedMins = (int)(((double)Math.abs(timeWorkedInPayPeriod) - timeWorkedHrs * 3600) / 60.0);
            boolean isNegative = false;

            if(timeWorkedInPayPeriod < 0) {
                isNegative = true;
            }

            // Under one hour only minutes are shown: 300 seconds gives 5 with the leading-zero
            // minutes format, and 900 seconds gives 15 with the plain one.
            if (timeWorkedHrs == 0) {
                if (timeWorkedMins < 10) {
                    // add a leading zero
                    myTotalsPayPeriodModel.setTimeWorked(String.format(isNegative ? BrivaDorMobile.getContext().getString(R.string.negative_minutes_leading_zero) : BrivaDorMobile.getContext().getString(R.string.minutes_leading_zero), timeWorkedMins));
                } else {
                    // No need to add leading zero
                    myTotalsPayPeriodModel.setTimeWorked(String.format(isNegative ? BrivaDorMobile.getContext().getString(R.string.negative_minutes) : BrivaDorMobile.getContext().getResources().getString(com.intuit.time.R.string.minutes), timeWorkedMins));
                }
            } else {
                if (timeWorkedMins < 10) {
                    // add a leading zero
                    myTotalsPayPeriodModel.setTimeWorked(String.format(BrivaDorMobile.getContext().getString(isNegative ? R.string.negative_time_leading_zero : R.string.time_leading_zero), timeWorkedHrs, timeWorkedMins));
                } else {
                    // No need to add leading zero
                    myTotalsPayPeriodModel.setTimeWorked(String.format(BrivaDorMobile.getContext().getString(isNegative ? R.string.negative_time_no_leading_zero : R.string.time_no_leading_zero), timeWorkedHrs, timeWorkedMins));
                }
            }

            // Built from the signed seconds, while the display text takes its sign from the chosen
            // format.
            myTotalsPayPeriodModel.setTimeWorkedContentDescription(
                    UIHelper.getStandardHoursAndMinutesContentDescription(timeWorkedInPayPeriod)
            );

            myTotalsPayPeriodModels.add(myTotalsPayPeriodModel);
        }

        return myTotalsPayPeriodModels;
    }

    private void setDateRange(String dateRange) {
        this.dateRange = dateRange;
    }

    String getDateRange() {
        return dateRange;
    }

    String getApprovalStatus() {
        return approvalStatus;
    }

    private void setApprovalStatus(String approvalStatus) {
        this.approvalStatus = approvalStatus;

        // isApproved follows the displayed text matching the localized approved text ignoring case.
        // It is never set back to false.
        if (approvalStatus.equalsIgnoreCase(BrivaDorMobile.getContext().getString(R.string.approved))) {
            this.isApproved = true;
        }
    }

    Boolean getIsApproved() {
        return isApproved;
    }

    public String getTimeWorked() {
        return timeWorked;
    }

    public String getTimeWorkedContentDescription() {
        return timeWorkedContentDescription;
    }

    public void setTimeWorked(String timeWorked) {
        this.timeWorked = timeWorked;
    }

    public void setTimeWorkedContentDescription(String timeWorkedContentDescription) {
        this.timeWorkedContentDescription = timeWorkedContentDescription;
    }
}
