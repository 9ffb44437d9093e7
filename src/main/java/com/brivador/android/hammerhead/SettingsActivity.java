/*
 * Shows the application settings preferences fragment, records a screen view each time the
 * activity starts, and plays a slide transition when the launching intent asks for one.
 */
package com.brivador.android.hammerhead;

import android.os.Bundle;

import com.brivador.android.BrivaDorActivity;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsEngine;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsLabel;
import com.brivador.android.nestedFragments.SettingsPreferencesFragment;

public class SettingsActivity extends BrivaDorActivity {

    public final String LOG_TAG = getClass().getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, "Application Settings");
        setContentView(R.layout.activity_application_settings, savedInstanceState);
        // Replaces the fragment on every create, recreation included, so any restored fragment is
        // swapped for a new one.
        getFragmentManager().beginTransaction()
                .replace(R.id.applicationSettingsLayout, new SettingsPreferencesFragment())
                .commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsEngine.shared.trackScreen(AnalyticsLabel.USER_SETTINGS);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Intents without the load_from_left extra keep the default transition.
        if(getIntent().getBooleanExtra("load_from_left", false)) {
            overridePendingTransition(R.anim.anim_slide_out_right, R.anim.anim_slide_in_right);
        }
    }

    @Override
    public void repaint() {
        redrawNavigationBar();
    }
}
