package com.brivador.android.rtb.modules.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;

import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.navigation.BrivaDorFragment;
import com.brivador.android.rtb.modules.reminders.DbReminder;
import com.brivador.android.rtb.modules.reminders.ReminderService;
import com.brivador.android.rtb.modules.settings.preferences.PickFromListPreference;
import com.brivador.android.rtb.modules.settings.preferences.PickFromListPreferenceDialogFragmentCompat;
import com.brivador.android.rtb.modules.settings.preferences.SetTimePreference;
import com.brivador.android.rtb.modules.settings.preferences.SetTimePreferenceDialogFragmentCompat;
import com.brivador.android.rtb.modules.sms.SmsService;
import com.brivador.android.rtb.modules.users.UserService;

import kotlinx.datetime.Clock;

/**
 * Settings of the clock-in or clock-out reminder; the "reminder_type" argument is
 * "clock_in_reminder" or "clock_out_reminder".
 */
public class ReminderSettingsFragment extends BrivaDorFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = super.onCreateView(R.layout.fragment_settings_layout, inflater, container);

        setTitle(R.string.activity_notification_settings_reminders_title);
        if (savedInstanceState == null) {
            PreferencesFragment fragment = new PreferencesFragment();
            fragment.setArguments(getArguments());
            getChildFragmentManager().beginTransaction().replace(R.id.preferencesLayout, fragment).commit();
        }

        return view;
    }

    /**
     * The reminder's preferences; a change of a channel switch saves the reminder for the logged-in user.
     */
    public static class PreferencesFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

        private String reminderType;

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            reminderType = getArguments() != null ? getArguments().getString("reminder_type", "") : "";
            switch (reminderType) {
                case "clock_in_reminder":
                    addPreferencesFromResource(R.xml.preference_clock_in_reminder_settings);
                    break;
                case "clock_out_reminder":
                    addPreferencesFromResource(R.xml.preference_clock_out_reminder_settings);
                    break;
                default:
                    return;
            }

            // Without SMS the SMS switch is removed from its category.
            if (!SmsService.INSTANCE.isSmsInstalled()) {
                PreferenceCategory category = findPreference(reminderType + "_notifications");
                Preference sms = findPreference(reminderType + "_sms");
                if (category != null && sms != null) {
                    category.removePreference(sms);
                }
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onPause() {
            super.onPause();
            getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onDisplayPreferenceDialog(Preference preference) {
            DialogFragment dialogFragment = null;
            if (preference instanceof PickFromListPreference) {
                dialogFragment = PickFromListPreferenceDialogFragmentCompat.newInstance(preference.getKey());
            } else if (preference instanceof SetTimePreference) {
                dialogFragment = SetTimePreferenceDialogFragmentCompat.newInstance(preference.getKey());
            }

            if (dialogFragment != null && getFragmentManager() != null) {
                dialogFragment.setTargetFragment(this, 0);
                dialogFragment.show(getFragmentManager(), dialogFragment.getClass().toString());
            } else {
                super.onDisplayPreferenceDialog(preference);
            }
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            switch (key) {
                case "clock_in_reminder_mobile_push":
                case "clock_in_reminder_email":
                case "clock_in_reminder_sms":
                    updateClockInOutReminder(DbReminder.CLOCK_IN, "08:00:00", "Mon,Tue,Wed,Thu,Fri",
                            sharedPreferences.getBoolean("clock_in_reminder_mobile_push", true),
                            sharedPreferences.getBoolean("clock_in_reminder_email", true),
                            sharedPreferences.getBoolean("clock_in_reminder_sms", true));
                    break;
                case "clock_out_reminder_mobile_push":
                case "clock_out_reminder_email":
                case "clock_out_reminder_sms":
                    updateClockInOutReminder(DbReminder.CLOCK_OUT, "17:00:00", "Mon,Tue,Wed,Thu,Fri",
                            sharedPreferences.getBoolean("clock_out_reminder_mobile_push", true),
                            sharedPreferences.getBoolean("clock_out_reminder_email", true),
                            sharedPreferences.getBoolean("clock_out_reminder_sms", true));
                    break;
                default:
                    break;
            }
        }

        /**
         * A default reminder (user id 0) is left unchanged and copied for the user; without any
         * reminder the given defaults are used.
         */
        private void updateClockInOutReminder(String type, String defaultDueTime, String defaultDaysOfWeek,
                                              boolean mobilePushEnabled, boolean emailEnabled, boolean smsEnabled) {
            boolean reminderEnabled = mobilePushEnabled || emailEnabled || smsEnabled;
            String distributionMethods = (mobilePushEnabled ? "Push," : "") + (emailEnabled ? "Email," : "") + (smsEnabled ? "SMS," : "");
            if (!distributionMethods.isEmpty()) {
                distributionMethods = distributionMethods.substring(0, distributionMethods.length() - 1);
            }

            int userId = UserService.getLoggedInUserId();
            DbReminder reminder = ReminderService.INSTANCE.getCurrentReminderSetting(type, userId);
            if (reminder != null && reminder.getUserId() != 0) {
                reminder.setEnabled(reminderEnabled);
                reminder.setDistributionMethods(distributionMethods);
                reminder.setSynchronized(false);
                reminder.setMTime(Clock.System.INSTANCE.now());
                ReminderService.INSTANCE.save(reminder);
                return;
            }

            DbReminder userReminder = ReminderService.INSTANCE.findByTypeAndUserId(type, userId);
            if (userReminder == null) {
                userReminder = new DbReminder(0, 0L, userId, type, true, reminderEnabled,
                        reminder != null ? reminder.getDueTime() : defaultDueTime,
                        reminder != null ? reminder.getDueDaysOfWeek() : defaultDaysOfWeek,
                        distributionMethods, Clock.System.INSTANCE.now(), "{}", false);
            } else {
                userReminder.setActive(true);
                userReminder.setEnabled(reminderEnabled);
                userReminder.setDistributionMethods(distributionMethods);
                userReminder.setSynchronized(false);
                userReminder.setMTime(Clock.System.INSTANCE.now());
            }
            ReminderService.INSTANCE.save(userReminder);
        }
    }
}
