// Stand-in for Qualtrics Digital (com.qualtrics:digital): a project's intercepts are fetched from the survey
// service (this stand-in's own intercepts endpoint) and evaluated against the custom properties set; the survey of an intercept
// that passes is shown in QualtricsSurveyActivity.
package com.qualtrics.digital;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Qualtrics {

    private static final String TAG = "Qualtrics";
    private static final Qualtrics INSTANCE = new Qualtrics();
    /** The intent extra with the URL of the survey QualtricsSurveyActivity shows. */
    public static final String EXTRA_SURVEY_URL = "com.qualtrics.digital.SURVEY_URL";

    public final Properties properties = new Properties();
    private JSONArray intercepts = new JSONArray();

    public static Qualtrics instance() {
        return INSTANCE;
    }

    /** Loads the project's intercepts off the main thread; the callback, on the main thread, gets one result per intercept. */
    public void initializeProject(String brandId, String projectId, Context context, IQualtricsProjectInitializationCallback callback) {
        new Thread(() -> {
            JSONArray loaded = fetchIntercepts(brandId, projectId);
            new Handler(Looper.getMainLooper()).post(() -> {
                intercepts = loaded;
                Map<String, InitializationResult> results = new HashMap<>();
                for (int i = 0; i < loaded.length(); i++) {
                    results.put(loaded.optJSONObject(i).optString("id"), new InitializationResult());
                }
                if (callback != null) callback.run(results);
            });
        }, TAG).start();
    }

    private static JSONArray fetchIntercepts(String brandId, String projectId) {
        try {
            URL url = new URL("https://survey-intercepts.example/intercepts?project="
                    + URLEncoder.encode(projectId, "UTF-8") + "&brand=" + URLEncoder.encode(brandId, "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try (InputStream in = connection.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("intercepts");
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Log.w(TAG, "Project " + projectId + " could not be loaded: " + e);
            return new JSONArray();
        }
    }

    /** An intercept passes when each of its conditions (property name -> value) matches the properties set. */
    public void evaluateProject(IQualtricsProjectEvaluationCallback callback) {
        Map<String, TargetingResult> results = new HashMap<>();
        for (int i = 0; i < intercepts.length(); i++) {
            JSONObject intercept = intercepts.optJSONObject(i);
            JSONObject conditions = intercept.optJSONObject("conditions");
            boolean passed = true;
            for (Iterator<String> names = conditions == null ? null : conditions.keys(); names != null && names.hasNext(); ) {
                String name = names.next();
                passed &= conditions.optString(name).equals(properties.getString(name));
            }
            results.put(intercept.optString("id"), new TargetingResult(passed, intercept.optString("survey_url")));
        }
        if (callback != null) callback.run(results);
    }

    /** Opens the survey at targetURL in QualtricsSurveyActivity. */
    public boolean displayTarget(Context context, String targetURL, boolean autoCloseSurvey) {
        Intent intent = new Intent(context, QualtricsSurveyActivity.class).putExtra(EXTRA_SURVEY_URL, targetURL);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
