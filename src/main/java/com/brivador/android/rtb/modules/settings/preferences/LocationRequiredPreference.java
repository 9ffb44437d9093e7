/*
 * Renders the location tracking setting as a row with a switch widget, and keeps the switch, the
 * stored "track_location" flag and PreferenceService in step. When LocationSettingService reports
 * that tracking is required, the row is made unselectable, the switch is disabled and an
 * explanatory layout is shown. Each bind copies the current tracking state into the switch.
 * Toggling the switch, or tapping the row, saves the new value through saveTrackingPreference.
 */
package com.brivador.android.rtb.modules.settings.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.intuit.workforcecommons.logging.WLog;
import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.modules.location.LocationSettingService;
import com.brivador.android.rtb.modules.settings.PreferenceService;

public class LocationRequiredPreference extends Preference {
    public LocationRequiredPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Selectability is fixed once at construction from whether tracking is required; binding
        // does not change it afterwards.
        setSelectable(!LocationSettingService.INSTANCE.isLocationTrackingRequired());

        setWidgetLayoutResource(R.layout.preference_switch_layout);
    }

    @Override
    public void onBindViewHolder(final PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        final SwitchCompat trackLocationSwitch = (SwitchCompat) holder.findViewById(R.id.preferenceSwitchWidget);
        boolean locationRequiredTracking = LocationSettingService.INSTANCE.isLocationTrackingRequired();
        LinearLayout locationRequredLayout = (LinearLayout) holder.findViewById(R.id.locationRequiredLayout);
        if (locationRequiredTracking) {
            trackLocationSwitch.setEnabled(false);
            locationRequredLayout.setVisibility(View.VISIBLE);
        }
        else {
            locationRequredLayout.setVisibility(View.GONE);
        }
        boolean isTrackingLocations = LocationSettingService.INSTANCE.isTrackingLocations(getContext());
        // The listener is detached before setChecked so that restoring the state during a bind
        // does not fire a save; otherwise each rebind would write the current value back out.
        trackLocationSwitch.setOnCheckedChangeListener(null);
        trackLocationSwitch.setChecked(isTrackingLocations);
        trackLocationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                saveTrackingPreference(isChecked);
            }
        });
        this.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Flipping the switch fires its change listener, so a row tap saves the same way a
                // switch toggle does; returning false leaves the click unhandled so the usual
                // preference click handling still runs.
                trackLocationSwitch.setChecked(!trackLocationSwitch.isChecked());
                return false;
            }
        });
    }

    /**
     * Writes the switch state as the stored flag. The new value goes to both the shared preferences and
     * PreferenceService.
     */
    private void saveTrackingPreference(boolean locationTrackNew) {
        SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
        String isEnabled = locationTrackNew ? "Enabling" : "Disabling";
        WLog.INSTANCE.info(isEnabled.concat(" app setting: " + "track_location"));
        // apply() writes the shared preferences asynchronously, and PreferenceService is then
        // updated with the same key and value without waiting for that write.
        prefs.edit().putBoolean("track_location", locationTrackNew).apply();
        PreferenceService.INSTANCE.set("track_location", locationTrackNew);
    }
}
