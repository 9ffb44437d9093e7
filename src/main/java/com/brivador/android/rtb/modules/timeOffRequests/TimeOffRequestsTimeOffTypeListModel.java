/*
 * Builds display models for the time off jobcodes assigned to a user, pairing each with today's
 * predicted balance text and whether the type accrues. The static getTypeOffTypeList reads the
 * jobcodes, looks up balances if they are loaded, and reads each PTO setting. It fills each
 * instance through private setters and can filter the result. The getters supply the list
 * adapter's rows.
 */
package com.brivador.android.rtb.modules.timeOffRequests;

import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.rtb.modules.jobcode.JobcodeService;
import com.brivador.android.rtb.modules.jobcode.JobcodeType;
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode;
import com.brivador.android.rtb.modules.users.UserService;
import com.brivador.android.utils.helpers.DateTimeHelper;
import com.brivador.android.utils.helpers.UIHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TimeOffRequestsTimeOffTypeListModel {

    // Private Properties
    private int jobcodeId;
    private String timeOffTypeJobcodeName;
    private String timeOffAmountAvailable;
    private String timeOffAmountAvailableContentDescription;
    private String jobcodeType;
    /**
     * Boxed default of true. getTypeOffTypeList overwrites it for every model from the PTO
     * setting, falling back to false when the setting cannot be read.
     */
    private Boolean doesAccrue = true;

    // setup the basic model for PTO
    public static List<TimeOffRequestsTimeOffTypeListModel> getTypeOffTypeList(int userId, Boolean onlyShowAccruingOrPTOJobcodesWithBalance) {
        List<TimeOffRequestsTimeOffTypeListModel> models = new ArrayList();
        List<BrivaDorJobcode> jobcodes = JobcodeService.INSTANCE.getAssignedJobcodesByTypes(userId, true, JobcodeType.Companion.getTimeOff());
        for (BrivaDorJobcode jobcode: jobcodes) {
            // These stay empty strings when balances have not been loaded yet, so the row shows no
            // amount and no description.
            String timeOffAmountAvailable = "";
            String timeOffAmountAvailableContentDescription = "";
            BrivaDorUserTimeoffBalance userTimeoffBalance = null;
            if(BrivaDorUserTimeoffBalance.haveLoadedUserTimeoffBalances) {
                // Looks up the balance for the logged-in user's id and this jobcode, dated today
                // in yyyy-MM-dd form.
                userTimeoffBalance = BrivaDorUserTimeoffBalance.getUserTimeoffBalance(UserService.getLoggedInUserId(), jobcode.getLocalId(), DateTimeHelper.getInstance().dateFromDate(new Date(),"yyyy-MM-dd"));
                int predictedWorkingBalance = 0;
                if (userTimeoffBalance != null) {
                    predictedWorkingBalance = userTimeoffBalance.getPredictedWorkingBalance();
                }
                // With balances loaded but none found for this jobcode, the amount shows a dash
                // and the description is null. Otherwise the predicted working balance is
                // formatted as a time.
                timeOffAmountAvailable = userTimeoffBalance != null ? UIHelper.getStandardTimeFormatted(predictedWorkingBalance) : "–";
                timeOffAmountAvailableContentDescription = userTimeoffBalance != null ? UIHelper.getStandardHoursAndMinutesContentDescription(predictedWorkingBalance) : null;
            }

            TimeOffRequestsTimeOffTypeListModel typeOff = new TimeOffRequestsTimeOffTypeListModel();

            try {
                // A setting that cannot be read counts as not accruing.
                typeOff.setDoesAccrue(new BrivaDorUserPTOSetting(BrivaDorMobile.getContext(), userId, jobcode.getLocalId()).doesAccrue());
            } catch (BrivaDorUserPTOSettingException e) {
                typeOff.setDoesAccrue(false);
            }
            typeOff.setJobcodeId(jobcode.getLocalId());
            typeOff.setTimeOffTypeJobcodeType(jobcode.getType());
            typeOff.setTimeOffTypeJobcodeName(jobcode.getName());
            typeOff.setTimeOffAmountAvailable(timeOffAmountAvailable);
            typeOff.setTimeOffAmountAvailableContentDescription(timeOffAmountAvailableContentDescription);
            // With the flag on, a type is kept only if it accrues or has a balance. For example, a
            // non-accruing type is dropped when no balance was found for it or when balances were
            // not loaded. With the flag off, every assigned time off jobcode is listed.
            if (!onlyShowAccruingOrPTOJobcodesWithBalance || typeOff.doesAccrue || userTimeoffBalance != null) {
                models.add(typeOff);
            }
        }
        return(models);
    }

    // Getter
    public int getJobcodeId() {
        return jobcodeId;
    }

    public String getTimeOffAmountAvailable() {
        return timeOffAmountAvailable;
    }

    public String getTimeOffAmountAvailableContentDescription() {
        return timeOffAmountAvailableContentDescription;
    }

    public String getTimeOffTypeJobcodeName() {
        return timeOffTypeJobcodeName;
    }

    public String getTimeOffTypeJobcodeType() {
        return jobcodeType;
    }

    // Setters
    private void setDoesAccrue(Boolean doesAccrue) { this.doesAccrue = doesAccrue; }

    private void setTimeOffAmountAvailable(String timeOffAmountAvailable) {
        this.timeOffAmountAvailable = timeOffAmountAvailable;
    }

    private void setTimeOffAmountAvailableContentDescription(String timeOffAmountAvailableContentDescription) {
        this.timeOffAmountAvailableContentDescription = timeOffAmountAvailableContentDescription;
    }

    private void setTimeOffTypeJobcodeName(String timeOffTypeJobcodeName) {
        this.timeOffTypeJobcodeName = timeOffTypeJobcodeName;
    }

    private void setTimeOffTypeJobcodeType(String timeOffTypeJobcodeType) { this.jobcodeType = timeOffTypeJobcodeType; }

    public void setJobcodeId(int jobcodeId) { this.jobcodeId = jobcodeId; }

}
