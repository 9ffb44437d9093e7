/*
 * Adds a restore-defaults button to a settings row that turns off the logged-in user's active
 * reminders. On click it records the reset, shows a toast, then walks the user's active reminders:
 * each one whose type is in validReminderTypes is marked inactive, unsynchronized and modified
 * now, then saved, while any other is logged and left unchanged. It then reschedules the
 * clock-in/out alarms and flips a stored boolean so the settings screen redraws.
 */
package com.brivador.android.rtb.modules.settings.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceViewHolder;

import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.modules.notification.LocalNotificationScheduler;
import com.brivador.android.rtb.modules.reminders.DbReminder;
import com.brivador.android.rtb.modules.reminders.ReminderService;
import com.brivador.android.rtb.modules.settings.NotificationSettingsService;
import com.brivador.android.rtb.modules.users.UserService;
import com.brivador.android.utils.TLog;
import com.brivador.android.utils.TSToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlinx.datetime.Clock;

public class NotificationDefaultsPreference extends Preference {

    private Context context;
    /**
     * Reminder types the reset is allowed to deactivate; any other type returned by
     * ReminderService is logged as invalid and not saved.
     */
    private final Set<String> validReminderTypes = new HashSet<>(Arrays.asList(
            "clock-in",
            "clock-out",
            "shift-start-before",
            "shift-start-after",
            "shift-end-after",
            "shift-start-after-manager",
            "shift-published",
            "submit-time-employee",
            "break-is-ending",
            "break-end",
            "time-off-request-response",
            "time-off-manager",
            "time-off-admin"
    ));

    public NotificationDefaultsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Held for the toast and the default shared preferences used inside the click handler.
        this.context = context;
        setWidgetLayoutResource(R.layout.preference_notification_defaults);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        View resetButton = holder.findViewById(R.id.preferenceNotificationRestoreDefaultsButton);
        View.OnClickListener resetButtonListener = view -> {
            NotificationSettingsService.INSTANCE.trackReset();

            Integer localUserId = UserService.getLoggedInUserId();
            List<DbReminder> reminderList = ReminderService.INSTANCE.getAllActiveUserReminders(localUserId);

            // The toast is shown before any reminder is saved, so it appears even when later saves
            // fail.
            TSToast toast = TSToast.makeText(context, context.getString(R.string.notification_settings_reset_notifications), Toast.LENGTH_LONG);
            toast.show();

            for (DbReminder reminder : reminderList) {
                if (this.validReminderTypes.contains(reminder.getType())) {
                    // Each save is wrapped on its own, so a failing reminder is logged and the
                    // loop carries on with the rest.
                    try {
                        reminder.setActive(false);
                        reminder.setSynchronized(false);
                        // The synchronized flag is cleared and the modification time set to now
                        // together with the deactivation, all before the single save call.
                        reminder.setMTime(Clock.System.INSTANCE.now());
                        ReminderService.INSTANCE.save(reminder);
                    } catch (Exception ex) {
                        TLog.error("Unable to save reminder", ex);
                    }
                } else {
                    TLog.error("Found invalid reminder type of " + reminder.getType() + ". Not saving this reminder.");
                }
            }

            // make sure the device still has clock in/out alarms that are properly scheduled
            LocalNotificationScheduler.rescheduleClockInOutAlarms();

            // toggle this setting to force the preference screen to update and reflect the change
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPref.edit();
            try {
                // The stored value is inverted rather than set, so it differs after every reset:
                // false becomes true, and the next reset turns it back to false.
                boolean previousValue = sharedPref.getBoolean("force_preference_screen_update", true); // doesnt matter the default
                editor.putBoolean("force_preference_screen_update", !previousValue);
            } catch (ClassCastException e) {
                editor.putBoolean("force_preference_screen_update", true); // doesnt matter
            }
            // commit() writes synchronously, so the new value is stored before the click handler
            // returns.
            editor.commit();

        };
        resetButton.setOnClickListener(resetButtonListener);

    }
}
