/*
 * Shows a switch row bound to the shared-preference key remember_timesheet_selections, which
 * defaults to on. When TrackTimeService reports a company setting (a non-null value), the row is
 * locked, a notice is shown and the switch displays the company's choice. A user toggle flips the
 * stored value, mirrors it into PreferenceService, clears the cached job code and custom-field
 * selections when the setting is turned off, and then posts a restart of the on-the-clock
 * monitoring.
 */
package com.brivador.android.rtb.modules.settings.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.modules.notification.OnTheClockNotificationBroadcastReceiver;
import com.brivador.android.rtb.modules.settings.PreferenceService;
import com.brivador.android.rtb.modules.trackTime.TrackTimeService;
import com.brivador.android.utils.TLog;

public class RememberTimesheetSelectionsPreference extends Preference {

    public RememberTimesheetSelectionsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // If the company sets this feature (on or off), then this preference will not be selectable
        Boolean isCompanyFeatureEnabled = TrackTimeService.INSTANCE.isCompanyRememberTimesheetSelectionsEnabled();

        // setSelectable(false) stops preference clicks, so the click listener set in
        // onBindViewHolder cannot toggle the switch while a company setting exists.
        if(isCompanyFeatureEnabled != null) {
            setSelectable(false);
        }

        // Provides the layout holding preferenceSwitchWidget and the company notice views that
        // onBindViewHolder looks up.
        setWidgetLayoutResource(R.layout.preference_switch_layout);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        SwitchCompat rememberTimesheetSelectionsSwitch = (SwitchCompat)holder.findViewById(R.id.preferenceSwitchWidget);

        SharedPreferences settings = getPreferenceManager().getSharedPreferences();
        boolean isSelected = settings.getBoolean("remember_timesheet_selections", true);
        // The listener is cleared before setChecked so that restoring state on each bind does not
        // trigger a save.
        rememberTimesheetSelectionsSwitch.setOnCheckedChangeListener(null);
        rememberTimesheetSelectionsSwitch.setChecked(isSelected);

        // If this is the first time the switch is being rendered, we need to save it to our shared preferences
        // tied to this preference name so it can store it with "this" preference
        if(!settings.contains("remember_timesheet_selections")) {
            settings.edit().putBoolean("remember_timesheet_selections", isSelected).apply();
        }

        // Company feature: remember timesheet selections
        LinearLayout companyLayout = (LinearLayout)holder.findViewById(R.id.rememberTimesheetSelectionsCompanyRequiredLayout);
        Boolean isCompanyFeatureEnabled = TrackTimeService.INSTANCE.isCompanyRememberTimesheetSelectionsEnabled();

        // Null means the company leaves the choice to the user, so the notice is hidden and the
        // switch stays usable.
        if(isCompanyFeatureEnabled == null) {
            companyLayout.setVisibility(View.GONE);
        } else {
            companyLayout.setVisibility(View.VISIBLE);

            // Disable interaction with the switch
            rememberTimesheetSelectionsSwitch.setEnabled(false);

            if(isCompanyFeatureEnabled) {
                ((TextView) holder.findViewById(R.id.rememberTImesheetSelectionsCompanyRequiredMessage)).setText(getContext().getString(R.string.required_by_company));
                // The forced state is only displayed; with the listener cleared, the stored value
                // is not rewritten to match it.
                rememberTimesheetSelectionsSwitch.setChecked(true);
            } else {
                ((TextView) holder.findViewById(R.id.rememberTImesheetSelectionsCompanyRequiredMessage)).setText(getContext().getString(R.string.settings_remember_timesheet_selections_disabled));
                rememberTimesheetSelectionsSwitch.setChecked(false);
            }
        }

        // Attached after all the setChecked calls above, so only later changes reach the save.
        rememberTimesheetSelectionsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                saveRememberTimesheetSelectionPreferences();
            }
        });

        setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(final Preference preference) {
                // Flipping the switch fires the listener, which does the save; returning false
                // leaves the click unconsumed.
                rememberTimesheetSelectionsSwitch.setChecked(!rememberTimesheetSelectionsSwitch.isChecked());
                return false;
            }
        });

    }

    /**
     * Save the preferences
     */
    private void saveRememberTimesheetSelectionPreferences() {
        Handler resultHandler = new Handler();
        SharedPreferences settings = getPreferenceManager().getSharedPreferences();

        // Flips the stored value instead of reading the switch, so the two must agree; the false
        // default applies only if onBindViewHolder never wrote the key.
        Boolean newPreferenceValue = !settings.getBoolean("remember_timesheet_selections", false);
        String newPreferenceStatus = newPreferenceValue ? "Enabling" : "Disabling";
        TLog.info(newPreferenceStatus + " app setting: remember_timesheet_selections");
        settings.edit().putBoolean("remember_timesheet_selections", newPreferenceValue).apply();

        // Persist these changes
        if(newPreferenceValue) {
            PreferenceService.INSTANCE.set("remember_timesheet_selections", true);
        } else {
            PreferenceService.INSTANCE.set("remember_timesheet_selections", false);
            // Remove the cached job code and custom fields selections when the feature is turned off
            PreferenceService.INSTANCE.delete("remember_timesheet_selections_jobcode");
            PreferenceService.INSTANCE.delete("remember_timesheet_selections_customfields");
        }

        // new Handler() binds to the calling thread's looper, so the restart runs after the
        // current change handling returns.
        resultHandler.post(new TimesheetSelectionChangedRunnable());
    }

    /**
     * Starts the on-the-clock notification monitoring again after this setting changes
     */
    private class TimesheetSelectionChangedRunnable implements Runnable {
        @Override
        public void run() {
            OnTheClockNotificationBroadcastReceiver.Companion.startMonitoring();
        }
    }
}
