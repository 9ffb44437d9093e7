/*
 * Turns time off entries into display rows for a request summary: each entry's date, start and end
 * times, all-day flag and total duration are formatted into one model, and the list form then
 * marks the rows that break a rule. The checks run in a fixed order: over balance first, then
 * disallowed weekdays, then the gap between consecutive dates. Once either of the first two flags
 * a row, the later checks are skipped, so a request shows errors of only one kind. Models come
 * back in entry order, and every check pairs models with entries by index.
 */
package com.brivador.android.rtb.modules.timeOffRequests;

import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.rtb.modules.settings.SettingService;
import com.brivador.android.utils.TLog;
import com.brivador.android.utils.helpers.DateTimeHelper;
import com.brivador.android.utils.helpers.UIHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimeOffRequestRequestDetailsModel {

    private Boolean allDay;
    private String displayDate;
    private String endTime;
    private String errorMessage;
    /**
     * Starts at ERROR_STATE_NONE. Only the private checks below change it, and each check sets the
     * row's message together with its state.
     */
    private Integer errorState = 0;
    private String startTime;
    private String totalTime;
    private String totalTimeContentDescription;
    /**
     * Stays -1 until getRequestDetails copies the entry's temporary id into it.
     */
    private Integer uniqueId = -1;

    public static final int ERROR_STATE_NONE                = 0;
    public static final int ERROR_STATE_OVER_BALANCE        = 1;
    public static final int ERROR_STATE_MAX_DAYS_GAP        = 2;
    public static final int ERROR_STATE_DAY_NOT_ALLOWED     = 3;

    /**
     * Largest day gap allowed between two entries that sit next to each other in the list. The
     * same number is inserted into the gap error message.
     */
    private static final int MAX_DAYS_GAP                   = 6;

    /**
     * Builds one model from one entry with no rule checks. The entry date is read as yyyy-MM-dd
     * and shown as weekday, month, day and year. Start and end are read as ISO 8601 and shown in
     * the helper's AM/PM time format.
     */
    public static TimeOffRequestRequestDetailsModel getRequestDetails(BrivaDorTimeOffEntry entry) {

        TimeOffRequestRequestDetailsModel model = new TimeOffRequestRequestDetailsModel();

        Date workingDate = DateTimeHelper.getInstance().dateFromString(entry.getDate(), "yyyy-MM-dd");
        model.setDisplayDate(DateTimeHelper.getInstance().stringFromDate(workingDate, "EEE, MMM d, yyyy"));

        Date sourceDateStartTime = DateTimeHelper.getInstance().dateObjectFromISO8601(entry.getStartTime());
        Date sourceDateEndTime = DateTimeHelper.getInstance().dateObjectFromISO8601(entry.getEndTime());

        model.setStartTime(DateTimeHelper.getInstance().stringFromDate(sourceDateStartTime, DateTimeHelper.getInstance().getTimeFormatStringWithAmPmLabel()));
        model.setEndTime(DateTimeHelper.getInstance().stringFromDate(sourceDateEndTime, DateTimeHelper.getInstance().getTimeFormatStringWithAmPmLabel()));
        model.setUniqueId(entry.getTemporaryId());
        // Set explicitly here, so a model built on its own always reports no error until the list
        // checks run.
        model.setErrorState(TimeOffRequestRequestDetailsModel.ERROR_STATE_NONE);

        // Only the entry method "regular" gives a timed row; every other method marks the row as
        // all day.
        if (entry.getEntryMethod().equals("regular")) {
            model.setAllDay(false);
        } else {
            model.setAllDay(true);
        }

        // The same duration feeds both the visible hours-and-minutes text and its spoken content
        // description.
        model.setTotalTime(UIHelper.getStandardHoursAndMinutesTimeDisplay(entry.getDuration()));
        model.setTotalTimeContentDescription(UIHelper.getStandardHoursAndMinutesContentDescription(entry.getDuration()));

        return model;

    }

    /**
     * Builds one model per entry in list order, so models.get(i) matches entries.get(i), which
     * every check relies on.
     */
    public static List<TimeOffRequestRequestDetailsModel> getRequestDetails(List<BrivaDorTimeOffEntry> entries,
                                                                     BrivaDorUserTimeoffBalance balance,
                                                                     BrivaDorUserPTOSetting ptoSetting) {
        List<TimeOffRequestRequestDetailsModel> models = new ArrayList<>();

        for (BrivaDorTimeOffEntry entry : entries) {
            models.add(getRequestDetails(entry));
        }

        return checkForErrorStates(entries, models, balance, ptoSetting);

    }

    /**
     * Returns after the first of the first two checks that flags anything, so a request that is
     * over balance gets no weekday or gap errors. The gap check's result is not used because it
     * runs last.
     */
    private static List<TimeOffRequestRequestDetailsModel> checkForErrorStates(List<BrivaDorTimeOffEntry> entries,
                                                                               List<TimeOffRequestRequestDetailsModel> models,
                                                                               BrivaDorUserTimeoffBalance balance,
                                                                               BrivaDorUserPTOSetting ptoSetting) {

        if (checkForOverBalance(entries, models, balance, ptoSetting)) {
            return models;
        }

        if (checkForDaysNotAllowed(entries, models)) {
            return models;
        }

        checkForMoreThanMaxDayGap(entries, models);

        return models;

    }

    private static Boolean checkForOverBalance(List<BrivaDorTimeOffEntry> entries,
                                               List<TimeOffRequestRequestDetailsModel> models,
                                               BrivaDorUserTimeoffBalance balance,
                                               BrivaDorUserPTOSetting ptoSetting) {
        Boolean errorFound = false;

        // A null setting counts as not allowing a negative balance, so the check runs. Only a
        // setting that allows a negative balance skips it.
        boolean negativeBalance = ptoSetting != null && ptoSetting.getNegativeBalance();

        if (!negativeBalance) {

            // run a tally on all entries selected
            //   compare to balance
            //   if over, set error state and message

            int totalHours = 0;

            // Durations are tallied cumulatively in entry order, so an entry is flagged once the
            // running total, not its own duration, passes the balance by at least 1. Example: a
            // balance of 10 and durations 6 then 5 give totals 6 and 11. Since 6 - 10 = -4, the
            // first entry passes; 11 - 10 = 1 flags the second entry, with an excess of 1 in its
            // message.
            for(int i = 0; i < entries.size(); i++) {
                BrivaDorTimeOffEntry entry = entries.get(i);
                totalHours += entry.getDuration();
                if (balance != null) {
                    if ((totalHours - balance.getPredictedWorkingBalance()) >= 1) {
                        TimeOffRequestRequestDetailsModel model = models.get(i);
                        model.setErrorState(TimeOffRequestRequestDetailsModel.ERROR_STATE_OVER_BALANCE);
                        String message = String.format(BrivaDorMobile.getContext().getString(R.string.time_off_requests_over_balance_message),
                                UIHelper.getStandardTimeFormatted(totalHours - balance.getPredictedWorkingBalance()));
                        model.setErrorMessage(message);
                        errorFound = true;
                    }
                } else {
                    // Without a balance nothing is flagged, and the missing balance is logged once
                    // for each entry.
                    TLog.error("User Time off Balance for jobcode Id <" + entry.getJobcodeId() + "> not found.");
                }
            }

        }

        return errorFound;

    }

    /**
     * Compares each entry with the one before it in list order, so dates are expected in sorted
     * order. With three entries the pairs are 0-1 and 1-2, and only the later entry of a failing
     * pair is flagged.
     */
    private static Boolean checkForMoreThanMaxDayGap(List<BrivaDorTimeOffEntry> entries,
                                                     List<TimeOffRequestRequestDetailsModel> models) {
        Boolean errorFound = false;
        if (entries.size() > 1) {
            // run through entries and check dates
            //   if more than max day gap, set error state and message
            for (int i = 1; i < entries.size(); i++) {
                if (BrivaDorTimeOffEntry.checkForMoreThanMaxDayGap(entries.get(i - 1), entries.get(i), MAX_DAYS_GAP)) {
                    TimeOffRequestRequestDetailsModel model = models.get(i);
                    model.setErrorState(TimeOffRequestRequestDetailsModel.ERROR_STATE_MAX_DAYS_GAP);
                    model.setErrorMessage(String.format(BrivaDorMobile.getContext().getString(R.string.time_off_requests_max_days_gap_message), MAX_DAYS_GAP));
                    errorFound = true;
                }
            }
        }
        return errorFound;
    }

    /**
     * Joins the names of every weekday whose time off is disabled: Monday to Friday first, then
     * Saturday and Sunday. Sunday therefore comes last, although Calendar numbers it first.
     */
    private static String daysNotAllowed() {
        String daysNotAllowed = "";
        for (int i = Calendar.MONDAY; i <= Calendar.FRIDAY; i++) {
            if (isPTODisabledForDayOfWeek(i)) {
                switch (i) {
                    case Calendar.MONDAY:
                        daysNotAllowed += BrivaDorMobile.getContext().getString(R.string.time_off_requests_mondays);
                        break;
                    case Calendar.TUESDAY:
                        daysNotAllowed += BrivaDorMobile.getContext().getString(R.string.time_off_requests_tuesdays);
                        break;
                    case Calendar.WEDNESDAY:
                        daysNotAllowed += BrivaDorMobile.getContext().getString(R.string.time_off_requests_wednesdays);
                        break;
                    case Calendar.THURSDAY:
                        daysNotAllowed += BrivaDorMobile.getContext().getString(R.string.time_off_requests_thursdays);
                        break;
                    case Calendar.FRIDAY:
                        daysNotAllowed += BrivaDorMobile.getContext().getString(R.string.time_off_requests_fridays);
                        break;
                }
            }
        }
        if (isPTODisabledForDayOfWeek(Calendar.SATURDAY)) {
            daysNotAllowed += BrivaDorMobile.getContext().getString(R.string.time_off_requests_saturdays);
        }
        if (isPTODisabledForDayOfWeek(Calendar.SUNDAY)) {
            daysNotAllowed += BrivaDorMobile.getContext().getString(R.string.time_off_requests_sundays);
        }
        // Drops the last two characters of the joined text. The emptiness guard avoids a negative
        // end index, which substring would reject on an empty string.
        if (!daysNotAllowed.isEmpty()) {
            daysNotAllowed = daysNotAllowed.substring(0, daysNotAllowed.length() - 2);
        }
        return daysNotAllowed;
    }

    /**
     * Flags each entry whose date falls on a weekday disabled in the pto settings. Every flagged
     * row gets the same message, which lists all disabled days and not just the row's own day.
     */
    private static Boolean checkForDaysNotAllowed(List<BrivaDorTimeOffEntry> entries,
                                                  List<TimeOffRequestRequestDetailsModel> models) {
        Boolean daysNotAllowedFound = false;
        String daysNotAllowed = "";
        for (int i = 0; i < entries.size(); i++) {
            Date requestDate = DateTimeHelper.getInstance().dateFromString(entries.get(i).getDate(), "yyyy-MM-dd");
            Calendar requestCal = Calendar.getInstance();
            requestCal.setTime(requestDate);
            // DAY_OF_WEEK runs from Calendar.SUNDAY (1) to Calendar.SATURDAY (7), and
            // isPTODisabledForDayOfWeek maps these to setting names.
            int day = requestCal.get(Calendar.DAY_OF_WEEK);
            if (isPTODisabledForDayOfWeek(day)) {
                TimeOffRequestRequestDetailsModel model = models.get(i);
                model.setErrorState(ERROR_STATE_DAY_NOT_ALLOWED);
                if (daysNotAllowed.isEmpty()) {
                    //  only want to do this once
                    daysNotAllowed = TimeOffRequestRequestDetailsModel.daysNotAllowed();
                }
                model.setErrorMessage(String.format(BrivaDorMobile.getContext().getString(R.string.time_off_requests_days_not_allowed_message), daysNotAllowed));
                daysNotAllowedFound = true;
            }
        }
        return daysNotAllowedFound;
    }

    // settings index days from 0 (Sunday), Calendar from 1 (Sunday)
    private static boolean isPTODisabledForDayOfWeek(int dayOfWeek) {
        // Example: Calendar.MONDAY, which is 2, reads the setting pto_disabled_for_dow_1.
        String settingName;
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                settingName = "pto_disabled_for_dow_0";
                break;
            case Calendar.MONDAY:
                settingName = "pto_disabled_for_dow_1";
                break;
            case Calendar.TUESDAY:
                settingName = "pto_disabled_for_dow_2";
                break;
            case Calendar.WEDNESDAY:
                settingName = "pto_disabled_for_dow_3";
                break;
            case Calendar.THURSDAY:
                settingName = "pto_disabled_for_dow_4";
                break;
            case Calendar.FRIDAY:
                settingName = "pto_disabled_for_dow_5";
                break;
            case Calendar.SATURDAY:
                settingName = "pto_disabled_for_dow_6";
                break;
            default:
                settingName = "";
                break;
        }
        // A day counts as disabled only when its pto setting is exactly 1. A missing setting
        // defaults to 0, which means the day is allowed.
        return SettingService.INSTANCE.getInt("pto", settingName, 0) == 1;
    }

    private void setUniqueId(Integer uniqueId) {
        this.uniqueId = uniqueId;
    }


    public String getTotalTimeContentDescription() {
        return totalTimeContentDescription;
    }

    private void setTotalTimeContentDescription(String contentDescription) {
        this.totalTimeContentDescription = contentDescription;
    }

    private void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    private void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public Integer getErrorState() {
        return errorState;
    }

    /**
     * Private, like the other error setters, so error state is set only by this class's checks.
     */
    private void setErrorState(Integer errorState) {
        this.errorState = errorState;
    }

    public String getDisplayDate() {
        return displayDate;
    }

    public void setDisplayDate(String displayDate) {
        this.displayDate = displayDate;
    }

    public Boolean getAllDay() {
        return allDay;
    }

    private void setAllDay(Boolean allDay) {
        this.allDay = allDay;
    }

    public Integer getUniqueId() {
        return uniqueId;
    }

}
