/*
 * Handles one ASM request that arrives as a "message" string extra and must be started with
 * startActivityForResult. onCreate rejects a caller whose package cannot be found. Otherwise, on
 * first creation it runs a MessageProcessorTask keyed by an id from ActivityTracker, and that id
 * survives recreation through the saved state. The task passes the message to a new ASM instance
 * in doInBackground and posts the response JSON, or an encoded failure response, to the tracker's
 * LiveData for that id. The activity observes that LiveData, returns the value with RESULT_OK and
 * finishes, while back presses are swallowed.
 */
package com.dorrotro.android.client.asm.core.uaf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.dorrotro.android.client.asm.api.AsmException;
import com.dorrotro.android.client.asm.api.uaf.json.ASMResponse;
import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.ActivityTracker;
import com.dorrotro.android.client.utils.BaseTask;
import com.dorrotro.android.client.utils.ExceptionEncoder;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.client.utils.Outcome;
import com.dorrotro.android.client.utils.StrictTypeAdapter;

import java.util.ArrayList;

public class AsmActivity extends ComponentActivity {
    private static final String TAG = "AsmActivity";
    /**
     * Used only on the rejection path; processed responses return RESULT_OK even when the response
     * reports a failure.
     */
    public static final int defaultResultCode = Activity.RESULT_CANCELED;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String request = getIntent().getStringExtra("message");

        String callingPackageName = null;
        // getCallingActivity is non-null only when the activity was started for a result, so this
        // package check also enforces that launch mode.
        ComponentName calling = getCallingActivity();
        if (calling != null) callingPackageName = calling.getPackageName();
        // The calling package is required; without it the request is rejected
        if (callingPackageName == null || callingPackageName.isEmpty()) {
            Logger.e(TAG, "Cannot obtain calling package name. ASM must be called via startActivityForResult.");

            Intent resultIntent = new Intent();
            String message = "Cannot obtain calling package name. ASM must be called via startActivityForResult.";
            resultIntent.putExtra("message", message);
            Logger.i(TAG, "Send response back via Intent (result=0): " + message);
            // A rejected caller gets RESULT_CANCELED with the reason in the message extra.
            setResult(defaultResultCode, resultIntent);
            finish();

            return;
        }
        Logger.i(TAG, "Received request via Intent: " + request);

        // Only a fresh creation starts the task; after recreation, the saved id reconnects to the
        // task already running.
        if (savedInstanceState == null) {
            activityId = ActivityTracker.getInstance().onCreateActivity();

            new MessageProcessorTask(request, callingPackageName, activityId).execute(this);
        } else {
            activityId = savedInstanceState.getInt("activityId");
        }

        // With this activity as the lifecycle owner, a value posted while it is in the background
        // arrives when it is active again; a null result sends an Intent without the message
        // extra.
        ActivityTracker.getInstance().getLiveData(activityId).observe(this, result -> {
            Intent resultData = new Intent();
            if (result != null) {
                resultData.putExtra("message", (String)result);
            }

            Logger.i(TAG, "Send response back via Intent (result = RESULT_OK)");
            setResult(RESULT_OK, resultData);
            finish();
        });

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Back navigation is ignored while the request is processed
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Reports the destruction of this id and instance to the tracker.
        ActivityTracker.getInstance().onDestroyActivity(activityId, this);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        
        // Lets a recreated activity reattach to the same LiveData.
        outState.putInt("activityId", activityId);
    }

    /**
     * Assigned in onCreate, either from the tracker or from the saved state.
     */
    private int activityId;

    public static final class MessageProcessorTask extends BaseTask<AsmActivity> {
        /**
         * The field is static and starts true, so the version line is logged once per process, by
         * the first task.
         */
        private static boolean versionLogged = true;

        private final String message;
        private final String packageName;
        /**
         * The task keeps the id rather than the activity, so the result reaches whichever instance
         * observes it after recreation.
         */
        private final int activityId;

        public MessageProcessorTask(String message, String packageName, int activityId) {
            this.message = message;
            this.packageName = packageName;
            this.activityId = activityId;
        }

        @Override
        protected void doInBackground(AsmActivity... strings) {
            AsmActivity asmActivity = strings[0];
            if(versionLogged) {
                Logger.i("ConfigReporter", "ASMSDK Version : 9.2.0.673");
                versionLogged = false;
            }

            ActivityProxy proxy = ActivityProxy.createFromActivity(asmActivity);
            String result;
            try {
                // Each request gets a new ASM instance; the proxy gives it access to the activity
                // and is finished in finally even if processing throws.
                result = AsmFactory.createAsmInstance(asmActivity.getApplicationContext()).process(message, proxy, packageName);
            } finally {
                proxy.finish();
            }

            MutableLiveData<Object> liveData = ActivityTracker.getInstance().getLiveData(activityId);
            // postValue works from any thread; if the tracker has no LiveData for the id, the
            // result is dropped.
            if (liveData != null) liveData.postValue(result);
        }

        @Override
        protected void handleException(RuntimeException ex, AsmActivity... activity) {
            Logger.e(TAG, "Asm request processing failed on request: " + message, ex);

            ASMResponse response = new ASMResponse();
            response.setOutcome(Outcome.FAILURE);
            // A new response may have null exts.
            if (response.exts == null) {
                response.exts = new ArrayList<>();
            }

            if (ex instanceof AsmException) {
                AsmException asmException = (AsmException) ex;
                if (asmException.getExtensions() != null) {
                    response.exts.addAll(asmException.getExtensions());
                }
            }

            response.exts.add(ExceptionEncoder.createExceptionExtension(ex));

            // Serialised with the project's strict Gson setup, so the caller receives JSON in the
            // same form as a successful reply.
            String resultJson = StrictTypeAdapter.GsonBuilder().create().toJson(response);
            MutableLiveData<Object> liveData = ActivityTracker.getInstance().getLiveData(activityId);
            if (liveData != null) liveData.postValue(resultJson);
        }
    }
}
