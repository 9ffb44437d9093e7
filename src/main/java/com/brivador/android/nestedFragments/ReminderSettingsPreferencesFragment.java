/*
 * Loads the clock-in or clock-out reminder preference screen chosen by setReminderType, and saves
 * the logged-in user's reminder each time one of that screen's push, email or SMS switches
 * changes. setReminderType must be called before onCreate, which switches on the type to pick the
 * preference XML and then drops the SMS switch when SMS isn't installed. Preference changes are
 * handled only between onResume and onPause. onSharedPreferenceChanged reads all three switches
 * for the affected reminder and passes them, with a default time and weekdays, to
 * updateClockInOutReminder, which edits an existing reminder or creates one.
 */
package com.brivador.android.nestedFragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.util.Log;

import com.brivador.android.BrivaDorMobile;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.exceptions.BrivaDorReminderException;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsEngine;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsLabel;
import com.brivador.android.objects.BrivaDorReminder;
import com.brivador.android.objects.BrivaDorSetting;
import com.brivador.android.objects.BrivaDorUser;

/**
 * Notification settings for the clock-in or clock-out reminder.
 */
public class ReminderSettingsPreferencesFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final String LOG_TAG = this.getClass().getName();
    private BrivaDorDataHelper dataHelper;
    /**
     * Expected to be "clock_in_reminder" or "clock_out_reminder"; any other value loads no
     * preferences and removes none.
     */
    private String reminderType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dataHelper = new BrivaDorDataHelper(getActivity());
        switch (reminderType) {
            case "clock_in_reminder":
                addPreferencesFromResource(R.xml.preference_clock_in_reminder_settings);
                break;
            case "clock_out_reminder":
                addPreferencesFromResource(R.xml.preference_clock_out_reminder_settings);
                break;
            default:
                break;
        }

        // remove modules that are not authorized.
        removeUnauthorizedPreferences();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the screen is tracked again each time it comes back into view.
        AnalyticsEngine.shared.trackScreen(AnalyticsLabel.NOTIFICATIONS_PICKER);
    }

    @Override
    public void onResume(){
        super.onResume();
        // The listener is added here and removed in onPause, so switch edits only trigger saves
        // while the fragment is resumed.
        this.getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause(){
        super.onPause();
        this.getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    public void setReminderType(String reminderType) {
        this.reminderType = reminderType;
    }

    private void removeUnauthorizedPreferences() {
        // Only the SMS switch is removed, and only when SMS isn't installed; the lookups assume
        // the loaded XML contains the matching category and key.
        if (!BrivaDorSetting.isSmsInstalled()) {
            final PreferenceCategory reminderCategory;
            final Preference reminderPreference;
            switch (reminderType) {
                case "clock_in_reminder":
                    reminderCategory = (PreferenceCategory) findPreference("clock_in_reminder_notifications");
                    reminderPreference = reminderCategory.findPreference("clock_in_reminder_sms");
                    reminderCategory.removePreference(reminderPreference);
                    break;
                case "clock_out_reminder":
                    reminderCategory = (PreferenceCategory) findPreference("clock_out_reminder_notifications");
                    reminderPreference = reminderCategory.findPreference("clock_out_reminder_sms");
                    reminderCategory.removePreference(reminderPreference);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Reads all three switches whichever one changed, defaulting to true, so a switch that was
        // never stored counts as on; the reminder types passed on use hyphens ("clock-in"), unlike
        // the underscore keys used for the XML.
        switch (key) {
            case "clock_in_reminder_mobile_push":
            case "clock_in_reminder_email":
            case "clock_in_reminder_sms":
                // The due time and weekdays given here are only used when no reminder exists yet
                // for this type and user.
                updateClockInOutReminder("clock-in",
                        "08:00:00",
                        "Mon,Tue,Wed,Thu,Fri",
                        sharedPreferences.getBoolean("clock_in_reminder_mobile_push", true),
                        sharedPreferences.getBoolean("clock_in_reminder_email", true),
                        sharedPreferences.getBoolean("clock_in_reminder_sms", true));
                break;
            case "clock_out_reminder_mobile_push":
            case "clock_out_reminder_email":
            case "clock_out_reminder_sms":
                updateClockInOutReminder("clock-out",
                        "17:00:00",
                        "Mon,Tue,Wed,Thu,Fri",
                        sharedPreferences.getBoolean("clock_out_reminder_mobile_push", true),
                        sharedPreferences.getBoolean("clock_out_reminder_email", true),
                        sharedPreferences.getBoolean("clock_out_reminder_sms", true));
                break;
            default:
                break;
        }

    }

    public void updateClockInOutReminder(final String reminderType,
                                         final String defaultDueTime,
                                         final String defaultDaysOfWeek,
                                         final Boolean mobilePushEnabled,
                                         final Boolean emailEnabled,
                                         final Boolean smsEnabled) {
        // For example, push on, email off and SMS on give "Push,SMS," trimmed to "Push,SMS" with
        // the reminder enabled; all off give an empty string, the trim is skipped, and the
        // reminder is disabled.
        Boolean reminderEnabled = mobilePushEnabled || emailEnabled || smsEnabled;
        String distributionMethods = (mobilePushEnabled ? "Push," : "") + (emailEnabled ? "Email," : "") + (smsEnabled ? "SMS," : "");
        if (!distributionMethods.isEmpty()) {
            distributionMethods = distributionMethods.substring(0, distributionMethods.length() - 1);
        }

        BrivaDorReminder reminder = BrivaDorReminder.getCurrentReminderSetting(reminderType, BrivaDorUser.getLoggedInUserId());
        try {
            if (reminder != null) {
                // A reminder with user id 0 is left unchanged; a new reminder for the logged-in
                // user copies its type, due time and days and takes the new enabled state and
                // methods.
                if (reminder.getUserId() == 0) {
                    final BrivaDorReminder userReminder = new BrivaDorReminder(BrivaDorMobile.getContext());
                    userReminder.setUserId(BrivaDorUser.getLoggedInUserId())
                            .setEnabled(reminderEnabled)
                            .setActive(true)
                            .setType(reminder.getType())
                            .setDueTime(reminder.getDueTime())
                            .setDueDaysOfWeek(reminder.getDueDaysOfWeek())
                            .setDistributionMethods(distributionMethods)
                            .save();
                } else {
                    // An existing reminder of the user keeps its time and days; only the enabled
                    // state and distribution methods are updated.
                    reminder.setEnabled(reminderEnabled)
                            .setDistributionMethods(distributionMethods)
                            .save();
                }
            } else {
                // With no reminder found, one is built from the caller's defaults, e.g. clock-in
                // at 08:00:00 on Mon to Fri.
                final BrivaDorReminder userReminder = new BrivaDorReminder(BrivaDorMobile.getContext());
                userReminder.setUserId(BrivaDorUser.getLoggedInUserId())
                        .setEnabled(reminderEnabled)
                        .setActive(true)
                        .setType(reminderType)
                        .setDueTime(defaultDueTime)
                        .setDueDaysOfWeek(defaultDaysOfWeek)
                        .setDistributionMethods(distributionMethods)
                        .save();
            }
        } catch (BrivaDorReminderException e) {
            // A failed save is only logged, so the switch stays changed in shared preferences even
            // though no reminder was stored.
            TLog.error(LOG_TAG, "Unable to save reminder \n" + Log.getStackTraceString(e));
        }
    }
}
