/*
 * A short-lived launcher activity that turns intent extras into SDK settings, starts the SDK and
 * finishes itself right away. Log level, optional expiration-data clearing and the exit survey are
 * applied before init or show. Settings made before the coordinator exists are kept and replayed
 * when it is built.
 */
package com.zalviria.sdk.coordinator;

import android.app.Activity;
import android.os.Bundle;

import com.zalviria.sdk.facade.ZalviriaSDK;
import com.zalviria.sdk.log.LOG_LEVEL;

public class InjectActivity extends Activity {

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These defaults apply when the activity has no intent.
        boolean useInitMethod = false;
        boolean useExitSurvey = false;
        boolean clearAllData = false;
        int logLevelIndex = LOG_LEVEL.DEVELOPER.ordinal();
        String tag = null;
        if (getIntent() != null) {
            tag = getIntent().getStringExtra("TAG");
            clearAllData = getIntent().getBooleanExtra("CLEAR_COOKIES", false);
            useExitSurvey = getIntent().getBooleanExtra("USE_EXIT_SURVEY", false);
            useInitMethod = getIntent().getBooleanExtra("USE_INIT_METHOD", false);
            logLevelIndex = getIntent().getIntExtra("LOG_LEVEL", LOG_LEVEL.DEVELOPER.ordinal());
        }

        LOG_LEVEL[] logLevels = LOG_LEVEL.values();
        // An index outside the enum, such as -1 or 99, falls back to DEVELOPER instead of throwing
        // ArrayIndexOutOfBoundsException.
        if (logLevelIndex < 0 || logLevelIndex >= logLevels.length) {
            logLevelIndex = LOG_LEVEL.DEVELOPER.ordinal();
        }
        ZalviriaSDK.setDebugLevel(logLevels[logLevelIndex]);

        if (clearAllData) {
            ZalviriaSDK.clearExpirationData();
        }

        if (useExitSurvey) {
            ZalviriaSDK.useExitSurvey();
        }

        // init launches with its flag set to true, while show launches with it set to false.
        if (useInitMethod) {
            ZalviriaSDK.init(this, tag);
        } else {
            ZalviriaSDK.show(this, tag);
        }
        finish();
    }
}
