/*
 * Shows a time picker for either the clock-in or the clock-out reminder preference, chosen by the
 * preference key, and stores the picked time as a reminder for the logged-in user. onCreateDialog
 * fills the preference, date helper and user id fields, builds the dialog, then seeds it from the
 * stored reminder or a fixed default. Picking a time updates the preference summary and calls
 * saveNotificationTime, which creates or updates a reminder record and then reschedules the
 * clock-in/out alarms. Both private methods read the fields set in onCreateDialog, so they only
 * work once it has run.
 */
package com.brivador.android.rtb.modules.settings.preferences;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TimePicker;

import androidx.preference.Preference;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.brivador.android.rtb.modules.notification.LocalNotificationScheduler;
import com.brivador.android.rtb.modules.reminders.DbReminder;
import com.brivador.android.rtb.modules.reminders.ReminderService;
import com.brivador.android.rtb.modules.settings.NotificationSettingsFragment;
import com.brivador.android.rtb.modules.settings.SettingService;
import com.brivador.android.rtb.modules.users.UserService;
import com.brivador.android.utils.TLog;
import com.brivador.android.utils.helpers.DateTimeHelper;
import com.brivador.android.utils.helpers.UIHelper;

import kotlinx.datetime.Clock;

public class SetTimePreferenceDialogFragmentCompat extends PreferenceDialogFragmentCompat {

    private Preference pickPreference;
    private DateTimeHelper dateTimeHelper;
    private Integer loggedInUserId;
    private TimePickerDialog timePickerDialog;


    /**
     * The key is stored under the base class's ARG_KEY, which is how getPreference() later finds
     * the preference this dialog edits.
     */
    public static SetTimePreferenceDialogFragmentCompat newInstance(String key) {
        final SetTimePreferenceDialogFragmentCompat fragment = new SetTimePreferenceDialogFragmentCompat();
        final Bundle b = new Bundle(1);
        b.putString(ARG_KEY, key);
        fragment.setArguments(b);

        return fragment;
    }

    /**
     * Nothing happens on close, because the time is saved from the OnTimeSetListener as soon as it
     * is picked.
     */
    @Override
    public void onDialogClosed(boolean positiveResult) {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        pickPreference = getPreference();
        dateTimeHelper = DateTimeHelper.getInstance();
        loggedInUserId = UserService.getLoggedInUserId();

        // Any format value other than 12 counts as 24-hour, so 24 or any other stored value gives
        // a 24-hour picker.
        final boolean is24HourTime = SettingService.INSTANCE.getTimeFormat() != 12;

        // The 1:01 start time is overwritten by initializeTimePickers for the two known keys; for
        // any other key the picker opens at 01:01.
        timePickerDialog = new TimePickerDialog(getContext(), UIHelper.getAlertDialogStyle(), new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
                int timeFormat = SettingService.INSTANCE.getTimeFormat();
                // Hour and minute are joined without padding, so 9:05 becomes "9:5". That string
                // is read with the pattern HH:mm and rewritten as hh:mm a in 12-hour mode, or as
                // HH:mm otherwise.
                pickPreference.setSummary(dateTimeHelper.stringFromDateString(hour + ":" + minute, "HH:mm", timeFormat == 12 ? "hh:mm a" : "HH:mm"));
                saveNotificationTime(hour, minute);
            }

        }, 1,1, is24HourTime);

        // This must come after timePickerDialog is assigned, because initializeTimePickers calls
        // updateTime on it.
        initializeTimePickers();

        return timePickerDialog;
    }

    private void initializeTimePickers() {
        // Keys other than these two cases fall through, and the picker keeps its 01:01 start time.
        switch (pickPreference.getKey()) {
            case "clock_in_reminder_set_time":
                DbReminder clockInReminder = ReminderService.INSTANCE.getCurrentReminderSetting("clock-in", loggedInUserId);
                if (clockInReminder != null) {
                    // Due times are stored as HH:mm:ss, and each part is pulled out by
                    // reformatting the whole string. For example, "07:30:00" gives 7 with the
                    // pattern HH and 30 with the pattern mm.
                    int hours = Integer.valueOf(dateTimeHelper.stringFromDateString(clockInReminder.getDueTime(), "HH:mm:ss", "HH"));
                    int minutes = Integer.valueOf(dateTimeHelper.stringFromDateString(clockInReminder.getDueTime(), "HH:mm:ss", "mm"));

                    timePickerDialog.updateTime(hours, minutes);
                } else {
                    // With no stored clock-in reminder the picker starts at 08:00. The clock-out
                    // branch below uses 17:00 in the same way.
                    int hours = Integer.valueOf(dateTimeHelper.stringFromDateString("08:00:00", "HH:mm:ss", "HH"));
                    int minutes = Integer.valueOf(dateTimeHelper.stringFromDateString("08:00:00", "HH:mm:ss", "mm"));

                    timePickerDialog.updateTime(hours, minutes);
                }
                break;
            case "clock_out_reminder_set_time":
                DbReminder clockOutReminder = ReminderService.INSTANCE.getCurrentReminderSetting("clock-out", loggedInUserId);
                if (clockOutReminder != null) {
                    int hours = Integer.valueOf(dateTimeHelper.stringFromDateString(clockOutReminder.getDueTime(), "HH:mm:ss", "HH"));
                    int minutes = Integer.valueOf(dateTimeHelper.stringFromDateString(clockOutReminder.getDueTime(), "HH:mm:ss", "mm"));

                    timePickerDialog.updateTime(hours, minutes);
                } else {
                    int hours = Integer.valueOf(dateTimeHelper.stringFromDateString("17:00:00", "HH:mm:ss", "HH"));
                    int minutes = Integer.valueOf(dateTimeHelper.stringFromDateString("17:00:00", "HH:mm:ss", "mm"));

                    timePickerDialog.updateTime(hours, minutes);
                }
                break;
        }
    }

    private void saveNotificationTime(int hour, int minute) {
        // This pads the picked time into the stored HH:mm:ss form, so 17 and 0 become "17:0" and
        // then "17:00:00". That is the form initializeTimePickers reads back.
        String formattedTime = dateTimeHelper.stringFromDateString(hour + ":" + minute, "HH:mm", "HH:mm:ss");
        String type = null;

        // The default enabled value is only used when a brand-new reminder is created in the last
        // branch.
        Boolean defaultEnabledValue = false;
        switch (pickPreference.getKey()) {
            case "clock_in_reminder_set_time":
                defaultEnabledValue = NotificationSettingsFragment.defaultClockInEnabled;
                type = "clock-in";
                break;
            case "clock_out_reminder_set_time":
                defaultEnabledValue = NotificationSettingsFragment.defaultClockOutEnabled;
                type = "clock-out";
                break;
            // An unknown key returns early, so nothing is saved and the alarms are not
            // rescheduled.
            default:
                TLog.error("Unknown key sent to saveNotificationTime. You MUST add your key");
                return;
        }

        DbReminder existingNotificationSetting = ReminderService.INSTANCE.getCurrentReminderSetting(type, loggedInUserId);

        if (existingNotificationSetting != null) {
            //a setting without a user id is not the user's own, so save a copy for the logged in user
            if (existingNotificationSetting.getUserId() == 0) {

                // The user's own record is looked up directly by type and user id. If it exists it
                // is overwritten with the shared setting's fields and the new time. Otherwise a
                // new record is built from them.
                DbReminder settingToSave = ReminderService.INSTANCE.findByTypeAndUserId(type, UserService.getLoggedInUserId());
                if (settingToSave != null) {
                    settingToSave.setEnabled(existingNotificationSetting.getEnabled());
                    settingToSave.setActive(true);
                    settingToSave.setType(existingNotificationSetting.getType());
                    settingToSave.setDueTime(formattedTime);
                    settingToSave.setDueDaysOfWeek(existingNotificationSetting.getDueDaysOfWeek());
                    settingToSave.setDistributionMethods(existingNotificationSetting.getDistributionMethods());
                    settingToSave.setSynchronized(false);
                } else {
                    // The copy is forced active and keeps the shared setting's modified time. The
                    // other two branches stamp the current time instead.
                    settingToSave = new DbReminder(
                            0,
                            0L,
                            UserService.getLoggedInUserId(),
                            existingNotificationSetting.getType(),
                            true,
                            existingNotificationSetting.getEnabled(),
                            formattedTime,
                            existingNotificationSetting.getDueDaysOfWeek(),
                            existingNotificationSetting.getDistributionMethods(),
                            existingNotificationSetting.getMTime(),
                            existingNotificationSetting.getRawApiJsonObject(),
                            false
                    );
                }

                ReminderService.INSTANCE.save(settingToSave);
            }
            //else update the existing notification for the user
            else {
                // For a record the user already owns, only the due time, sync flag and modified
                // time change, and enabled, days and methods stay as they are.
                existingNotificationSetting.setDueTime(formattedTime);
                existingNotificationSetting.setSynchronized(false);
                existingNotificationSetting.setMTime(Clock.System.INSTANCE.now());
                ReminderService.INSTANCE.save(existingNotificationSetting);
            }
        } else {
            //no setting yet, create one with the defaults
            boolean active = true;
            // A new reminder defaults to weekdays only, with no distribution methods and an empty
            // JSON object as its raw data.
            String daysOfWeek = "Mon,Tue,Wed,Thu,Fri";

            String distributionMethods = "";

            String rawJson = "{}";
            DbReminder reminderToSave = new DbReminder(
                    0,
                    0L,
                    UserService.getLoggedInUserId(),
                    type,
                    active,
                    defaultEnabledValue,
                    formattedTime,
                    daysOfWeek,
                    distributionMethods,
                    Clock.System.INSTANCE.now(),
                    rawJson,
                    false
            );
            ReminderService.INSTANCE.save(reminderToSave);
        }
        // This runs after every save branch, so scheduled alarms pick up the new time.
        LocalNotificationScheduler.rescheduleClockInOutAlarms();
    }
}
