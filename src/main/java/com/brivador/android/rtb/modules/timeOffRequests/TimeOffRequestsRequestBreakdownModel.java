/*
 * Builds the strings a time-off request breakdown displays: an "as of" balance label, the
 * predicted working balance, the total of the user's future requests for a jobcode, and a jobcode
 * line, each with a spoken content description where one is set. The static factory
 * getCreateRequestData computes every value once and stores it through private setters, so callers
 * can only read the result through the getters. Whether the PTO setting exists and accrues decides
 * two things: whether the as-of label is filled in, and whether the balance is appended to the
 * jobcode name.
 */
package com.brivador.android.rtb.modules.timeOffRequests;

import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode;
import com.brivador.android.rtb.modules.users.DbUser;
import com.brivador.android.utils.helpers.DateTimeHelper;
import com.brivador.android.utils.helpers.UIHelper;

import java.util.Date;

public class TimeOffRequestsRequestBreakdownModel {

    private String asOfDate;
    private String predictedWorkingBalance;
    private String futureRequestsAmount;
    private String jobcodeAndHours;
    private String predictedWorkingBalanceContentDescription;
    private String futureRequestsContentDescription;
    private String jobcodeAndHoursContentDescription;
    public static Boolean allowExpandCollapse = false;
    /**
     * loggedInUser and jobcode are dereferenced without checks, so both must be non-null;
     * userPTOSetting and userTimeOffBalance may be null and fall back to the non-accruing label
     * and a zero balance.
     */
    public static TimeOffRequestsRequestBreakdownModel getCreateRequestData(DbUser loggedInUser, BrivaDorJobcode jobcode, BrivaDorUserPTOSetting userPTOSetting, BrivaDorUserTimeoffBalance userTimeOffBalance, Date asOfDate) {

        TimeOffRequestsRequestBreakdownModel entityModel = new TimeOffRequestsRequestBreakdownModel();

        if (userPTOSetting != null && userPTOSetting.doesAccrue()) {
            entityModel.setAsOfDate(String.format(BrivaDorMobile.getContext().getString(R.string.time_off_requests_request_breakdown_available_balance), DateTimeHelper.getInstance().stringFromDate(asOfDate, "MMM d")));
        } else {
            // An empty string, not null, so callers reading getAsOfDate never get null.
            entityModel.setAsOfDate("");
        }

        // The total is treated as seconds by getFormattedFutureRequestAmount, which divides it by
        // 3600 for hours.
        int collisionDuration = BrivaDorTimeOffRequest.getTotalFutureEntriesDuration(loggedInUser.getId(), jobcode.getLocalId());
        entityModel.setFutureRequestsAmount(getFormattedFutureRequestAmount(collisionDuration));
        entityModel.setFutureRequestsContentDescription(UIHelper.getStandardHoursAndMinutesContentDescription(collisionDuration));
        // With no balance record the balance shows as zero hours.
        int workingBalance = 0;
        if (userTimeOffBalance != null) {
            workingBalance = userTimeOffBalance.getPredictedWorkingBalance();
        }
        entityModel.setPredictedWorkingBalance(UIHelper.getStandardHoursAndMinutesTimeDisplay(workingBalance));
        entityModel.setPredictedWorkingBalanceContentDescription(UIHelper.getStandardHoursAndMinutesContentDescription(workingBalance));
        // Reads the formatted balance back through the getters, so this step must come after the
        // balance setters above or the jobcode line would embed null.
        if (userPTOSetting != null && userPTOSetting.doesAccrue()) {
            entityModel.setJobcodeAndHours(String.format(BrivaDorMobile.getContext().getString(R.string.time_off_requests_request_breakdown_jobcode_and_hours), jobcode.getName(), entityModel.getPredictedWorkingBalance()));
            // Same format string as the visible text, but filled with the spoken form of the
            // balance so screen readers read words instead of the compact time.
            entityModel.setJobcodeAndHoursContentDescription(String.format(BrivaDorMobile.getContext().getString(R.string.time_off_requests_request_breakdown_jobcode_and_hours), jobcode.getName(), entityModel.getPredictedWorkingBalanceContentDescription()));
        } else {
            entityModel.setJobcodeAndHours(jobcode.getName());
            entityModel.setJobcodeAndHoursContentDescription(jobcode.getName());
        }

        return entityModel;
    }

    /**
     * Splits seconds into whole hours and leftover minutes, dropping any remaining seconds, then
     * picks one of three format strings. For 5400 it gives 1 hour and 30 minutes with the plain
     * hours-and-minutes format, 3900 gives 1 and 5 with the leading-zero format, and 7200 gives 2
     * and 0 with the hours-only format.
     */
    private static String getFormattedFutureRequestAmount(int totalSeconds) {
        int durationHours = totalSeconds / 3600;
        // Integer division truncates: 3659 seconds is 1 hour and 0 minutes, so it takes the
        // hours-only branch.
        int durationMinutes = (int) ((totalSeconds - (durationHours * 3600)) / 60d);

        String futureRequestsAmount;
        if (durationMinutes == 0) {
            futureRequestsAmount = String.format(BrivaDorMobile.getContext().getString(R.string.time_off_requests_negative_amount_available_hours), durationHours);
        } else if (durationMinutes < 10) {
            futureRequestsAmount = String.format(BrivaDorMobile.getContext().getString(R.string.time_off_requests_negative_amount_available_hours_and_minutes_leading_zero), durationHours, durationMinutes);
        } else {
            futureRequestsAmount = String.format(BrivaDorMobile.getContext().getString(R.string.time_off_requests_negative_amount_available_hours_and_minutes), durationHours, durationMinutes);
        }
        return futureRequestsAmount;
    }

    private void setAsOfDate(String asOfDate) {

        this.asOfDate = asOfDate;
    }

    private void setFutureRequestsAmount(String futureRequestsAmount) {

        this.futureRequestsAmount = futureRequestsAmount;
    }

    private void setFutureRequestsContentDescription(String futureRequestsContentDescription) {
        this.futureRequestsContentDescription = futureRequestsContentDescription;
    }

    private void setJobcodeAndHours(String jobcodeAndHours) {

        this.jobcodeAndHours = jobcodeAndHours;
    }

    private void setJobcodeAndHoursContentDescription(String jobcodeAndHoursContentDescription) {
        this.jobcodeAndHoursContentDescription = jobcodeAndHoursContentDescription;
    }

    private void setPredictedWorkingBalance(String predictedWorkingBalance) {

        this.predictedWorkingBalance = predictedWorkingBalance;
    }

    private void setPredictedWorkingBalanceContentDescription(String predictedWorkingBalanceContentDescription) {
        this.predictedWorkingBalanceContentDescription = predictedWorkingBalanceContentDescription;
    }

    public String getAsOfDate() {

        return this.asOfDate;
    }

    public String getFutureRequestsAmount() {

        return this.futureRequestsAmount;
    }

    public String getFutureRequestsContentDescription() {
        return this.futureRequestsContentDescription;
    }

    public String getJobcodeAndHours() {

        return this.jobcodeAndHours;
    }

    public String getJobcodeAndHoursContentDescription() {
        return this.jobcodeAndHoursContentDescription;
    }

    public String getPredictedWorkingBalance() {

        return this.predictedWorkingBalance;
    }

    public String getPredictedWorkingBalanceContentDescription() {
        return this.predictedWorkingBalanceContentDescription;
    }
}
