// Stand-in for Qualtrics Digital (com.qualtrics:digital): no Qualtrics service here, so projects load no intercepts and no survey is shown.
package com.qualtrics.digital;

import android.content.Context;
import android.util.Log;

import java.util.Collections;

public class Qualtrics {

    private static final String TAG = "Qualtrics";
    private static final Qualtrics INSTANCE = new Qualtrics();

    public final Properties properties = new Properties();

    public static Qualtrics instance() {
        return INSTANCE;
    }

    /** The callback gets no intercepts, since no Qualtrics service is available. */
    public void initializeProject(String brandId, String projectId, Context context, IQualtricsProjectInitializationCallback callback) {
        Log.w(TAG, "Qualtrics is not available in this build; project " + projectId + " has no intercepts");
        if (callback != null) callback.run(Collections.<String, InitializationResult>emptyMap());
    }

    /** No intercept is loaded, so no targeting result passes: the callback gets an empty map. */
    public void evaluateProject(IQualtricsProjectEvaluationCallback callback) {
        if (callback != null) callback.run(Collections.<String, TargetingResult>emptyMap());
    }

    /** There is no survey to display; returns false. */
    public boolean displayTarget(Context context, String targetURL, boolean autoCloseSurvey) {
        Log.w(TAG, "Qualtrics is not available in this build; no survey is displayed");
        return false;
    }
}
