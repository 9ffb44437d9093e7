/*
 * Offers a multi-choice dialog that, depending on the preference key, picks either the weekdays of
 * the clock-in and clock-out reminders or the delivery methods of one shift notification. The
 * constructor drops the SMS entry when SMS isn't installed, sizes mSelected to the remaining
 * entries and fills it from the stored reminder through initializeSummaries. The dialog edits
 * mSelected directly. A positive close turns the flags back into a comma-separated string and
 * saves it on the user's reminder, creating a user-specific copy when only a shared default
 * exists, then rebuilds the summary. Index i of mSelected must line up with entry i and with
 * method name i throughout.
 */
package com.brivador.android.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.MultiSelectListPreference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.brivador.android.BrivaDorMobile;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.exceptions.BrivaDorReminderException;
import com.brivador.android.hammerhead.NotificationSettingsActivity;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsEngine;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsLabel;
import com.brivador.android.objects.BrivaDorReminder;
import com.brivador.android.objects.BrivaDorSetting;
import com.brivador.android.objects.BrivaDorUser;

import java.util.ArrayList;
import java.util.Arrays;

public class PickFromListPreference extends MultiSelectListPreference {

    public final String LOG_TAG = getClass().getName();

    /**
     * One flag per entry, in entry order; read by the summary and by both save methods.
     */
    private boolean[] mSelected;
    /**
     * Snapshot taken when the dialog is built, used to undo edits on a non-positive close.
     */
    private boolean[] mSelectedBeforeDialog;
    private BrivaDorDataHelper dataHelper;
    /**
     * Read once at construction, so reminders are looked up for the user who was logged in when
     * the row was made.
     */
    private Integer loggedInUserId;

    public PickFromListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        dataHelper = new BrivaDorDataHelper(context);

        loggedInUserId = BrivaDorUser.getLoggedInUserId();

        if (!BrivaDorSetting.isSmsInstalled()) {
            // SMS is removed from the entry values and the entries separately; both arrays must
            // lose it so that dialog items and summary labels keep the same indices.
            ArrayList<CharSequence> entryValues = new ArrayList<>(Arrays.asList(getEntryValues()));
            entryValues.remove("SMS");
            setEntryValues(entryValues.toArray(new CharSequence[entryValues.size()]));

            ArrayList<CharSequence> entries = new ArrayList<>(Arrays.asList(getEntries()));
            entries.remove("SMS");
            setEntries(entries.toArray(new CharSequence[entries.size()]));
        }

        // Sized after the SMS removal, so its length matches the entries the dialog shows.
        mSelected = new boolean[getEntries().length];

        // Must run after mSelected exists, because the loaders write flags into it.
        initializeSummaries();

        // analytics
        AnalyticsEngine.shared.trackScreen(AnalyticsLabel.NOTIFICATIONS_PICKER);

        // getKey is used without a null check, so this preference needs a key; the manager key
        // gets its own widget layout.
        if (getKey().equals("schedule_shift_start_after_manager")) {
            setWidgetLayoutResource(R.layout.preference_manager_widget);
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        TextView title = (TextView) view.findViewById(android.R.id.title);
        // The title may be absent from the bound layout, hence the check; when present it may wrap
        // over several lines.
        if (title != null) {
            title.setSingleLine(false);
        }
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        // The dialog lists the entry values, while the summary and the days save use the entries;
        // the constructor keeps the two arrays in step.
        CharSequence[] entries = getEntryValues();
        // mSelected is passed to the dialog, so each tap updates it in place. Only a positive
        // close saves it; any other close restores the copy taken here.
        mSelectedBeforeDialog = mSelected.clone();
        builder.setMultiChoiceItems(entries, mSelected,
                new DialogInterface.OnMultiChoiceClickListener() {
                    public void onClick(DialogInterface dialog, int which, boolean val) {
                        mSelected[which] = val;
                    }
                });

        String key = getKey();
        // Keys outside these five, such as the clock reminder days key, keep the title set by the
        // superclass builder.
        switch (key) {
            case "schedule_shift_published":
            case "schedule_shift_start_before":
            case "schedule_shift_start_after":
            case "schedule_shift_end_after":
            case "schedule_shift_start_after_manager":
                // set title for the shift notification pickers
                builder.setTitle("Notifications");
                break;
        }
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            String key = getKey();
            switch (key) {
                case "clock_in_out_reminder_notifications_days":
                    // One days picker drives two reminders: the same days are saved on both
                    // clock-in and clock-out, each with its own default enabled flag and time if
                    // no reminder exists yet.
                    saveDaysSelected("clock-in", NotificationSettingsActivity.defaultClockInEnabled, "08:00:00", "");
                    saveDaysSelected("clock-out", NotificationSettingsActivity.defaultClockOutEnabled, "17:00:00", "");
                    break;
                case "schedule_shift_published":
                    saveDistributionMethods("shift-published", NotificationSettingsActivity.defaultScheduleShiftPublishedEnabled, "00:00:00", "");
                    break;
                case "schedule_shift_start_before":
                    saveDistributionMethods("shift-start-before", NotificationSettingsActivity.defaultScheduleShiftStartBeforeEnabled, "01:00:00", "");
                    break;
                case "schedule_shift_start_after":
                    saveDistributionMethods("shift-start-after", NotificationSettingsActivity.defaultScheduleShiftStartAfterEnabled, "00:05:00", "");
                    break;
                case "schedule_shift_end_after":
                    saveDistributionMethods("shift-end-after", NotificationSettingsActivity.defaultScheduleShiftEndAfterEnabled, "00:05:00", "");
                    break;
                case "schedule_shift_start_after_manager":
                    saveDistributionMethods("shift-start-after-manager", NotificationSettingsActivity.defaultScheduleShiftStartAfterManagerEnabled, "00:05:00", "");
                    break;
            }
            // The summary is rebuilt from mSelected even when a save fails, since failures are
            // only logged.
            refreshSummary();
        } else {
            // Copies the snapshot back into the same array the dialog was given, rather than
            // replacing the array.
            System.arraycopy(mSelectedBeforeDialog, 0, mSelected, 0, mSelected.length);
        }
    }


    private void initializeSummaries() {
        String key = getKey();
        switch (key) {
            case "clock_in_out_reminder_notifications_days":
                // Only the clock-in reminder is read for the days key; clock-out is not read, and
                // saving writes the same days to both.
                setDaysSelect("clock-in");
                break;
            case "schedule_shift_published":
                setDistributionMethods("shift-published");
                break;
            case "schedule_shift_start_before":
                setDistributionMethods("shift-start-before");
                break;
            case "schedule_shift_start_after":
                setDistributionMethods("shift-start-after");
                break;
            case "schedule_shift_end_after":
                setDistributionMethods("shift-end-after");
                break;
            case "schedule_shift_start_after_manager":
                setDistributionMethods("shift-start-after-manager");
                break;
        }
        // Runs for any key; an unknown key leaves every flag false, so the summary shows "None".
        refreshSummary();
    }

    private void refreshSummary() {
        CharSequence[] entries = getEntries();
        String summary = "";
        // Joins the labels of selected entries with a comma and a space; for example, flags set
        // for Mon and Wed give "Mon, Wed".
        for (int i = 0; i < entries.length; i++) {
            if (mSelected[i]) {
                if (!summary.isEmpty()) {
                    summary += ", ";
                }
                summary += entries[i];
            }
        }

        if (summary.isEmpty()) {
            summary = "None";
        }

        setSummary(summary);
    }

    private void setDaysSelect(String reminderDatabaseName) {
        String defaultDept = "Mon,Tue,Wed,Thu,Fri";
        // With no stored reminder, or one whose days string is empty, the five days Mon through
        // Fri are selected.
        String[] daysSelected = defaultDept.split(",");

        CharSequence[] brivadorDays = getEntries();

        // get set reminder days if they exist
        BrivaDorReminder reminder = BrivaDorReminder.getCurrentReminderSetting(
                reminderDatabaseName, loggedInUserId);

        if (reminder != null) {
            String reminderDaysSelected = reminder.getDueDaysOfWeek();

            if (!reminderDaysSelected.isEmpty()) {
                daysSelected = reminderDaysSelected.split(",");
            }
        }

        for (String days : daysSelected) {
            // Each day string must exactly match an entry label, since its position in the entries
            // picks the flag; flags are only set here, never cleared.
            mSelected[Arrays.asList(brivadorDays).indexOf(days)] = true;
        }
    }

    private void setDistributionMethods(String reminderType) {
        String defaultMethod = "";
        // Splitting the empty default yields one empty string, which the loop below skips, so
        // nothing is selected by default.
        String[] distributionMethods = defaultMethod.split(",");
        String[] brivadorDistributionMethodNames = getContext().getResources()
                .getStringArray(R.array.activity_notification_settings_brivador_send_via_list);

        // The method names get the same SMS removal as the entries, so index i here means dialog
        // item i.
        if (!BrivaDorSetting.isSmsInstalled()) {
            ArrayList<String> methods = new ArrayList<>(Arrays.asList(brivadorDistributionMethodNames));
            methods.remove("SMS");
            brivadorDistributionMethodNames = methods.toArray(new String[methods.size()]);
        }
        BrivaDorReminder reminder = BrivaDorReminder.getCurrentReminderSetting(reminderType, loggedInUserId);

        if (reminder != null)  {
            String reminderMethods = reminder.getDistributionMethods();
            if (!reminderMethods.isEmpty()) {
                distributionMethods = reminderMethods.split(",");

                // A stored SMS is dropped when SMS isn't installed, so it neither selects a flag
                // nor gets logged as unknown.
                if (!BrivaDorSetting.isSmsInstalled()) {
                    ArrayList<String> methods = new ArrayList<>(Arrays.asList(distributionMethods));
                    methods.remove("SMS");
                    distributionMethods = methods.toArray(new String[methods.size()]);
                }
            }
        }

        for (String method : distributionMethods) {
            if (!method.isEmpty()) {
                // Names not found among the available methods are logged together with the current
                // list and skipped.
                if (Arrays.asList(brivadorDistributionMethodNames).indexOf(method) >= 0) {
                    mSelected[Arrays.asList(brivadorDistributionMethodNames).indexOf(method)] = true;
                } else {
                    TLog.error(LOG_TAG, "Unable to find index for distribution method: " + method);
                    TLog.error(LOG_TAG, "Currently available distribution methods: " + Arrays.toString(brivadorDistributionMethodNames));
                }
            }
        }
    }

    private void saveDaysSelected(String reminderDatabaseName, Boolean defaultEnable, String defaultTime, String defaultDays) {
        CharSequence[] entries = getEntries();
        String dueDaysString = "";
        // Builds the days string from the selected entry labels and trims the trailing comma; for
        // example, Mon and Fri give "Mon,Fri", and no selection gives an empty string that is
        // still saved.
        for (int i = 0; i < mSelected.length; i++) {
            if (mSelected[i]) {
                dueDaysString += entries[i] + ",";
            }
        }
        if (!dueDaysString.isEmpty()) {
            dueDaysString = dueDaysString.substring(0, dueDaysString.length() - 1);
        }

        BrivaDorReminder reminder = BrivaDorReminder.getCurrentReminderSetting(
                reminderDatabaseName, loggedInUserId);

        // With no reminder at all, a new one is built from the defaults passed in, and defaultDays
        // is written as its distribution methods.
        try {
            if (reminder != null) {
                // A user id of 0 marks the shared default reminder; instead of editing it, a new
                // reminder for the logged-in user is saved with the default's enabled flag, type,
                // time and methods plus the new days.
                if (reminder.getUserId() == 0) {
                    // default not overridden
                    new BrivaDorReminder(BrivaDorMobile.getContext())
                            .setUserId(BrivaDorUser.getLoggedInUserId())
                            .setEnabled(reminder.getEnabled())
                            .setActive(true)
                            .setType(reminder.getType())
                            .setDueTime(reminder.getDueTime())
                            .setDueDaysOfWeek(dueDaysString)
                            .setDistributionMethods(reminder.getDistributionMethods())
                            .save();
                } else {
                    // setting previously overridden
                    reminder.setDueDaysOfWeek(dueDaysString).save();
                }
            } else {
                // No preference set yet, then save the values
                new BrivaDorReminder(BrivaDorMobile.getContext())
                        .setUserId(BrivaDorUser.getLoggedInUserId())
                        .setEnabled(defaultEnable)
                        .setActive(true)
                        .setType(reminderDatabaseName)
                        .setDueTime(defaultTime)
                        .setDueDaysOfWeek(dueDaysString)
                        .setDistributionMethods(defaultDays)
                        .save();
            }
        } catch (BrivaDorReminderException e) {
            // A failed save is only logged; the dialog has already closed and mSelected keeps the
            // new choice.
            TLog.error(LOG_TAG, "Unable to save reminder \n" + Log.getStackTraceString(e));
        }
    }

    private void saveDistributionMethods(String reminderDatabaseName, Boolean defaultEnable, String defaultTime, String defaultDays) {
        String[] brivadorDistributionMethodNames = getContext().getResources()
                .getStringArray(R.array.activity_notification_settings_brivador_send_via_list);
        // Applies the same SMS removal as the constructor, so flag i maps to the method shown as
        // dialog item i.
        if (!BrivaDorSetting.isSmsInstalled()) {
            ArrayList<String> methods = new ArrayList<>(Arrays.asList(brivadorDistributionMethodNames));
            methods.remove("SMS");
            brivadorDistributionMethodNames = methods.toArray(new String[methods.size()]);
        }

        String distributionMethod = "";
        // Joins the selected method names with commas; for example, with the first and third flags
        // set, the first and third names are joined by one comma. No selection saves an empty
        // string.
        for (int i = 0; i < mSelected.length; i++) {
            if (mSelected[i]) {
                distributionMethod += brivadorDistributionMethodNames[i] + ",";
            }
        }

        if (!distributionMethod.isEmpty()) {
            distributionMethod = distributionMethod.substring(0, distributionMethod.length() - 1);
        }

        BrivaDorReminder reminder = BrivaDorReminder.getCurrentReminderSetting(reminderDatabaseName,
                loggedInUserId);

        // With no reminder, defaultDays becomes the due days, and the chosen methods are stored
        // with the given default time and enabled flag.
        try {
            if (reminder != null) {
                // For a shared default (user id 0), the new user reminder keeps the default's
                // days, time, type and enabled flag and takes only the new methods.
                if (reminder.getUserId() == 0) {
                    // default not overridden
                    new BrivaDorReminder(BrivaDorMobile.getContext())
                            .setUserId(BrivaDorUser.getLoggedInUserId())
                            .setEnabled(reminder.getEnabled())
                            .setActive(true)
                            .setType(reminder.getType())
                            .setDueTime(reminder.getDueTime())
                            .setDueDaysOfWeek(reminder.getDueDaysOfWeek())
                            .setDistributionMethods(distributionMethod)
                            .save();
                } else {
                    // setting previously overridden
                    reminder.setDistributionMethods(distributionMethod).save();
                }
            } else {
                // no preference set yet so set defaults
                new BrivaDorReminder(BrivaDorMobile.getContext())
                        .setUserId(BrivaDorUser.getLoggedInUserId())
                        .setEnabled(defaultEnable)
                        .setActive(true)
                        .setType(reminderDatabaseName)
                        .setDueTime(defaultTime)
                        .setDueDaysOfWeek(defaultDays)
                        .setDistributionMethods(distributionMethod)
                        .save();
            }
        } catch (BrivaDorReminderException e) {
            TLog.error(LOG_TAG, "Unable to save reminder \n" + Log.getStackTraceString(e));
        }
    }

}
