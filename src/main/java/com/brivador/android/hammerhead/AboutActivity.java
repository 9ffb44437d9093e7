package com.brivador.android.hammerhead;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.brivador.android.BrivaDorActivity;
import com.brivador.android.data.TLog;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsEngine;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsLabel;

public class AboutActivity extends BrivaDorActivity {

    public final String LOG_TAG = this.getClass().getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, "About");
        setContentView(R.layout.activity_about, savedInstanceState);

        init();
    }

    private void init() {
        AnalyticsEngine.shared.trackScreen(AnalyticsLabel.ABOUT);

        try {
            // set About App Version information
            String versionNumber = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            TextView versionInfo = findViewById(R.id.aboutActivityVersionInformation);
            versionInfo.setText(versionNumber);

            // set About Copyright information (get the year from the last sync)
            String year = dateTimeHelper.stringFromDateString(dataHelper.getPreference("last_sync_down"), "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy");
            String copyright = "\u00A9 " + year + " BrivaDor.";
            TextView copyrightInfo = findViewById(R.id.aboutActivityCopyrightInfo);
            copyrightInfo.setText(copyright);

            repaint();
        } catch (PackageManager.NameNotFoundException e) {
            TLog.error(LOG_TAG, "AboutActivity - init - stackTrace: \n" + Log.getStackTraceString(e));
        }
    }

    @Override
    public void repaint() {
        redrawNavigationBar();
    }
}
