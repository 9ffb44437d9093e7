/*
 * Sets the summary of a time preference once, at construction, from the logged-in user's clock-in
 * or clock-out reminder. The summary is chosen by the preference key, and the stored HH:mm:ss due
 * time is reformatted to 24-hour or 12-hour form according to SettingService. When no reminder
 * exists, the summary uses a fixed default time.
 */
package com.brivador.android.rtb.modules.settings.preferences;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

import com.brivador.android.rtb.modules.reminders.DbReminder;
import com.brivador.android.rtb.modules.reminders.ReminderService;
import com.brivador.android.rtb.modules.settings.SettingService;
import com.brivador.android.rtb.modules.users.UserService;
import com.brivador.android.utils.helpers.DateTimeHelper;

public class SetTimePreference extends DialogPreference {

    private DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();
    /**
     * Captured once in the constructor, so the summary is not recomputed for a different user
     * later.
     */
    private Integer loggedInUserId;

    public SetTimePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        loggedInUserId = UserService.getLoggedInUserId();
        initializeSummaries();
    }

    private void initializeSummaries() {
        String format = "HH:mm";

        // A time-format setting of 12 switches to hours 01–12 with an AM/PM marker; any other
        // value keeps 24-hour HH:mm.
        if(SettingService.INSTANCE.getTimeFormat() == 12) {
            format = "hh:mm a";
        }

        String dueTime;
        // Keys other than the two handled below leave the summary as the superclass set it.
        switch (this.getKey()) {
            case "clock_in_reminder_set_time":
                DbReminder clockInReminder = ReminderService.INSTANCE.getCurrentReminderSetting("clock-in", loggedInUserId);

                if(clockInReminder != null) {
                    dueTime = clockInReminder.getDueTime();
                    setSummary(dateTimeHelper.stringFromDateString(dueTime, "HH:mm:ss", format));
                } else {
                    // The same clock-in default time that
                    // PickFromListPreferenceDialogFragmentCompat uses when it first saves clock-in
                    // days.
                    dueTime = "08:00:00";
                    setSummary(dateTimeHelper.stringFromDateString(dueTime, "HH:mm:ss", format));
                }

                break;
            case "clock_out_reminder_set_time":
                DbReminder clockOutReminder = ReminderService.INSTANCE.getCurrentReminderSetting("clock-out", loggedInUserId);

                if(clockOutReminder != null) {
                    dueTime = clockOutReminder.getDueTime();
                    setSummary(dateTimeHelper.stringFromDateString(dueTime, "HH:mm:ss", format));
                } else {
                    // The same clock-out default time used when clock-out days are first saved.
                    dueTime = "17:00:00";
                    setSummary(dateTimeHelper.stringFromDateString(dueTime, "HH:mm:ss", format));
                }
                break;
        }
    }
}
