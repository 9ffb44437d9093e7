/*
 * Builds the notification settings screen from an XML resource and keeps it in step with the
 * logged-in user's reminder settings. On creation it seeds per-method booleans for the clock-in
 * and clock-out reminders into the default SharedPreferences, inflates the screen, writes
 * summaries for the two reminder PreferenceScreens and removes schedule items the user may not
 * see. While resumed it listens for preference changes, which can recreate the activity or show or
 * hide the on-the-clock notification. Taps on any nested PreferenceScreen are passed by key to the
 * host activity through Callback, which onAttach requires the activity to implement.
 */
package com.brivador.android.nestedFragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.BaseAdapter;

import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.hammerhead.R;
import com.brivador.android.objects.BrivaDorReminder;
import com.brivador.android.objects.BrivaDorSetting;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.receivers.NotificationBroadcastReceiver;
import com.brivador.android.utils.DateTimeHelper;
import com.brivador.android.utils.NotificationHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class NotificationSettingsPreferencesFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final String LOG_TAG = this.getClass().getName();

    private BrivaDorDataHelper dataHelper;
    private DateTimeHelper dateTimeHelper;

    private Callback callback;

    /**
     * Implemented by the host activity, which receives the key of the nested PreferenceScreen the
     * user tapped.
     */
    public interface Callback {
        void onNestedPreferenceSelected(String key);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dataHelper = new BrivaDorDataHelper(this.getActivity());
        dateTimeHelper = DateTimeHelper.getInstance();

        // Runs before the XML is inflated, so preferences bound to these keys load the values just
        // written rather than older ones.
        initializePreferenceDefaultValues();
        addPreferencesFromResource(R.xml.preference_notification_settings);
        // Summaries come from the stored reminder settings, not from preference values, so they
        // are computed here and again in onResume.
        updatePreferenceScreenSummaries();
        // Removal comes after inflation because it looks preferences up by key on the inflated
        // screen.
        removeUnauthorizedPreferences();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is active only between onResume and onPause; refreshing summaries here
        // picks up reminder settings that changed while the fragment was paused.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        //update the summaries
        updatePreferenceScreenSummaries();
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // The super result is ignored and true is always returned, so every click is reported as
        // handled.
        super.onPreferenceTreeClick(preferenceScreen, preference);

        // callback is non-null here because onAttach throws when the activity does not implement
        // Callback.
        if(preference instanceof PreferenceScreen) { // Launch nested fragment if preference is a PreferenceScreen
            callback.onNestedPreferenceSelected(preference.getKey());
        }

        return true;
    }

    /**
     * This is called when the fragment is attached to an activity.
     *
     * @param activity The activity this fragment is attached to.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This ensures that the owning activity is correctly implementing
        // interface methods, and throws an exception if something has been missed.
        if (activity instanceof Callback) {
            this.callback = (Callback) activity;
        } else {
            // Failing at attach time exposes a host without Callback at once instead of on the
            // first nested-screen tap.
            throw new IllegalStateException("Owner must implement Callback interface");
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Whatever the key, the root adapter is notified afterwards so the visible rows redraw.
        switch (key) {
            case "force_preference_screen_update":
                // Recreating the activity rebuilds this fragment, so onCreate reseeds the flags
                // and reinflates the screen.
                getActivity().recreate();
                break;

            case "notifications_on_the_clock_visible":
                updateNotificationOnTheClock(prefs);
                break;
        }

        ((BaseAdapter)getPreferenceScreen().getRootAdapter()).notifyDataSetChanged();
    }

    /**
     * Stores the current reminder distribution methods of the clock-in and clock-out
     * reminders as individual preference values.
     */
    private void initializePreferenceDefaultValues() {
        // Each reminder type first resets its three method flags to false, then sets true for
        // every method in the reminder's comma-separated list. For example, "Push,SMS" on an
        // enabled clock-in reminder gives mobile push true, email false and SMS true; entries must
        // match Push, Email or SMS exactly, so one with surrounding spaces is ignored.
        final String[] preferences = { "clock-in", "clock-out" };

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = prefs.edit();

        for (String preference : preferences) {
            switch (preference) {
                case "clock-in":
                    //set default values
                    editor.putBoolean("clock_in_reminder_mobile_push", false);
                    editor.putBoolean("clock_in_reminder_email", false);
                    editor.putBoolean("clock_in_reminder_sms", false);

                    //get current values
                    BrivaDorReminder reminder = BrivaDorReminder.getCurrentReminderSetting(preference, BrivaDorUser.getLoggedInUserId());
                    // A missing or disabled reminder leaves all three flags false.
                    if (reminder != null && reminder.getEnabled()){
                        String[] distributionMethods = reminder.getDistributionMethods().split(",");

                        for(String distributionMethod : distributionMethods) {
                            switch (distributionMethod) {
                                case "Push":
                                    editor.putBoolean("clock_in_reminder_mobile_push", true);
                                    break;
                                case "Email":
                                    editor.putBoolean("clock_in_reminder_email", true);
                                    break;
                                case "SMS":
                                    editor.putBoolean("clock_in_reminder_sms", true);
                                    break;
                            }
                        }
                    }
                    break;
                case "clock-out":
                    //set default values
                    editor.putBoolean("clock_out_reminder_mobile_push", false);
                    editor.putBoolean("clock_out_reminder_email", false);
                    editor.putBoolean("clock_out_reminder_sms", false);

                    //get current values
                    reminder = BrivaDorReminder.getCurrentReminderSetting(preference, BrivaDorUser.getLoggedInUserId());
                    // reminder is the variable declared in the clock-in case; switch cases share
                    // one scope, so it is reassigned here rather than redeclared.
                    if (reminder != null && reminder.getEnabled()){
                        String[] distributionMethods = reminder.getDistributionMethods().split(",");

                        for(String distributionMethod : distributionMethods) {
                            switch (distributionMethod) {
                                case "Push":
                                    editor.putBoolean("clock_out_reminder_mobile_push", true);
                                    break;
                                case "Email":
                                    editor.putBoolean("clock_out_reminder_email", true);
                                    break;
                                case "SMS":
                                    editor.putBoolean("clock_out_reminder_sms", true);
                                    break;
                            }
                        }
                    }
                    break;
            }
        }

        // commit rather than apply, so the write has finished before this method returns and the
        // screen is inflated.
        editor.commit();
    }

    /**
     * Iterate through the preference screen and update the summary for those items
     * which are PreferenceScreens. This allows us to update the summary to the actual
     * preference value rather than (essentially) leaving the screen blank.
     */
    public void updatePreferenceScreenSummaries() {
        // Update elements in the main arrangement
        for(int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {
            // Only two levels are visited: top-level items and the direct children of a
            // PreferenceCategory; deeper groups keep their summaries.
            Preference preference = getPreferenceScreen().getPreference(i);

            // If the current preference is a PreferenceCategory, update summaries of children that are PreferenceScreens
            if(preference instanceof PreferenceCategory) {
                PreferenceCategory preferenceGroup = (PreferenceCategory) preference;
                for (int j = 0; j < preferenceGroup.getPreferenceCount(); j++) {
                    Preference singlePref = preferenceGroup.getPreference(j);
                    updatePreferenceSummary(singlePref);
                }
            } else {
                updatePreferenceSummary(preference);
            }
        }
    }

    /**
     * Update the summary of the PreferenceScreen to match the current settings
     * @param preference preferenceScreen, should be a PreferenceScreen
     */
    private void updatePreferenceSummary(Preference preference) {
        // Items that are not PreferenceScreens, and screens with keys other than the two reminder
        // keys, are left untouched.
        if(preference instanceof PreferenceScreen) {
            PreferenceScreen preferenceScreen = (PreferenceScreen) preference;
            String summary;

            switch (preferenceScreen.getKey()) {
                case "clock_in_reminder":
                    summary = getReminderDueTime("clock-in");
                    String tempSummary = getDistributionMethodsSummary("clock-in");
                    // Due time and method list are joined only when they differ. A disabled
                    // reminder makes both return the same off string, so it appears once. A
                    // missing reminder makes both empty, so the summary is empty. An enabled 08:00
                    // reminder with Push,Email in 12-hour format gives "08:00 AM" followed by the
                    // push title and Email.
                    if (!summary.equalsIgnoreCase(tempSummary))
                        summary = summary + ", " + tempSummary;
                    preferenceScreen.setSummary(summary);
                    break;
                case "clock_out_reminder":
                    summary = getReminderDueTime("clock-out");
                    tempSummary = getDistributionMethodsSummary("clock-out");
                    if (!summary.equalsIgnoreCase(tempSummary))
                        summary = summary + ", " + tempSummary;
                    preferenceScreen.setSummary(summary);
                    break;
                    default:
            }
        }
    }

    /**
     * Returns the off string for a disabled reminder, an empty string for a missing one, and
     * otherwise the methods joined with ", ".
     */
    private String getDistributionMethodsSummary(String reminderType){
        String summary = "";
        BrivaDorReminder reminder = BrivaDorReminder.getCurrentReminderSetting(reminderType, BrivaDorUser.getLoggedInUserId());
        if (reminder != null) {
            if (!reminder.getEnabled()) {
                summary = getResources().getString(R.string.activity_notification_settings_off);
            } else {
                //check if SMS is installed
                String[] distributionMethods = reminder.getDistributionMethods().split(",");
                // When SMS is not installed, its entry is dropped before joining; ArrayList.remove
                // drops only the first matching entry.
                if (!BrivaDorSetting.isSmsInstalled()) {
                    ArrayList<String> list = new ArrayList<>(Arrays.asList(distributionMethods));
                    list.remove("SMS");
                    distributionMethods = list.toArray(new String[list.size()]);
                }

                for (String distributionMethod : distributionMethods) {
                    if (summary.length() > 0) {
                        summary += ", ";
                    }
                    // Push is shown by its localized title, while Email and SMS are shown by their
                    // raw names.
                    switch (distributionMethod) {
                        case "Push":
                            summary += getResources().getString(R.string.activity_notification_settings_mobile_push_title);
                            break;
                        case "Email":
                        case "SMS":
                            summary += distributionMethod;
                            break;
                    }
                }
            }
        }

        return summary;
    }

    /**
     * Returns the off string for a disabled reminder, an empty string when there is no reminder,
     * and otherwise the formatted due time.
     */
    public String getReminderDueTime(String reminderType) {
        String summary = "";
        //get current values
        BrivaDorReminder reminder = BrivaDorReminder.getCurrentReminderSetting(reminderType, BrivaDorUser.getLoggedInUserId());
        if (reminder != null) {
            if (!reminder.getEnabled()) {
                summary = getResources().getString(R.string.activity_notification_settings_off);
            } else {
                Integer timeFormat = BrivaDorSetting.getTimeFormat();
                // The stored due time is parsed as HH:mm:ss and reformatted by the time format
                // setting: "13:30:00" becomes "01:30 PM" when the setting is 12 and "13:30" for
                // any other value.
                String format = timeFormat == 12 ? "hh:mm a" : "HH:mm";
                summary = dateTimeHelper.stringFromDateString(reminder.getDueTime(), "HH:mm:ss", format);
            }
        }

        return summary;
    }

    private void removeUnauthorizedPreferences() {
        // The whole schedule group is removed when scheduling is disabled.
        if (!BrivaDorSetting.isScheduleEnabled()) {
            getPreferenceScreen().removePreference(findPreference("schedule"));
        }

        // If user is not a manager or admin, remove the manager-only shift start preference
        int localUserId = BrivaDorUser.getLoggedInUserId();
        if (!BrivaDorUser.isManager(localUserId) && !BrivaDorUser.isAdmin(localUserId)) {
            PreferenceCategory preferenceCategory = (PreferenceCategory)findPreference("schedule");
            // findPreference returns null once the schedule group has been removed above, so in
            // that case the role check does nothing.
            if (preferenceCategory != null) {
                Preference preference = preferenceCategory.findPreference("schedule_shift_start_after_manager");
                if (preference != null) {
                    preferenceCategory.removePreference(preference);
                }
            }
        }

    }

    /**
     * Shows or hides the on the clock notification
     *
     * @param prefs preferences holding the on the clock notification setting
     */
    private void updateNotificationOnTheClock(SharedPreferences prefs) {
        Context context = getActivity().getApplicationContext();
        // Defaults to shown when the key has never been stored.
        Boolean onTheClockNotificationValue = prefs.getBoolean("notifications_on_the_clock_visible", true);
        if (onTheClockNotificationValue) { // show the notification
            // schedule the alarm at the start of the next minute
            NotificationBroadcastReceiver receiver = new NotificationBroadcastReceiver();
            // The delay is 60 minus the current second of the minute: 15 at second 45, and a full
            // 60 at second 0.
            receiver.setAlarm(context, 60 - Calendar.getInstance().get(Calendar.SECOND), true);
        } else {
            // hide the notification if it's visible
            NotificationHelper.updateOnTheClockStateNotification(context, false, "");
        }
    }

}
