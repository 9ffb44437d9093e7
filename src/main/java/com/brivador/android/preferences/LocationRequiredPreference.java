/*
 * Shows a switch for whether the app tracks locations and keeps it in step with the track_location
 * setting. Each bind reads the current tracking state from BrivaDorLocationHelper and locks the
 * row when tracking is required; otherwise a tap on either the row or the switch flips it. Every
 * change of the switch, whether made by the user or by the row click handler, calls
 * saveTrackingPreference. That method writes the new value both to the preference screen's shared
 * preferences and through BrivaDorDataHelper.
 */
package com.brivador.android.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.brivador.android.BrivaDorMobile;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.hammerhead.R;
import com.brivador.android.location.BrivaDorLocationHelper;

public class LocationRequiredPreference extends Preference {
    public final String LOG_TAG = getClass().getName();

    public LocationRequiredPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Puts the switch layout into the row's widget slot; onBindView finds the switch there by
        // preferenceSwitchWidget.
        setWidgetLayoutResource(R.layout.preference_switch_layout);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        final Switch trackLocationSwitch = (Switch) view.findViewById(R.id.preferenceSwitchWidget);

        // set clickable for location tracking boolean
        setSelectable(true);

        boolean isLocationRequired = BrivaDorLocationHelper.isLocationTrackingRequired(BrivaDorMobile.getContext());

        LinearLayout locationRequiredLayout = (LinearLayout) view.findViewById(R.id.locationRequiredLayout);

        // if location not required, then hide view
        if (isLocationRequired) {
            // When tracking is required, the row stops taking clicks and the switch is disabled,
            // so neither path can reach saveTrackingPreference; the layout shown here carries the
            // explanation.
            setSelectable(false);
            trackLocationSwitch.setEnabled(false);
            locationRequiredLayout.setVisibility(View.VISIBLE);
        } else {
            locationRequiredLayout.setVisibility(View.GONE);
        }

        // The checked state comes from the location helper, not from the stored flag, and it is
        // set before this bind's listener is attached, so showing the row does not save anything.
        trackLocationSwitch.setChecked(BrivaDorLocationHelper.isTrackingLocations(getContext()));

        trackLocationSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                saveTrackingPreference();
            }
        });

        this.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                // A row tap only toggles the switch and the switch listener does the saving;
                // returning false leaves the click unconsumed by this handler.
                trackLocationSwitch.setChecked(!trackLocationSwitch.isChecked());

                return false;
            }
        });
    }

    private void saveTrackingPreference() {
        SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
        BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(getContext());
        // Reads the stored flag, with a missing key counting as true, and writes its inverse
        // instead of reading the switch, so each check change flips track_location once; for
        // example, stored true becomes false.
        Boolean trackingLocations = prefs.getBoolean("track_location", true);

        trackingLocations = !trackingLocations; // set to opposite

        TLog.info(LOG_TAG, (trackingLocations ? "Enabling" : "Disabling") + " app setting: track_location");

        prefs.edit().putBoolean("track_location", trackingLocations).apply();

        // The same value is also saved as the string "true" or "false" through BrivaDorDataHelper.
        dataHelper.savePreference("track_location", trackingLocations ? "true" : "false");
    }

}
