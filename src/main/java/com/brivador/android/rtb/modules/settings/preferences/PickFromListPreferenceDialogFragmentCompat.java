/*
 * Shows a multi-choice dialog for one notification preference and saves the checked rows into the
 * logged-in user's reminder records. onPrepareDialogBuilder drops the SMS row when SMS is not
 * installed, loads the saved selection for the preference's key into mSelected, and builds the
 * list. The click listener updates mSelected as rows are toggled. A positive close passes the key
 * to saveDistributionMethods or saveDaysSelected, which join the checked labels into a
 * comma-separated string, record the change, and store it through ReminderService before the
 * summary is refreshed.
 */
package com.brivador.android.rtb.modules.settings.preferences;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.DialogPreference;
import androidx.preference.MultiSelectListPreferenceDialogFragmentCompat;
import androidx.preference.Preference;

import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel;
import com.brivador.android.rtb.modules.reminders.DbReminder;
import com.brivador.android.rtb.modules.reminders.ReminderService;
import com.brivador.android.rtb.modules.settings.NotificationSettingsFragment;
import com.brivador.android.rtb.modules.settings.NotificationSettingsService;
import com.brivador.android.rtb.modules.sms.SmsService;
import com.brivador.android.rtb.modules.users.UserService;

import java.util.ArrayList;
import java.util.Arrays;

import kotlinx.datetime.Clock;

/**
 * This is the Dialog Fragment Compat for the list preference selection.
 */
public class PickFromListPreferenceDialogFragmentCompat extends MultiSelectListPreferenceDialogFragmentCompat implements DialogPreference.TargetFragment {

    /**
     * Checked state per visible row, shared by the click listener and both save methods; index i
     * refers to row i after any SMS removal, so every array it is matched against must have the
     * same order and length.
     */
    private boolean[] mSelected;

    /**
     * Set in onPrepareDialogBuilder; onDialogClosed and the helpers read it, so they depend on the
     * builder step having run first.
     */
    private PickFromListPreference pickFromListPreference;

    /**
     * Stores the key under "key", the argument PreferenceDialogFragmentCompat reads, so
     * getPreference() can resolve this dialog's preference.
     */
    public static PickFromListPreferenceDialogFragmentCompat newInstance(String key) {

        PickFromListPreferenceDialogFragmentCompat pickFromListPreferenceDialogFragmentCompat = new PickFromListPreferenceDialogFragmentCompat();

        Bundle b = new Bundle(1);

        b.putString("key", key);

        pickFromListPreferenceDialogFragmentCompat.setArguments(b);

        return pickFromListPreferenceDialogFragmentCompat;
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // The superclass sets up its own list first; the setMultiChoiceItems call below replaces
        // it.
        super.onPrepareDialogBuilder(builder);

        pickFromListPreference = (PickFromListPreference)getPreference();

        if(!SmsService.INSTANCE.isSmsInstalled()) {
            // Remove the SMS option if we do not have sms installed
            ArrayList<CharSequence> entriesArrayList = new ArrayList<>(Arrays.asList(pickFromListPreference.getEntryValues()));
            // ArrayList.remove(Object) drops only the first element equal to "SMS" and does
            // nothing if there is none; values and labels stay aligned only if SMS sits at the
            // same index in both.
            entriesArrayList.remove("SMS");
            pickFromListPreference.setEntryValues(entriesArrayList.toArray(new CharSequence[entriesArrayList.size()]));

            entriesArrayList = new ArrayList<>(Arrays.asList(pickFromListPreference.getEntries()));
            entriesArrayList.remove("SMS");
            pickFromListPreference.setEntries(entriesArrayList.toArray(new CharSequence[entriesArrayList.size()]));
        }

        // Every row starts unchecked and is sized to the filtered entries;
        // initializeDialogSummaries may replace this array, and keys it does not handle keep it
        // all false.
        mSelected = new boolean[pickFromListPreference.getEntries().length];

        initializeDialogSummaries();

        AnalyticsEngine.Companion.getShared().trackScreen(AnalyticsLabel.NOTIFICATIONS_PICKER, "notifications", "notifications_picker");

        // The entry values, not the entries, are shown as row labels, with mSelected as the
        // initial checked state.
        builder.setMultiChoiceItems(pickFromListPreference.getEntryValues(), mSelected,
                new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean val) {
                        // Only records the choice in memory; nothing is saved until a positive
                        // close.
                        mSelected[which] = val;
                    }
                });

        // Every listed key sets the same title; an unlisted key, such as the clock-in/out days
        // key, keeps whatever title the builder already had.
        switch (pickFromListPreference.getKey()) {
            case "timeoff_request_response":
                builder.setTitle(getContext().getString(R.string.notification_settings_notifications_title));
                break;
            case "timeoff_request_admin":
                builder.setTitle(getContext().getString(R.string.notification_settings_notifications_title));
                break;
            case "schedule_shift_published":
                builder.setTitle(getContext().getString(R.string.notification_settings_notifications_title));
                break;
            case "schedule_shift_start_after":
                builder.setTitle(getContext().getString(R.string.notification_settings_notifications_title));
                break;
            case "schedule_shift_end_after":
                builder.setTitle(getContext().getString(R.string.notification_settings_notifications_title));
                break;
            case "schedule_shift_start_before":
                builder.setTitle(getContext().getString(R.string.notification_settings_notifications_title));
                break;
            case "timeoff_request_manager":
                builder.setTitle(getContext().getString(R.string.notification_settings_notifications_title));
                break;
            case "schedule_shift_start_after_manager":
                builder.setTitle(getContext().getString(R.string.notification_settings_notifications_title));
                break;
        }
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        // A cancelled dialog saves nothing, and super.onDialogClosed is never called, so the
        // superclass's own value storage is not used.
        if (positiveResult) {
            // Result says we were clicked positive so we can go ahead and do work
            switch(pickFromListPreference.getKey()) {
                case "timeoff_request_response":
                    // Each key maps to a reminder type plus an enabled flag and due time that are
                    // used only if the reminder has to be created; the days argument is always
                    // empty.
                    saveDistributionMethods("time-off-request-response", true, "00:00:00", "");
                    break;
                case "timeoff_request_admin":
                    saveDistributionMethods("time-off-admin", true, "00:00:00", "");
                    break;
                case "clock_in_out_reminder_notifications_days":
                    // The days key writes the same selection to both the clock-in and clock-out
                    // reminders, each with its own default flag and time.
                    saveDaysSelected("clock-in", NotificationSettingsFragment.defaultClockInEnabled, "08:00:00", "");
                    saveDaysSelected("clock-out", NotificationSettingsFragment.defaultClockOutEnabled, "17:00:00", "");
                    break;
                case "schedule_shift_published":
                    saveDistributionMethods("shift-published", NotificationSettingsFragment.defaultScheduleShiftPublishedEnabled, "00:00:00", "");
                    break;
                case "schedule_shift_start_after":
                    saveDistributionMethods("shift-start-after", NotificationSettingsFragment.defaultScheduleShiftStartAfterEnabled, "00:05:00", "");
                    break;
                case "schedule_shift_end_after":
                    saveDistributionMethods("shift-end-after", NotificationSettingsFragment.defaultScheduleShiftEndAfterEnabled, "00:05:00", "");
                    break;
                case "schedule_shift_start_before":
                    saveDistributionMethods("shift-start-before", NotificationSettingsFragment.defaultScheduleShiftStartBeforeEnabled, "01:00:00", "");
                    break;
                case "timeoff_request_manager":
                    saveDistributionMethods("time-off-manager", true, "00:00:00", "");
                    break;
                case "schedule_shift_start_after_manager":
                    saveDistributionMethods("shift-start-after-manager", NotificationSettingsFragment.defaultScheduleShiftStartAfterManagerEnabled, "00:05:00", "");
                    break;
            }

            // Update the summary label for this particular preference's selection
            pickFromListPreference.refreshSummary();
        }
    }

    /**
     * Loads the saved selection for the key into mSelected; the days key reads only the clock-in
     * reminder, although saving writes clock-out as well.
     */
    private void initializeDialogSummaries() {

        switch(pickFromListPreference.getKey()) {
            case "timeoff_request_response":
                mSelected = pickFromListPreference.setDistributionMethods("time-off-request-response");
                break;
            case "timeoff_request_admin":
                mSelected = pickFromListPreference.setDistributionMethods("time-off-admin");
                break;
            case "clock_in_out_reminder_notifications_days":
                mSelected = pickFromListPreference.setDaysSelect("clock-in");
                break;
            case "schedule_shift_published":
                mSelected = pickFromListPreference.setDistributionMethods("shift-published");
                break;
            case "schedule_shift_start_after":
                mSelected = pickFromListPreference.setDistributionMethods("shift-start-after");
                break;
            case "schedule_shift_end_after":
                mSelected = pickFromListPreference.setDistributionMethods("shift-end-after");
                break;
            case "schedule_shift_start_before":
                mSelected = pickFromListPreference.setDistributionMethods("shift-start-before");
                break;
            case "timeoff_request_manager":
                mSelected = pickFromListPreference.setDistributionMethods("time-off-manager");
                break;
            case "schedule_shift_start_after_manager":
                mSelected = pickFromListPreference.setDistributionMethods("shift-start-after-manager");
                break;
        }
    }

    /**
     * Joins the checked day labels into a CSV and stores it as the due days of notificationType's
     * reminder. The reminder comes from getCurrentReminderSetting: when its user id is 0, the days
     * go into the logged-in user's own record, which is either updated from it or built from it;
     * otherwise the returned record is edited in place. With no reminder at all, a new one is
     * built from the defaults.
     */
    private void saveDaysSelected(String notificationType, Boolean defaultValue, String defaultTime, String defaultMethod) {
        CharSequence[] entries = pickFromListPreference.getEntries();
        String daysCsv = "";

        for(int i = 0; i < mSelected.length; i++) {

            if(mSelected[i]) {
                // With labels A, B and C and the first and third checked, this builds "A,C,"
                // before trimming; with nothing checked it stays empty.
                daysCsv += entries[i] + ",";
            }
        }

        // remove the trailing comma
        if(!daysCsv.isEmpty()) {
            daysCsv = daysCsv.substring(0, daysCsv.length() - 1);
        }

        // save changed reminder settings to the database so they can be synced immediately
        DbReminder clockInReminder = ReminderService.INSTANCE.getCurrentReminderSetting(notificationType, UserService.getLoggedInUserId());

        // Track the change if there is no current setting or its selected days differ from the ones we're setting
        if (clockInReminder == null || !clockInReminder.getDueDaysOfWeek().equals(daysCsv)) {
            // The change is recorded before saving, and only when no setting exists or its days
            // differ from the new CSV.
            NotificationSettingsService.INSTANCE.trackChange(notificationType, daysCsv);
        }

        if (clockInReminder != null) {

            // A user id of 0 marks a record not owned by the logged-in user, so that record is
            // left untouched and the change goes into the user's own record.
            if(clockInReminder.getUserId() == 0) {
                DbReminder dbReminder = ReminderService.INSTANCE.findByTypeAndUserId(notificationType, UserService.getLoggedInUserId());

                if (dbReminder != null) {

                    // Update/insert
                    dbReminder.setEnabled(clockInReminder.getEnabled());
                    // The user's record takes every field from the current setting except the
                    // days, is forced active and flagged unsynchronized, and keeps its own
                    // modification time.
                    dbReminder.setActive(true);
                    dbReminder.setType(clockInReminder.getType());
                    dbReminder.setDueTime(clockInReminder.getDueTime());
                    dbReminder.setDueDaysOfWeek(daysCsv);
                    dbReminder.setDistributionMethods(clockInReminder.getDistributionMethods());
                    dbReminder.setSynchronized(false);
                } else {

                    // A new user record copies the current setting's fields, including its
                    // modification time and raw JSON, but takes the new days and an id of 0.
                    dbReminder = new DbReminder(0, 0L, UserService.getLoggedInUserId(), clockInReminder.getType(), clockInReminder.getActive(), clockInReminder.getEnabled(), clockInReminder.getDueTime(),
                            daysCsv, clockInReminder.getDistributionMethods(), clockInReminder.getMTime(), clockInReminder.getRawApiJsonObject(), false);
                }

                ReminderService.INSTANCE.save(dbReminder);
            } else {
                // Update and save
                clockInReminder.setDueDaysOfWeek(daysCsv);
                clockInReminder.setSynchronized(false);
                // The edited record gets a fresh modification time, unlike the user-record update
                // above.
                clockInReminder.setMTime(Clock.System.INSTANCE.now());

                ReminderService.INSTANCE.save(clockInReminder);
            }

        } else {
            // The dbReminder does not exist, so let's make one and save it
            DbReminder reminder = new DbReminder(0, 0L, UserService.getLoggedInUserId(), notificationType, true, defaultValue, defaultTime,
                    daysCsv, defaultMethod, Clock.System.INSTANCE.now(), "{}", false);

            ReminderService.INSTANCE.save(reminder);
        }
    }

    /**
     * Joins the checked send-via labels into a CSV and writes it to the logged-in user's reminder
     * of notificationType, creating the reminder when none exists. The labels come from the
     * notification_settings_send_via_list resource filtered the same way as the dialog rows, so
     * that array must match the preference's entries in order for mSelected's indices to name the
     * right methods.
     */
    private void saveDistributionMethods(String notificationType, Boolean defaultValue, String defaultTime, String defaultDays) {
        // getActivity() must be non-null, so this works only while the fragment is attached.
        Context context = getActivity();
        String[] entries = context.getResources().getStringArray(R.array.notification_settings_send_via_list);

        if(!SmsService.INSTANCE.isSmsInstalled()) {
            // Remove the SMS option if we do not have sms installed
            ArrayList<String> entriesArrayList = new ArrayList<>(Arrays.asList(entries));
            entriesArrayList.remove("SMS");
            entries = entriesArrayList.toArray(new String[entriesArrayList.size()]);
        }

        String distributionMethodCsv = "";

        for(int i = 0; i < mSelected.length; i++) {

            if(mSelected[i]) {
                distributionMethodCsv += entries[i] + ",";
            }
        }

        // remove the trailing comma if not empty
        if(!distributionMethodCsv.isEmpty()) {
            distributionMethodCsv = distributionMethodCsv.substring(0, distributionMethodCsv.length() - 1);
        }

        // Looks up the user's own record directly, unlike saveDaysSelected, which starts from
        // getCurrentReminderSetting.
        DbReminder reminder = ReminderService.INSTANCE.findByTypeAndUserId(notificationType, UserService.getLoggedInUserId());

        if(reminder == null || !reminder.getDistributionMethods().equals(distributionMethodCsv)) {
            NotificationSettingsService.INSTANCE.trackChange(notificationType, distributionMethodCsv);
        }

        if(reminder != null) {
            reminder.setDistributionMethods(distributionMethodCsv);
            reminder.setActive(true);
            // Unchecking every method disables the reminder; checking any method enables it.
            reminder.setEnabled(!distributionMethodCsv.isEmpty());
            reminder.setSynchronized(false);
            reminder.setMTime(Clock.System.INSTANCE.now());

            ReminderService.INSTANCE.save(reminder);
        } else {
            // Create and save
            DbReminder newReminder = new DbReminder(0, 0L, UserService.getLoggedInUserId(), notificationType, true, defaultValue, defaultTime,
                    defaultDays, distributionMethodCsv, Clock.System.INSTANCE.now(), "{}", false);

            ReminderService.INSTANCE.save(newReminder);
        }
    }

    /**
     * Required by DialogPreference.TargetFragment; returns null for every key, so no preference is
     * resolved through this fragment.
     */
    @Override
    public Preference findPreference(CharSequence charSequence) {
        return null;
    }
}
