/*
 * Hosts the notification settings screen. It inflates a shared settings layout, shows a permission
 * card when payroll notifications are on, and embeds a NotificationSettingsPreferencesFragment in
 * the preferencesLayout container. It registers itself as that child's NotificationsCallback when
 * it creates the child and again on every resume, so taps on nested preference screens come back
 * here and become navigation to reminder or paystub sub-screens. The public constants hold default
 * reminder folder names, due times, day lists and enabled flags for notification settings.
 */
package com.brivador.android.rtb.modules.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.ComposeView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.intuit.workforcecommons.permissions.NotificationFtuKt;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.navigation.BrivaDorFragment;
import com.brivador.android.modules.payrollIntegration.PayrollIntegrationManager;
import com.brivador.android.modules.payrollIntegration.fragments.WebWidgetEmailNotificationsFragment;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking;
import com.brivador.android.rtb.modules.notification.NotificationHelper;
import com.brivador.android.utils.Flags;

public class NotificationSettingsFragment extends BrivaDorFragment implements NotificationSettingsPreferencesFragment.NotificationsCallback, AnalyticsTracking {
    /**
     * Reminder folder names. The preference fragment passes defaultClockInName and
     * defaultClockOutName to ReminderService as folder keys when it seeds and summarizes the clock
     * reminders.
     */
    public static final String defaultClockInName = "clock-in";
    public static final String defaultClockOutName = "clock-out";

    public static final String defaultBreakEndName = "break-end";
    public static final String defaultBreakIsEndingName = "break-is-ending";

    public static final String defaultScheduleShiftStartBeforeName = "shift-start-before";
    public static final String defaultScheduleShiftPublishedName = "shift-published";
    public static final String defaultScheduleShiftStartAfterName = "shift-start-after";
    public static final String defaultScheduleShiftStartAfterManagerName = "shift-start-after-manager";
    public static final String defaultScheduleShiftEndAfterName = "shift-end-after";

    public static final String defaultSubmitTimeEmployeeName = "submit-time-employee";

    public static final String defaultTimeoffRequestAdminName = "time-off-admin";
    public static final String defaultTimeoffRequestManagerName = "time-off-manager";
    public static final String defaultTimeoffRequestResponseName = "time-off-request-response";

    public static final String defaultClockInDistributionMethods = "";
    public static final String defaultClockOutDistributionMethods = "";
    /**
     * Due times use the same HH:mm:ss pattern that the preference fragment uses to parse stored
     * reminder due times.
     */
    public static final String defaultClockInDueTime = "08:00:00";
    /**
     * A comma-separated list of three-letter day names, Monday through Friday, shared by the
     * clock-in and clock-out defaults.
     */
    public static final String defaultClockInOutDaysOfWeek = "Mon,Tue,Wed,Thu,Fri";
    public static final String defaultClockOutDueTime = "17:00:00";

    public static final String defaultScheduleShiftStartBeforeDueTime = "01:00:00";
    public static final String defaultScheduleShiftPublishedDueTime = "00:00:00";
    public static final String defaultScheduleShiftStartAfterDueTime = "00:05:00";
    public static final String defaultScheduleShiftStartAfterManagerDueTime = "00:05:00";
    public static final String defaultScheduleShiftEndAfterDueTime = "00:05:00";

    public static final String defaultScheduleShiftStartBeforeDaysOfWeek = "";
    public static final String defaultScheduleShiftPublishedDaysOfWeek = "";
    public static final String defaultScheduleShiftStartAfterDaysOfWeek = "";
    public static final String defaultScheduleShiftStartAfterManagerDaysOfWeek = "";
    public static final String defaultScheduleShiftEndAfterDaysOfWeek = "";

    public static final String defaultAFNewPostName = "project_post";
    public static final String defaultAFNewReplyName = "project_post_reply";

    public static final String defaultAFNewPostTaggedUserName     = "project_post_tagged_user";
    public static final String defaultAFNewReplyTaggedUserName    = "project_post_reply_tagged_user";

    /**
     * Each default copies the one above it, so both clock defaults are false and all five schedule
     * defaults resolve to true. Changing the first value of a chain changes every value after it.
     */
    public static final Boolean defaultClockInEnabled = false;
    public static final Boolean defaultClockOutEnabled = defaultClockInEnabled;

    public static final Boolean defaultScheduleShiftPublishedEnabled = true;
    public static final Boolean defaultScheduleShiftStartBeforeEnabled = defaultScheduleShiftPublishedEnabled;
    public static final Boolean defaultScheduleShiftStartAfterEnabled = defaultScheduleShiftStartBeforeEnabled;
    public static final Boolean defaultScheduleShiftEndAfterEnabled = defaultScheduleShiftStartAfterEnabled;
    public static final Boolean defaultScheduleShiftStartAfterManagerEnabled = defaultScheduleShiftEndAfterEnabled;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is stored in the inherited view field, which the card lookup below
        // uses and this method returns.
        view = super.onCreateView(R.layout.fragment_settings_layout, inflater, container);

        setTitle(R.string.notification_settings);
        // The permission card is only initialized when payroll notifications are enabled;
        // otherwise the ComposeView is left untouched.
        if(PayrollIntegrationManager.INSTANCE.payrollNotificationsEnabled()) {
            // Show the notification permission transparency card at the top of the page
            NotificationFtuKt.initNotificationSettingsPermissionCard((ComposeView) view.findViewById(R.id.notificationSettingsTransparencyCard));
        }
        // On recreation the child fragment manager restores the preferences fragment itself, so
        // adding it again would create a duplicate. In that case onResume reconnects the callback.
        if (savedInstanceState == null) {
            createChildFragments();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A restored child fragment comes back without its callback, so the callback is reattached
        // on every resume. If no fragment is found or it has another type, the exception is
        // swallowed and nested preference taps go unhandled.
        try {
            NotificationSettingsPreferencesFragment fragment = ((NotificationSettingsPreferencesFragment)
                    getChildFragmentManager().findFragmentById(R.id.preferencesLayout));
            fragment.setNotificationsCallback(this);
        } catch (Exception ignored) {}
    }

    private void createChildFragments() {
        FragmentManager fragmentManager = getChildFragmentManager();

        // Preferences
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The callback is set before the transaction is committed, so it is in place before the
        // child can report any clicks.
        NotificationSettingsPreferencesFragment fragment = new NotificationSettingsPreferencesFragment();
        fragment.setNotificationsCallback(this);
        transaction.replace(R.id.preferencesLayout, fragment);
        transaction.commit();
        // Runs the commit at once, so the child is attached by the time onCreateView returns
        // rather than later.
        fragmentManager.executePendingTransactions();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Analytics
        AnalyticsEngine.Companion.getShared().trackScreen(this, AnalyticsLabel.NOTIFICATIONS);

        // The notification id comes from the host activity's launch intent. When the extra is
        // absent, Flags.FLAG_NOTIFICATION_DEFAULT is passed to cancelNotification instead.
        if (getActivity() != null) {
            // Cancel the notification this screen was opened from
            int notificationId = getActivity().getIntent().getIntExtra("notificationId", Flags.FLAG_NOTIFICATION_DEFAULT);
            NotificationHelper.cancelNotification(notificationId);
            this.repaint();
        }
    }

    @Override
    public void onNestedPreferenceSelected(String key) {
        Bundle args;
        // Keys match the nested PreferenceScreen keys forwarded by the preferences fragment. The
        // two reminder keys share ReminderSettingsFragment and are told apart by the reminder_type
        // argument; any other key is ignored.
        switch (key) {
            case "clock_in_reminder":
                args = new Bundle();
                args.putString("reminder_type", "clock_in_reminder");
                layout.startFragment(ReminderSettingsFragment.class, args);

                break;
            case "clock_out_reminder":
                args = new Bundle();
                args.putString("reminder_type", "clock_out_reminder");
                layout.startFragment(ReminderSettingsFragment.class, args);
                break;
            case "workforce_paystub_notification":
                layout.startFragment(WebWidgetEmailNotificationsFragment.class);
                break;
        }
    }

    /**
     * These two values are what this fragment exposes through AnalyticsTracking; onStart passes
     * the fragment itself to trackScreen.
     */
    @Override
    public String getAnalyticsScopeArea() {
        return "notifications";
    }

    @Override
    public String getAnalyticsScreenName() {
        return "notification_settings";
    }
}
