/*
 * Multi-select settings row listing reminder options, either the channels a notification is sent
 * through or the weekdays clock-in reminders use, with the current selection shown in its summary.
 * The constructor drops the SMS choice when SmsService reports SMS is not installed, sizes
 * mSelected to the remaining entries, then fills it from the user's stored reminder through
 * initializeSummaries, which picks setDistributionMethods or setDaysSelect by preference key.
 * refreshSummary then joins the selected labels, localizes them and writes the summary. The
 * constructor also records a screen view with AnalyticsEngine.
 */
package com.brivador.android.rtb.modules.settings.preferences;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.MultiSelectListPreference;
import androidx.preference.PreferenceViewHolder;

import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel;
import com.brivador.android.rtb.modules.reminders.DbReminder;
import com.brivador.android.rtb.modules.reminders.ReminderService;
import com.brivador.android.rtb.modules.sms.SmsService;
import com.brivador.android.rtb.modules.users.UserService;
import com.brivador.android.utils.TLog;

import java.util.ArrayList;
import java.util.Arrays;

public class PickFromListPreference extends MultiSelectListPreference {
    /**
     * One flag per entry, in entry order; code in this class only ever sets flags to true.
     */
    private boolean[] mSelected;
    /**
     * Read once when the object is created; stored reminders are looked up for this user id.
     */
    private Integer loggedInUserId = UserService.getLoggedInUserId();

    public PickFromListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Values and labels are filtered the same way so they stay index-aligned; remove drops the
        // first element equal to "SMS".
        if (!SmsService.INSTANCE.isSmsInstalled()) {
            ArrayList list;
            list = new ArrayList(Arrays.asList(getEntryValues()));
            list.remove("SMS");
            setEntryValues((CharSequence[]) list.toArray(new CharSequence[list.size()]));

            list = new ArrayList(Arrays.asList(getEntries()));
            list.remove("SMS");
            setEntries((CharSequence[]) list.toArray(new CharSequence[list.size()]));

        }

        // Sized after filtering, so each index matches an entry that is actually shown.
        mSelected = new boolean[getEntries().length];

        initializeSummaries();

        AnalyticsEngine analyticsEngine = AnalyticsEngine.Companion.getShared();
        analyticsEngine.trackScreen(AnalyticsLabel.NOTIFICATIONS_PICKER, "notifications", "notifications_picker");
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        TextView titleTextView = (TextView) holder.findViewById(android.R.id.title);
        if (titleTextView != null) {
            titleTextView.setSingleLine(false);
        }
    }

    private void initializeSummaries() {
        // A key not listed here leaves every flag false, so the summary falls back to the none
        // string.
        switch (this.getKey()) {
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
            case "schedule_shift_published":
                setDistributionMethods("shift-published");
                break;
            case "timeoff_request_response":
                setDistributionMethods("time-off-request-response");
                break;
            case "timeoff_request_manager":
                setDistributionMethods("time-off-manager");
                break;
            case "timeoff_request_admin":
                setDistributionMethods("time-off-admin");
                break;
            case "clock_in_out_reminder_notifications_days":
                setDaysSelect("clock-in");
                break;
        }
        refreshSummary();
    }

    public void refreshSummary() {
        CharSequence[] entries = this.getEntries();

        String entrySummary = "";
        // Joins the selected labels in entry order; for example, with entries A, B, C and only the
        // first and third selected, the result is "A, C".
        for (int count = 0; count < entries.length; count++) {
            if (mSelected[count] == true) {
                if (!entrySummary.isEmpty()) {
                    entrySummary += ", ";
                }
                entrySummary = entrySummary + entries[count];
            }
        }

        if (entrySummary.isEmpty()) {
            entrySummary = getContext().getString(R.string.none);
        }

        // Day summaries replace the whole summary; for other keys the first line of the existing
        // summary is kept as a description above a blank line.
        if (this.getKey().equals("clock_in_out_reminder_notifications_days")) {
            entrySummary = localizeDaysOfWeek(entrySummary);
            this.setSummary(entrySummary);

        } else {
            entrySummary = localizeDistributionMethod(entrySummary);
            // Only the text before the first newline survives: a summary "desc\n\nA, B" splits to
            // "desc", "" and "A, B", so a refresh keeps "desc" and does not repeat the old
            // selection.
            String descriptionSummary = this.getSummary().toString();
            String[] split = descriptionSummary.split("\n");
            // An empty first line means there is no description, so the selection alone becomes
            // the summary.
            if (split[0].equals("")) {
                this.setSummary(entrySummary);
            } else {
                this.setSummary(split[0] + "\n\n" + entrySummary);
            }
        }
    }

    public boolean[] setDaysSelect(String reminderDatabaseName) {
        // Monday to Friday are the defaults, used when there is no stored reminder or its day
        // string is empty.
        String[] daysArray = "Mon,Tue,Wed,Thu,Fri".split(",");
        CharSequence[] entries = this.getEntries();
        DbReminder reminderPreference = ReminderService.INSTANCE.getCurrentReminderSetting(reminderDatabaseName, loggedInUserId);
        if (reminderPreference != null) {
            String daysString = reminderPreference.getDueDaysOfWeek();
            String delims = ",";
            if (!daysString.isEmpty()) {
                daysArray = daysString.split(delims);
            }
        }
        for (String item : daysArray) {
            // Each day is found among the entries by its text, and the flag at that index is set.
            mSelected[Arrays.asList(entries).indexOf(item)] = true;
        }
        return mSelected;
    }

    public boolean[] setDistributionMethods(String reminderType) {
        String[] distributionMethods;
        // Splitting the empty string gives one empty element, which the loop below skips, so
        // nothing is selected unless a stored reminder lists methods.
        String[] methodSplit = "".split(",");
        String delims = ",";
        // Positions come from the send-via resource array after the same SMS filtering the
        // constructor applies to the entries.
        distributionMethods = getContext().getResources().getStringArray(R.array.notification_settings_send_via_list);
        if (!SmsService.INSTANCE.isSmsInstalled()) {
            ArrayList list = new ArrayList(Arrays.asList(distributionMethods));
            list.remove("SMS");
            distributionMethods = (String[]) list.toArray(new String[list.size()]);
        }

        DbReminder reminderPreference = ReminderService.INSTANCE.getCurrentReminderSetting(reminderType, loggedInUserId);
        if (reminderPreference != null) {
            String methodString = reminderPreference.getDistributionMethods();
            if (!methodString.isEmpty()) {
                methodSplit = methodString.split(delims);
                // Stored methods are filtered as well, so a saved SMS method is dropped quietly
                // instead of being logged as unknown.
                if (!SmsService.INSTANCE.isSmsInstalled()) {
                    ArrayList list = new ArrayList(Arrays.asList(methodSplit));
                    list.remove("SMS");
                    methodSplit = (String[]) list.toArray(new String[list.size()]);
                }
            }
        }

        for (String method : methodSplit) {
            if (!method.isEmpty()) {
                int indexOfMethod = Arrays.asList(distributionMethods).indexOf(method);
                // An unknown method is logged with the list of available ones and otherwise
                // ignored.
                if (indexOfMethod >= 0) {
                    mSelected[Arrays.asList(distributionMethods).indexOf(method)] = true;
                } else {
                    TLog.error("Unable to find index for distribution method: " + method);
                    TLog.error("Currently available distribution methods: " + Arrays.toString(distributionMethods));
                }
            }
        }
        return mSelected;
    }

    private String localizeDistributionMethod(String entrySummary) {
        String[] distributionMethodValues = getContext().getResources().getStringArray(R.array.notification_settings_send_via_list);
        String[] distributionMethods = getContext().getResources().getStringArray(R.array.notification_settings_send_via_list_localized);
        // The raw and localized arrays are paired by position, and replace substitutes every
        // occurrence of each raw value in the joined summary.
        for (int i = 0; i < distributionMethodValues.length; i++) {
            entrySummary = entrySummary.replace(distributionMethodValues[i], distributionMethods[i]);
        }
        return entrySummary;
    }

    private String localizeDaysOfWeek(String entrySummary) {
        String[] daysOfweekValues = getContext().getResources().getStringArray(R.array.notification_settings_short_day_list);
        String[] daysOfWeek = getContext().getResources().getStringArray(R.array.notification_settings_short_day_list_localized);
        // Same positional pairing as for distribution methods, applied to the short day names.
        for (int i = 0; i < daysOfweekValues.length; i++) {
            entrySummary = entrySummary.replace(daysOfweekValues[i], daysOfWeek[i]);
        }
        return entrySummary;
    }
}
