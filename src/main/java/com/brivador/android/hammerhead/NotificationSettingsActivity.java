/*
 * Hosts the notification preference screens and holds the default values for each notification
 * kind: its name, whether it is on, which days it fires, how it is sent and a due time. The
 * top-level preferences fragment reports nested picks through the callback. The activity then
 * swaps in a reminder fragment on its back stack. The title follows the stack depth: it is set
 * when a fragment is pushed or restored and reset when one is popped.
 */
package com.brivador.android.hammerhead;

import android.os.Bundle;

import com.brivador.android.BrivaDorActivity;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsEngine;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsLabel;
import com.brivador.android.nestedFragments.NotificationSettingsPreferencesFragment;
import com.brivador.android.nestedFragments.ReminderSettingsPreferencesFragment;
import com.brivador.android.utils.Flags;
import com.brivador.android.utils.NotificationHelper;

public class NotificationSettingsActivity extends BrivaDorActivity implements NotificationSettingsPreferencesFragment.Callback {
    public final String LOG_TAG = getClass().getName();

    /**
     * One identifier string per notification kind; the break and submit-time kinds have no other
     * defaults in this class.
     */
    public static final String defaultClockInName = "clock-in";
    public static final String defaultClockOutName = "clock-out";
    public static final String defaultScheduleShiftPublishedName = "shift-published";
    public static final String defaultScheduleShiftStartBeforeName = "shift-start-before";
    public static final String defaultScheduleShiftEndAfterName = "shift-end-after";
    public static final String defaultBreakEndName = "break-end";
    public static final String defaultBreakIsEndingName = "break-is-ending";
    public static final String defaultScheduleShiftStartAfterName = "shift-start-after";
    public static final String defaultScheduleShiftStartAfterManagerName = "shift-start-after-manager";
    public static final String defaultSubmitTimeEmployeeName = "submit-time-employee";

    /**
     * Clock reminders start off, and every schedule-shift kind starts on.
     */
    public static final Boolean defaultClockInEnabled = false;
    public static final Boolean defaultClockOutEnabled = false;
    public static final Boolean defaultScheduleShiftPublishedEnabled = true;
    public static final Boolean defaultScheduleShiftStartBeforeEnabled = true;
    public static final Boolean defaultScheduleShiftStartAfterEnabled = true;
    public static final Boolean defaultScheduleShiftEndAfterEnabled = true;
    public static final Boolean defaultScheduleShiftStartAfterManagerEnabled = true;

    /**
     * Comma-separated three-letter day names; clock in and clock out share one weekdays-only list,
     * while the shift kinds default to an empty string.
     */
    public static final String defaultClockInOutDaysOfWeek = "Mon,Tue,Wed,Thu,Fri";
    public static final String defaultScheduleShiftPublishedDaysOfWeek = "";
    public static final String defaultScheduleShiftStartBeforeDaysOfWeek = "";
    public static final String defaultScheduleShiftStartAfterDaysOfWeek = "";
    public static final String defaultScheduleShiftStartAfterManagerDaysOfWeek = "";
    public static final String defaultScheduleShiftEndAfterDaysOfWeek = "";

    /**
     * Comma-separated channel names such as Push and Email; the clock reminders default to none.
     */
    public static final String defaultClockInDistributionMethods = "";
    public static final String defaultClockOutDistributionMethods = "";
    public static final String defaultScheduleShiftPublishedDistributionMethods = "Push,Email";
    public static final String defaultScheduleShiftStartBeforeDistributionMethods = "Push";
    public static final String defaultScheduleShiftStartAfterDistributionMethods = "Push";
    public static final String defaultScheduleShiftStartAfterManagerDistributionMethods = "Push";
    public static final String defaultScheduleShiftEndAfterDistributionMethods = "Push";

    /**
     * Times use HH:mm:ss form, e.g. 08:00:00 for clock-in and 00:05:00 for each after-shift kind.
     */
    public static final String defaultClockInDueTime = "08:00:00";
    public static final String defaultClockOutDueTime = "17:00:00";
    public static final String defaultScheduleShiftPublishedDueTime = "00:00:00";
    public static final String defaultScheduleShiftStartBeforeDueTime = "01:00:00";
    public static final String defaultScheduleShiftStartAfterDueTime = "00:05:00";
    public static final String defaultScheduleShiftStartAfterManagerDueTime = "00:05:00";
    public static final String defaultScheduleShiftEndAfterDueTime = "00:05:00";

    /**
     * Back-stack entry name shared by every nested reminder transaction.
     */
    private static final String TAG_NESTED = "TAG_NESTED";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, "Notifications");
        setContentView(R.layout.activity_notification_settingss, savedInstanceState);
        // On a fresh start the top fragment is added. After recreation the fragment manager
        // restores fragments itself, so adding again would place a second copy; only the title has
        // to be put back when a nested fragment was showing.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.notificationsLayout, new NotificationSettingsPreferencesFragment()).commit();
        } else if (getFragmentManager().getBackStackEntryCount() > 0) {
            setTitle(R.string.activity_notification_settings_reminders_title);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsEngine.shared.trackScreen(AnalyticsLabel.NOTIFICATIONS);
        // Opening this screen from a notification clears that notification; without an id extra,
        // the flag default id is cancelled instead.
        NotificationHelper.cancelNotification(getIntent().getIntExtra("notificationId", Flags.FLAG_NOTIFICATION_DEFAULT));
    }

    @Override
    public void onBackPressed() {
        // With an empty back stack the activity closes; otherwise the top-level title is restored
        // first and then the nested fragment is popped.
        if (getFragmentManager().getBackStackEntryCount() == 0){
            super.onBackPressed();
        } else {
            setTitle(R.string.activity_notification_settings_title);
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void repaint() {
        redrawNavigationBar();
    }

    @Override
    public void onNestedPreferenceSelected(String key) {
        // Only the two reminder keys open a nested screen, both with the same fragment type told
        // which reminder it edits; any other key does nothing.
        switch (key) {
            case "clock_in_reminder":
            case "clock_out_reminder":

                ReminderSettingsPreferencesFragment reminderFragment = new ReminderSettingsPreferencesFragment();
                reminderFragment.setReminderType(key);

                setTitle(R.string.activity_notification_settings_reminders_title);

                // Animations are given as enter, exit, pop-enter, pop-exit; addToBackStack lets
                // Back return to the top-level list through onBackPressed.
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.animator.slide_in_left,R.animator.slide_out_right,R.animator.slide_in_right,R.animator.slide_out_left)
                        .replace(R.id.notificationsLayout, reminderFragment)
                        .addToBackStack(TAG_NESTED)
                        .commit();
                break;
        }
    }
}
