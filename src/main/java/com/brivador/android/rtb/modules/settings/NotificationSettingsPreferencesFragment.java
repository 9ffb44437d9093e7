/*
 * Builds the notification preference list shown inside NotificationSettingsFragment and keeps it
 * in step with stored reminder settings. onCreatePreferences first seeds the clock-in and
 * clock-out channel checkboxes in default SharedPreferences from ReminderService. It then inflates
 * the XML, fills in summaries and strips entries that the user's capabilities or role do not
 * allow. While resumed, the fragment listens for SharedPreferences changes, reacting to the
 * on-the-clock toggle and to a force-update key, and it refreshes summaries on each resume. Taps
 * on nested PreferenceScreens go to the host through NotificationsCallback, and list preferences
 * open a custom picker dialog.
 */
package com.brivador.android.rtb.modules.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;

import com.intuit.workforcecommons.capabilities.CapabilityType;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.capabilities.CapabilityService;
import com.brivador.android.modules.payrollIntegration.PayrollIntegrationManager;
import com.brivador.android.rtb.modules.location.LocationSettingService;
import com.brivador.android.rtb.modules.notification.NotificationHelper;
import com.brivador.android.rtb.modules.notification.OnTheClockNotificationBroadcastReceiver;
import com.brivador.android.rtb.modules.permissions.PermissionService;
import com.brivador.android.rtb.modules.reminders.DbReminder;
import com.brivador.android.rtb.modules.reminders.ReminderService;
import com.brivador.android.rtb.modules.schedule.ScheduleService;
import com.brivador.android.rtb.modules.settings.preferences.PickFromListPreference;
import com.brivador.android.rtb.modules.settings.preferences.PickFromListPreferenceDialogFragmentCompat;
import com.brivador.android.rtb.modules.sms.SmsService;
import com.brivador.android.rtb.modules.users.UserService;
import com.brivador.android.utils.helpers.DateTimeHelper;

import java.util.ArrayList;
import java.util.Arrays;

public class NotificationSettingsPreferencesFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Implemented by the host to open the sub-screen for a nested preference key. If no callback
     * is set, nested taps do nothing.
     */
    public interface NotificationsCallback {
        void onNestedPreferenceSelected(String key);
    }

    private NotificationsCallback notificationsCallback;

    public void setNotificationsCallback(NotificationsCallback notificationsCallback) {
        this.notificationsCallback = notificationsCallback;
    }

    /**
     * Set in onCreatePreferences and used by getReminderDueTime, so due times can't be formatted
     * before preferences are created.
     */
    private DateTimeHelper dateTimeHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Remove divider between preferences.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // A transparent drawable plus zero height hides the separator between rows.
        setDivider(getResources().getDrawable(R.drawable.transparent_drawable));
        setDividerHeight(0);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Remove extra Padding from preferences.
        RecyclerView listView = getListView();
        // The null check skips the padding reset when no list view exists yet.
        if (listView != null) {
            listView.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        dateTimeHelper = DateTimeHelper.getInstance();

        // Seeding runs before inflation so the channel checkboxes declared in the XML read the
        // values just written.
        initializePreferenceDefaultValues();
        addPreferencesFromResource(R.xml.preference_notification_settings);

        // Summaries and pruning both need the inflated tree, so they run after
        // addPreferencesFromResource.
        updatePreferenceScreenSummaries();
        removeUnauthorizedPreferences();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The listener is registered before the summary refresh, so the on-the-clock write inside
        // updatePreferenceScreenSummaries can reach onSharedPreferenceChanged. It is removed in
        // onPause, so no callbacks arrive while the fragment is paused.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        updatePreferenceScreenSummaries();
    }

    @Override
    public void onPause() {
        super.onPause();

        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        // Only nested PreferenceScreen rows are forwarded, and only when a callback is set.
        // Returning true tells the framework that every click was handled here.
        if (preference instanceof PreferenceScreen && notificationsCallback != null) {
            NotificationSettingsService.INSTANCE.trackScreen(preference);
            notificationsCallback.onNestedPreferenceSelected(preference.getKey());
        }

        return true;
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        NotificationSettingsService.INSTANCE.trackScreen(preference);

        DialogFragment dialogFragment = null;
        // Only PickFromListPreference gets the custom dialog, built from the preference key. Every
        // other dialog preference falls through to the default handling.
        if (preference instanceof PickFromListPreference) {
            dialogFragment = PickFromListPreferenceDialogFragmentCompat.newInstance(preference.getKey());
        }

        if (dialogFragment != null && getFragmentManager() != null) {
            getFragmentManager().beginTransaction().attach(dialogFragment).commit();
            // The target fragment links the dialog back to this fragment, where a preference
            // dialog looks up its preference by key.
            dialogFragment.setTargetFragment(this, 0);
            dialogFragment.show(getFragmentManager(),
                    PickFromListPreferenceDialogFragmentCompat.class.toString());
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only two keys are acted on; changes to other keys, such as the reminder channel
        // checkboxes, are ignored here.
        switch (key) {
            // Notifications
            case "notifications_on_the_clock_visible":
                updateNotificationOnTheClock(sharedPreferences);
                break;
            case "force_preference_screen_update":
                if (getActivity() != null) {
                    // Recreating the activity rebuilds this fragment, which reseeds defaults and
                    // reapplies summaries and pruning.
                    getActivity().recreate();
                }
                break;
        }
    }

    private void initializePreferenceDefaultValues() {
        // Without an activity there is no context for the default SharedPreferences, so nothing is
        // seeded.
        if (getActivity() == null) {
            return;
        }

        // Only the clock-in and clock-out folders have channel checkboxes to seed.
        String[] folders = { NotificationSettingsFragment.defaultClockInName,
                NotificationSettingsFragment.defaultClockOutName };

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();

        for (String folder: folders) {
            switch (folder) {
                case NotificationSettingsFragment.defaultClockInName:
                    // All three channels are reset to false first. A channel dropped from the
                    // reminder, or a missing or disabled reminder, therefore leaves its checkbox
                    // off.
                    editor.putBoolean("clock_in_reminder_mobile_push", false);
                    editor.putBoolean("clock_in_reminder_email", false);
                    editor.putBoolean("clock_in_reminder_sms", false);

                    DbReminder dbClockInReminder = ReminderService.INSTANCE.getCurrentReminderSetting(folder, UserService.getLoggedInUserId());
                    if (dbClockInReminder != null && dbClockInReminder.getEnabled()) {
                        // Distribution methods are a comma-separated list matched exactly and
                        // case-sensitively. For example, Push,SMS turns on the push and SMS boxes
                        // and leaves email off; unknown tokens are skipped.
                        String[] clockInMethods =  dbClockInReminder.getDistributionMethods().split(",");

                        // Default Values
                        for (String clockInMethod : clockInMethods) {
                            switch (clockInMethod) {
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
                case NotificationSettingsFragment.defaultClockOutName:
                    editor.putBoolean("clock_out_reminder_mobile_push", false);
                    editor.putBoolean("clock_out_reminder_email", false);
                    editor.putBoolean("clock_out_reminder_sms", false);

                    // Same steps as clock-in, run against the clock-out folder and keys.
                    DbReminder dbClockOutReminder = ReminderService.INSTANCE.getCurrentReminderSetting(folder, UserService.getLoggedInUserId());
                    if (dbClockOutReminder != null && dbClockOutReminder.getEnabled()) {
                        String[] clockOutMethods =  dbClockOutReminder.getDistributionMethods().split(",");

                        // Default Values
                        for (String clockOutMethod : clockOutMethods) {
                            switch (clockOutMethod) {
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

        // A single commit writes all six booleans together and blocks until they are stored.
        editor.commit();
    }

    public void updatePreferenceScreenSummaries() {
        // Walks the top-level preferences and one level into categories; preferences nested deeper
        // get no summary update.
        for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {
            Preference preference = getPreferenceScreen().getPreference(i);

            if (preference instanceof PreferenceCategory) {
                PreferenceCategory category = (PreferenceCategory) preference;
                for (int j = 0; j < category.getPreferenceCount(); j++) {
                    Preference subPreference = category.getPreference(j);
                    updatePreferenceSummary(subPreference);
                }
            } else {
                updatePreferenceSummary(preference);
            }


            // Any exception here, for instance from a row without a key or a notifications entry
            // that isn't a category, is swallowed. It only skips the on-the-clock handling for
            // that row.
            try {
                String key = preference.getKey();
                if (key.equals("notifications")) {
                    PreferenceCategory category = (PreferenceCategory) preference;
                    // The on-the-clock toggle is only handled when it is the first child of the
                    // notifications category.
                    Preference onTheClockVisible = category.getPreference(0);
                    if (onTheClockVisible.getKey().equals("notifications_on_the_clock_visible")) {
                        Context context = getContext();
                        // While location tracking is on, the toggle is forced to true and made
                        // unselectable with the locked summary; otherwise it is selectable with
                        // the normal summary. The write reaches onSharedPreferenceChanged only
                        // when the value actually changes and the listener is registered.
                        if (LocationSettingService.INSTANCE.isTrackingLocations(context)) {
                            SharedPreferences.Editor editor = android.preference.PreferenceManager
                                    .getDefaultSharedPreferences(context)
                                    .edit();
                            editor.putBoolean("notifications_on_the_clock_visible", true).apply();;

                            onTheClockVisible.setSummary(R.string.notification_settings_on_the_clock_summary_locked);
                            onTheClockVisible.setSelectable(false);
                        } else {
                            onTheClockVisible.setSummary(R.string.notification_settings_on_the_clock_summary);
                            onTheClockVisible.setSelectable(true);
                        }
                    }
                }
            } catch (Exception ignored) {}
        }
    }

    private void updatePreferenceSummary(Preference preference) {
        if (preference instanceof PreferenceScreen) {
            final PreferenceScreen screen = (PreferenceScreen) preference;
            String preferenceKey = screen.getKey();

            // Only the clock-in and clock-out reminder screens get computed summaries. A disabled
            // or missing reminder gives an empty methods string and shows the off text. Otherwise
            // the summary is the due time, a newline, then the localized methods, for example 8:00
            // AM over Push, Email.
            switch (preferenceKey) {
                case "clock_in_reminder":
                    final String clockInDueTime = getReminderDueTime("clock-in");
                    String distributionMethodSummary = getDistributionMethodsSummary("clock-in");

                    if (distributionMethodSummary.isEmpty()) {
                        screen.setSummary(getString(R.string.notification_settings_off));
                    } else {
                        distributionMethodSummary = localizeDistributionMethod(distributionMethodSummary);
                        screen.setSummary(clockInDueTime + '\n' + distributionMethodSummary);
                    }

                    break;
                case "clock_out_reminder":
                    final String clockOutDueTime = getReminderDueTime("clock-out");
                    String distributionMethodsSummary = getDistributionMethodsSummary("clock-out");

                    if (distributionMethodsSummary.isEmpty()) {
                        screen.setSummary(getString(R.string.notification_settings_off));
                    } else {
                        distributionMethodsSummary = localizeDistributionMethod(distributionMethodsSummary);
                        screen.setSummary(clockOutDueTime + '\n' + distributionMethodsSummary);
                    }

                    break;
            }
        }
    }

    /**
     * Returns the reminder's channels joined by a comma and space, or an empty string when the
     * reminder is missing or disabled. When SMS isn't installed, the SMS entry is taken out first,
     * so Push,SMS becomes just Push.
     */
    private String getDistributionMethodsSummary(String reminderName) {
        String summary = "";

        DbReminder reminder = ReminderService.INSTANCE.getCurrentReminderSetting(reminderName, UserService.getLoggedInUserId());
        if (reminder != null) {
            if (!reminder.getEnabled()) {
                return summary;
            }

            String[] distributionMethods = reminder.getDistributionMethods().split(",");

            // Remove SMS if it isn't installed
            if (!SmsService.INSTANCE.isSmsInstalled()) {
                ArrayList<String> methods = new ArrayList<>(Arrays.asList(distributionMethods));
                methods.remove("SMS");
                distributionMethods = methods.toArray(new String[methods.size()]);
            }

            for (String distributionMethod : distributionMethods) {
                if (summary.length() > 0) {
                    summary += ", ";
                }

                switch (distributionMethod) {
                    case "Push":
                    case "Email":
                    case "SMS":
                        summary += distributionMethod;
                        break;
                }
            }
        }

        return summary;
    }

    /**
     * Formats the stored due time, kept as HH:mm:ss, into the user's clock style. For example,
     * 17:00:00 becomes 17:00, or 5:00 PM when the time format setting is 12. A disabled reminder
     * gives the off text and a missing one an empty string.
     */
    public String getReminderDueTime(String reminderFolder) {
        DbReminder reminder = ReminderService.INSTANCE.getCurrentReminderSetting(reminderFolder, UserService.getLoggedInUserId());

        if (reminder != null) {
            if (!reminder.getEnabled()) {
                return getResources().getString(R.string.notification_settings_off);
            }

            String dateFormat = "HH:mm";
            int timeFormat = SettingService.INSTANCE.getTimeFormat();
            if (timeFormat == 12) {
                dateFormat = "h:mm a";
            }

            return dateTimeHelper.stringFromDateString(reminder.getDueTime(), "HH:mm:ss", dateFormat);
        }

        return "";
    }

    /**
     * Expects the XML to have a paystub category holding both workforce_paystub_notification and
     * payroll-settings. Exactly one of the two is removed, depending on whether payroll
     * notifications are enabled.
     */
    private void removeUnauthorizedPreferences() {
        // Paystub notification preferences
        PreferenceCategory paystubCategory = (PreferenceCategory) this.findPreference("paystub");
        if(PayrollIntegrationManager.INSTANCE.payrollNotificationsEnabled()) {
            //remove workforce paystub preference
            paystubCategory.removePreference(paystubCategory.findPreference("workforce_paystub_notification"));
        } else {
            //remove payroll settings preference
            paystubCategory.removePreference(paystubCategory.findPreference("payroll-settings"));
        }
        // Without the TIME capability, the five time-related groups are removed and nothing else
        // is checked. The payroll, schedule and role checks below only run when TIME loaded.
        if (!CapabilityService.INSTANCE.isLoadedSuccessfully(CapabilityType.TIME)) {
            // Remove all time preference related preferences if TIME is not available
            getPreferenceScreen().removePreference(this.findPreference("notifications"));
            getPreferenceScreen().removePreference(this.findPreference("reminders"));
            getPreferenceScreen().removePreference(this.findPreference("timeoffrequest"));
            getPreferenceScreen().removePreference(this.findPreference("schedule"));
            getPreferenceScreen().removePreference(this.findPreference("reset"));
        } else {

            if (!CapabilityService.INSTANCE.isLoadedSuccessfully(CapabilityType.PAYROLL)) {
                // Remove paystub related options if payroll is not enabled
                getPreferenceScreen().removePreference(this.findPreference("paystub"));
            }

            // Remove schedule related options if scheduling is not enabled
            if (!ScheduleService.INSTANCE.isScheduleEnabled()) {
                getPreferenceScreen().removePreference(this.findPreference("schedule"));
            }

            int currentUserId = UserService.getLoggedInUserId();

            // Remove the manager shift option from schedule for users who are neither manager nor admin
            if (!PermissionService.INSTANCE.isManager(currentUserId) &&
                    !PermissionService.INSTANCE.isAdmin(currentUserId)) {
                PreferenceCategory schedule = (PreferenceCategory)this.findPreference("schedule");
                if (schedule != null) {
                    Preference shiftStartAfterManager = schedule.findPreference("schedule_shift_start_after_manager");
                    if (shiftStartAfterManager != null) {
                        schedule.removePreference(shiftStartAfterManager);
                    }
                }
            }

            // The manager and admin time-off entries are checked separately, so a user who is only
            // an admin keeps the admin entry but loses the manager one.
            PreferenceCategory timeOff = (PreferenceCategory)this.findPreference("timeoffrequest");
            if (timeOff != null) {
                if (!PermissionService.INSTANCE.isManager(currentUserId)) {
                    Preference manager = timeOff.findPreference("timeoff_request_manager");
                    if (manager != null) {
                        timeOff.removePreference(manager);
                    }
                }
                if (!PermissionService.INSTANCE.isAdmin(currentUserId)) {
                    Preference admin = timeOff.findPreference("timeoff_request_admin");
                    if (admin != null) {
                        timeOff.removePreference(admin);
                    }
                }
            }
        }
    }

    private void updateNotificationOnTheClock(SharedPreferences sharedPreferences) {
        if (getActivity() == null) {
            return;
        }

        Context context = getActivity().getApplicationContext();
        // A missing key counts as visible. When visible, on-the-clock monitoring starts; when
        // hidden, NotificationHelper refreshes the on-the-clock notification with the application
        // context.
        Boolean isOnTheClockVisible = sharedPreferences.getBoolean("notifications_on_the_clock_visible", true);
        if (isOnTheClockVisible) {
            OnTheClockNotificationBroadcastReceiver.Companion.startMonitoring();
        } else {
            NotificationHelper.updateOnTheClockStateNotification(context);
        }
    }

    // Localization
    private String localizeDistributionMethod(String distributionMethod) {
        // The two arrays are parallel. Each English method name at index i is replaced by the
        // localized text at the same index, as a substring replace applied in array order across
        // the whole summary.
        String[] sendViaList = getContext().getResources()
                .getStringArray(R.array.notification_settings_send_via_list);
        String[] sendViaListLocalized = getContext().getResources()
                .getStringArray(R.array.notification_settings_send_via_list_localized);

        String result = distributionMethod;
        for (int i = 0; i < sendViaList.length; i++) {
            result = result.replace(sendViaList[i], sendViaListLocalized[i]);
        }

        return result;
    }
}
