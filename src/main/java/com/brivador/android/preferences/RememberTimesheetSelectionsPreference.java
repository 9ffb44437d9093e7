/*
 * Shows a switch for whether timesheet selections are remembered, stored under
 * remember_timesheet_selections in the preference screen's shared preferences. Binding sets the
 * switch from the stored value. A company setting, when present, locks the row and either keeps
 * the stored state or forces the switch off. Each switch change inverts the stored flag and
 * mirrors it through BrivaDorDataHelper, and turning it off also clears the remembered job code
 * and custom fields. It then posts a runnable that broadcasts the change within the app and resets
 * notification alarms.
 */
package com.brivador.android.preferences;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.Preference;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.brivador.android.BrivaDorMobile;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.hammerhead.R;
import com.brivador.android.objects.BrivaDorSetting;
import com.brivador.android.receivers.NotificationBroadcastReceiver;

public class RememberTimesheetSelectionsPreference extends Preference {
    public final String LOG_TAG = getClass().getName();

    public RememberTimesheetSelectionsPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Puts the switch layout into the row's widget slot; onBindView finds the switch there by
        // preferenceSwitchWidget.
        setWidgetLayoutResource(R.layout.preference_switch_layout);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        final Switch rememberTimesheetSelectionsSwitch = (Switch) view.findViewById(R.id.preferenceSwitchWidget);

        setSelectable(true);

        SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
        boolean rememberTimesheetSelections = prefs.getBoolean("remember_timesheet_selections", true);
        // The old listener is removed before setChecked, so rebinding, and the forced-off case
        // below, do not trigger a save.
        rememberTimesheetSelectionsSwitch.setOnCheckedChangeListener(null);
        rememberTimesheetSelectionsSwitch.setChecked(rememberTimesheetSelections);

        // Persisting the default matters because the save method reads this key with a false
        // default; without it, the first toggle on a fresh install would invert false instead of
        // the shown true and write true again.
        if (!prefs.contains("remember_timesheet_selections")) {
            prefs.edit().putBoolean("remember_timesheet_selections", rememberTimesheetSelections).apply();
        }

        LinearLayout rememberTimesheetSelectionsLayout = (LinearLayout) view.findViewById(R.id.rememberTimesheetSelectionsCompanyRequiredLayout);
        BrivaDorSetting companyRememberTimesheetSelections = BrivaDorSetting.isCompanyRememberTimesheetSelectionsEnabled();

        // No company setting means the user controls the switch, and the notice is hidden.
        if (companyRememberTimesheetSelections == null) {
            rememberTimesheetSelectionsLayout.setVisibility(View.GONE);
        } else {
            rememberTimesheetSelectionsLayout.setVisibility(View.VISIBLE);
            // Any company setting locks both the row and the switch.
            setSelectable(false);
            rememberTimesheetSelectionsSwitch.setEnabled(false);

            // The setting value is parsed as an integer; 1 shows the required notice and leaves
            // the switch at the stored value, while any other number shows the disabled notice and
            // unchecks the switch without saving.
            if (Integer.valueOf(companyRememberTimesheetSelections.getValue()) == 1) {
                TextView remeberTimesheetSelectionsCompanyMessage = (TextView) view.findViewById(R.id.rememberTImesheetSelectionsCompanyRequiredMessage);
                remeberTimesheetSelectionsCompanyMessage.setText(getContext().getString(R.string.activity_settings_remember_timesheet_selections_required));
            } else {
                TextView remeberTimesheetSelectionsCompanyMessage = (TextView) view.findViewById(R.id.rememberTImesheetSelectionsCompanyRequiredMessage);
                remeberTimesheetSelectionsCompanyMessage.setText(getContext().getString(R.string.activity_settings_remember_timesheet_selections_disabled));
                rememberTimesheetSelectionsSwitch.setChecked(false);
            }
        }

        rememberTimesheetSelectionsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                saveRememberTimesheetSelectionPreferences();
            }
        });

        this.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Row taps toggle the switch, so the switch listener does the saving.
                rememberTimesheetSelectionsSwitch.setChecked(!rememberTimesheetSelectionsSwitch.isChecked());
                return false;
            }
        });
    }

    private void saveRememberTimesheetSelectionPreferences() {
        // Created on the calling thread, so that thread needs a Looper; the posted runnable runs
        // after this change callback returns.
        Handler handler = new Handler();
        SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
        BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(getContext());
        Boolean rememberTimesheetSelections = prefs.getBoolean("remember_timesheet_selections", false);

        // Inverts the stored value instead of reading the switch; for example, stored true writes
        // false and deletes the remembered job code and custom fields.
        rememberTimesheetSelections = !rememberTimesheetSelections;

        TLog.info(LOG_TAG, (rememberTimesheetSelections ? "Enabling" : "Disabling") + " app setting: " + "remember_timesheet_selections");

        prefs.edit().putBoolean("remember_timesheet_selections", rememberTimesheetSelections).apply();

        if (rememberTimesheetSelections) {
            dataHelper.savePreference("remember_timesheet_selections", "true");
        } else {
            dataHelper.savePreference("remember_timesheet_selections", "false");
            dataHelper.deletePreference("remember_timesheet_selections_jobcode");
            dataHelper.deletePreference("remember_timesheet_selections_customfields");
        }

        handler.post(new TimesheetSelectionChangedRunnable());
    }

    private class TimesheetSelectionChangedRunnable implements Runnable {
        @Override
        public void run() {
            // notify listeners that the setting changed
            Intent intent = new Intent();
            // Receivers in this process must register for this exact action string to hear the
            // change.
            intent.setAction("remember_timesheet_selections_changed");

            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(BrivaDorMobile.getContext());
            // LocalBroadcastManager delivers only within this app's process, not to other apps.
            localBroadcastManager.sendBroadcast(intent);

            // reset notification alarms
            NotificationBroadcastReceiver notificationBroadcastReceiver = new NotificationBroadcastReceiver();
            notificationBroadcastReceiver.setAlarm(BrivaDorMobile.getContext(), 0, true);
        }
    }
}
