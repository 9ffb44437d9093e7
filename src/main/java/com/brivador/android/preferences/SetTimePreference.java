/*
 * Shows and edits the time of a clock-in or clock-out reminder as a settings entry. The preference
 * key chooses the reminder type. At construction the summary is filled from the user's stored
 * reminder, falling back to 08:00 or 17:00. A click opens a time picker seeded from the same
 * source, and the chosen time is shown right away in the user's 12- or 24-hour format. The time is
 * then saved either by updating the user's own reminder, by copying a company-wide default for
 * this user, or by creating a new reminder from built-in defaults. If the save fails, the summary
 * goes back to the stored time.
 */
package com.brivador.android.preferences;

import android.app.TimePickerDialog;
import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TimePicker;

import com.brivador.android.BrivaDorMobile;
import com.brivador.android.data.TLog;
import com.brivador.android.exceptions.BrivaDorReminderException;
import com.brivador.android.hammerhead.NotificationSettingsActivity;
import com.brivador.android.objects.BrivaDorReminder;
import com.brivador.android.objects.BrivaDorSetting;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.DateTimeHelper;

public class SetTimePreference extends Preference {

    public final String LOG_TAG = this.getClass().getName();
    private Context context;
    private DateTimeHelper dateTimeHelper;
    /**
     * Captured once in the constructor, so a later change of user is not seen by this instance.
     */
    private Integer loggedInUserId;
    /**
     * Rebuilt on every click. initializeTimePickers and onTimeSet both act on the latest dialog.
     */
    private TimePickerDialog timePickerDialog;

    /**
     * getKey() must already be non-null here, because initializeSummaries switches on it and a
     * switch on a null String throws a NullPointerException.
     */
    public SetTimePreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        dateTimeHelper = DateTimeHelper.getInstance();
        loggedInUserId = BrivaDorUser.getLoggedInUserId();
        initializeSummaries();

        this.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Returning false marks the click as not handled, so the default preference click
                // handling still runs.
                showTimePickerDialog();
                return false;
            }
        });
    }

    /**
     * Any time format other than 12 gives a 24-hour picker. The 1:01 passed to the constructor is
     * only a placeholder until initializeTimePickers runs, and it must run before show() so the
     * user never sees it.
     */
    private void showTimePickerDialog() {

        boolean is24HourView = BrivaDorSetting.getTimeFormat() != 12;

        // Create a new instance of TimePickerDialog; its time is set from the reminder below
        timePickerDialog = new TimePickerDialog(this.context,
                new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        // save in 24 hour format to avoid am/pm
                        Integer timeFormat = BrivaDorSetting.getTimeFormat();
                        // For example, hour 14 and minute 5 make "14:5", which is read with HH:mm
                        // and shown as "02:05 PM" when the format is 12, or as "14:05" otherwise.
                        setSummary(dateTimeHelper.stringFromDateString(hour + ":" + minute, "HH:mm", (timeFormat == 12 ? "hh:mm a" : "HH:mm")));
                        // The summary is updated before the save. If saving throws,
                        // saveNotificationTime restores it from storage.
                        saveNotificationTime(hour, minute);
                    }
                }, 1, 1, is24HourView);
        initializeTimePickers();
        timePickerDialog.show();
    }

    /**
     * Only the two known keys set a summary. Any other key leaves the summary unchanged. If no
     * reminder is stored, the fixed defaults are shown: 08:00 for clock-in and 17:00 for
     * clock-out.
     */
    private void initializeSummaries() {
        Integer timeFormat = BrivaDorSetting.getTimeFormat();
        // hour format - 12 vs 24 hour clock
        String format = (timeFormat == 12 ? "hh:mm a" : "HH:mm");
        switch (getKey()) {
            case "clock_in_reminder_set_time":
                BrivaDorReminder clockInReminder = BrivaDorReminder.getCurrentReminderSetting("clock-in", loggedInUserId);
                if (clockInReminder != null) {
                    setSummary(dateTimeHelper.stringFromDateString(clockInReminder.getDueTime(), "HH:mm:ss", format));
                } else {
                    setSummary(dateTimeHelper.stringFromDateString("08:00:00", "HH:mm:ss", format));
                }
                break;
            case "clock_out_reminder_set_time":
                BrivaDorReminder clockOutReminder = BrivaDorReminder.getCurrentReminderSetting("clock-out", loggedInUserId);
                if (clockOutReminder != null) {
                    setSummary(dateTimeHelper.stringFromDateString(clockOutReminder.getDueTime(), "HH:mm:ss", format));
                } else {
                    setSummary(dateTimeHelper.stringFromDateString("17:00:00", "HH:mm:ss", format));
                }
                break;
        }
    }

    /**
     * Reads the stored due time, or the same defaults as the summary, and formats it twice, once
     * with HH and once with mm, to get the picker's fields. For example, "17:30:00" gives hour 17
     * and minute 30. The dialog must already exist, since updateTime is called on it.
     */
    private void initializeTimePickers() {
        switch (getKey()) {
            case "clock_in_reminder_set_time":
                BrivaDorReminder clockInReminder = BrivaDorReminder.getCurrentReminderSetting("clock-in", loggedInUserId);
                if (clockInReminder != null) {
                    Integer hours = Integer.valueOf(dateTimeHelper.stringFromDateString(clockInReminder.getDueTime(), "HH:mm:ss", "HH"));
                    Integer minutes = Integer.valueOf(dateTimeHelper.stringFromDateString(clockInReminder.getDueTime(), "HH:mm:ss", "mm"));
                    timePickerDialog.updateTime(hours, minutes);
                } else {
                    Integer hours = Integer.valueOf(dateTimeHelper.stringFromDateString("08:00:00", "HH:mm:ss", "HH"));
                    Integer minutes = Integer.valueOf(dateTimeHelper.stringFromDateString("08:00:00", "HH:mm:ss", "mm"));
                    timePickerDialog.updateTime(hours, minutes);
                }
                break;
            case "clock_out_reminder_set_time":
                BrivaDorReminder clockOutReminder = BrivaDorReminder.getCurrentReminderSetting("clock-out", loggedInUserId);
                if (clockOutReminder != null) {
                    Integer hours = Integer.valueOf(dateTimeHelper.stringFromDateString(clockOutReminder.getDueTime(), "HH:mm:ss", "HH"));
                    Integer minutes = Integer.valueOf(dateTimeHelper.stringFromDateString(clockOutReminder.getDueTime(), "HH:mm:ss", "mm"));
                    timePickerDialog.updateTime(hours, minutes);
                } else {
                    Integer hours = Integer.valueOf(dateTimeHelper.stringFromDateString("17:00:00", "HH:mm:ss", "HH"));
                    Integer minutes = Integer.valueOf(dateTimeHelper.stringFromDateString("17:00:00", "HH:mm:ss", "mm"));
                    timePickerDialog.updateTime(hours, minutes);
                }
                break;
        }
    }

    private void saveNotificationTime(int hour, int minute) {
        // Normalises the picker values to the stored pattern. For example, hour 8 and minute 0
        // make "8:0", which becomes "08:00:00".
        String selectedTime = dateTimeHelper.stringFromDateString(hour + ":" + minute, "HH:mm", "HH:mm:ss");
        String type;
        Boolean enabled;
        String dueDaysOfWeek;
        String distributionMethods;

        // The values set in each case are used only when no reminder exists yet. An unknown key
        // logs an error and returns before anything is saved, and the summary keeps the time that
        // onTimeSet already displayed.
        switch (getKey()) {
            case "clock_in_reminder_set_time":
                type = "clock-in";
                enabled = NotificationSettingsActivity.defaultClockInEnabled;
                dueDaysOfWeek = "Mon,Tue,Wed,Thu,Fri";
                distributionMethods = "";
                break;
            case "clock_out_reminder_set_time":
                type = "clock-out";
                enabled = NotificationSettingsActivity.defaultClockOutEnabled;
                dueDaysOfWeek = "Mon,Tue,Wed,Thu,Fri";
                distributionMethods = "";
                break;
            default:
                TLog.error(LOG_TAG, "Unknown key sent to saveNotificationTime. You MUST add your key");
                return;
        }
        // Re-read at save time instead of cached, so the branch matches whatever is stored now.
        BrivaDorReminder reminder = BrivaDorReminder.getCurrentReminderSetting(type, loggedInUserId);
        try {
            if (reminder != null) {
                if (reminder.getUserId() == 0) {
                    // company-wide default reminder: save a copy for this user
                    BrivaDorReminder savedReminder = new BrivaDorReminder(BrivaDorMobile.getContext())
                            .setUserId(BrivaDorUser.getLoggedInUserId())
                            .setEnabled(reminder.getEnabled())
                            .setActive(true)
                            .setType(reminder.getType())
                            .setDueTime(selectedTime)
                            .setDueDaysOfWeek(reminder.getDueDaysOfWeek())
                            .setDistributionMethods(reminder.getDistributionMethods());

                    // The copy keeps the default's enabled flag, days and distribution methods.
                    // Only the user id, active flag and due time differ from the default.
                    savedReminder.save();
                } else {
                    // update userReminder
                    reminder.setDueTime(selectedTime).save();
                }
            } else {
                // With no stored reminder, a new one is built from the per-key defaults: weekdays
                // only, no distribution methods, and the enabled flag taken from the settings
                // activity's static default.
                BrivaDorReminder savedReminder = new BrivaDorReminder(BrivaDorMobile.getContext())
                        .setUserId(BrivaDorUser.getLoggedInUserId())
                        .setEnabled(enabled)
                        .setActive(true)
                        .setType(type)
                        .setDueTime(selectedTime)
                        .setDueDaysOfWeek(dueDaysOfWeek)
                        .setDistributionMethods(distributionMethods);

                savedReminder.save();
            }
        } catch (BrivaDorReminderException err) {
            // A failed save is logged and the summary goes back to the stored time.
            TLog.error(LOG_TAG, "Unable to save reminder " + '\n' + Log.getStackTraceString(err));
            initializeSummaries();
        }
    }
}
