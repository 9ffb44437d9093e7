/*
 * Collects a sender email and free-text feedback, checks both, and posts them with user and app
 * details to the feedback endpoint. It then either shows a success screen that closes itself, or
 * brings the form back with an alert. Tapping the toolbar send item calls submitFeedback, which
 * disables that item, checks the fields and passes them to alertUserSendingFeedback. That method
 * shows the sending layout and executes the current SendingFeedbackAsyncTask. The task builds a
 * GiveFeedbackRequest, queues its POST, and polls a volatile flag from a Timer thread, and both
 * outcomes switch back to the UI thread to change layouts. The activity holds one task at a time
 * and replaces it after a failure, because an AsyncTask instance can execute only once.
 */
package com.brivador.android.modules.ContactSupport;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivador.android.BrivaDorActivity;
import com.brivador.android.api.BrivaDorAPI;
import com.brivador.android.data.TLog;
import com.brivador.android.exceptions.BrivaDorUserException;
import com.brivador.android.hammerhead.R;
import com.brivador.android.network.BrivaDorMultipartRequest;
import com.brivador.android.network.BrivaDorRequestQueue;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.UIHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.text.WordUtils;

public class GiveFeedbackActivity extends BrivaDorActivity {

    /**
     * Uses the runtime class's fully qualified name as the log tag for every TLog call here.
     */
    @NonNull public final String LOG_TAG = getClass().getName();
    /**
     * The task that the next send will execute; alertUserFeedbackFailure swaps in a new instance
     * so the user can retry.
     */
    private SendingFeedbackAsyncTask sendingFeedbackAsyncTask;

    /**
     * These two values are compared only for equality in toggleSubmitFeedbackButton; any other
     * value leaves the button unchanged.
     */
    private final static int SEND_FEEDBACK_BUTTON_ENABLED = 501;
    private final static int SEND_FEEDBACK_BUTTON_DISABLED = 500;

    public GiveFeedbackActivity() {
        // Creates the first task up front so the first tap on send has an unused instance to
        // execute.
        sendingFeedbackAsyncTask = new SendingFeedbackAsyncTask();
    }

    /*********************************
    * LIFECYCLE METHODS
     *********************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, "Give feedback");
        overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
        setContentView(R.layout.activity_give_feedback, savedInstanceState);

        // Runs after setContentView, because it looks up the form fields by id.
        initializeUserEmail();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Labels the toolbar text item as the send action; onToolbarItemSelected and
        // toggleSubmitFeedbackButton both treat this same view as the submit button.
        setTextIconText(R.id.toolbar_textIcon, this.getString(R.string.activity_give_feedback_send));
    }

    /**********************************
     * NAVIGATION METHODS
     *********************************/
    @Override
    public void redrawNavigationBar() {
        super.redrawNavigationBar();
        setActionMenuItemVisibility(R.id.toolbar_textIcon, View.VISIBLE);
        setActionMenuItemVisibility(R.id.toolbar_buttonContainer, View.VISIBLE);
    }

    @Override
    public void setLeftToolbarItemIcon(boolean smallHeader, LeftIconType leftIconType) {
        // Ignores both arguments and always asks the base class for the cancel icon with a normal
        // header.
        super.setLeftToolbarItemIcon(false, LeftIconType.CANCEL, false, false);
    }

    @Override
    public void onToolbarItemSelected(@NonNull View v) {
        TLog.debug2(LOG_TAG, "BEGIN: onToolbarItemSelected");
        switch(v.getId()) {
            case R.id.toolbar_textIcon:
                // The toolbar text item is the only item that does anything here; all other ids
                // are just logged.
                submitFeedback();
                break;
            default:
                TLog.info(LOG_TAG, "Unknown toolbar item selected");
                break;
        }
        TLog.debug2(LOG_TAG, "END: onToolbarItemSelected");
    }

    @Override
    public void onBackPressed() {
        TLog.info(LOG_TAG, "onBackPressed");
        super.onBackPressed();

        // Plays the slide-down exit, then sends a local "force_refresh" broadcast so receivers
        // registered in this process can reload their data.
        overridePendingTransition(R.anim.stay, R.anim.slide_out_down);
        Intent localBroadcastIntent = new Intent();
        localBroadcastIntent.setAction("force_refresh");
        LocalBroadcastManager.getInstance(this).sendBroadcast(localBroadcastIntent);
        UIHelper.hideKeyboard(this);
    }

    @Override
    public void colorNavigationBar() {
        super.colorNavigationBarPlainWhite();;
    }

    private void initializeUserEmail() {
        String email = BrivaDorUser.getLoggedInUser().getEmail();
        // When the logged-in user already has an email, it is filled in and focus moves to the
        // notes field. Otherwise focus stays on the empty email field.
        if(!email.equals("")) {
            ((TextView)findViewById(R.id.giveFeedbackActivityFromInfo)).setText(email);
            findViewById(R.id.giveFeedbackActivityFeedbackNotes).requestFocus();
        } else {
            findViewById(R.id.giveFeedbackActivityFromInfo).requestFocus();
        }
        UIHelper.showKeyboard(this);
    }

    /**********************************
     * SUBMIT FEEDBACK PROCESSING
     *********************************/

    //NOTE:  After pressing send feedback, process is denoted by:
    //1) send feedback button disabled
    //2) alert that feedback is sending (alertUserSendingFeedback)
    //3) send feedback (sendingFeedbackAsyncTask.execute)
    //4) feedback submitted -> alert -> finish (alertUserFeedbackSubmitted)
    //                             OR
    //   invalid entry -> alert -> allow user to retry
    //                             OR
    //   feedback failure -> alert -> allow user to retry (alertUserFeedbackFailure)

    public void submitFeedback() {
        TLog.debug2(LOG_TAG, "BEGIN: submitFeedbackClickHandler");
        // Disabled before validation so that repeated taps cannot start a second send. Each
        // rejected-input branch below enables it again.
        toggleSubmitFeedbackButton(SEND_FEEDBACK_BUTTON_DISABLED);
        String email = ((EditText) findViewById(R.id.giveFeedbackActivityFromInfo)).getText().toString();
        // An empty string or any text that Patterns.EMAIL_ADDRESS does not fully match is rejected
        // before the notes are checked.
        if (email.equals("") || Patterns.EMAIL_ADDRESS.matcher(email).matches() == false) {
            this.alertDialogHelper.createAlertDialog(this.getResources().getString(R.string.activity_give_feedback_failed_title),
                    this.getResources().getString(R.string.activity_give_feedback_failed_email), this);
            toggleSubmitFeedbackButton(SEND_FEEDBACK_BUTTON_ENABLED);
        } else {
            String notes = ((EditText) findViewById(R.id.giveFeedbackActivityFeedbackNotes)).getText().toString();
            // Notes are only checked for being empty, so a string of spaces is accepted.
            if(notes.equals("")) {
                this.alertDialogHelper.createAlertDialog(this.getResources().getString(R.string.activity_give_feedback_failed_title),
                        this.getResources().getString(R.string.activity_give_feedback_failed_feedback), this);
                toggleSubmitFeedbackButton(SEND_FEEDBACK_BUTTON_ENABLED);
            } else {
                // The button stays disabled on this path; it is enabled again only by the failure
                // callback in SendingFeedbackAsyncTask.
                UIHelper.hideKeyboard(this);
                alertUserSendingFeedback(email, notes);
                TLog.debug2(LOG_TAG, "END: submitFeedbackClickHandler");
            }
        }
    }

    private void toggleSubmitFeedbackButton(int sendFeedbackButtonState) {
        Button submitFeedbackButton = (Button) findViewById(R.id.toolbar_textIcon);
        if (sendFeedbackButtonState == SEND_FEEDBACK_BUTTON_ENABLED) {
            submitFeedbackButton.setClickable(true);
        } else if (sendFeedbackButtonState == SEND_FEEDBACK_BUTTON_DISABLED) {
            submitFeedbackButton.setClickable(false);
        }
    }

    private void alertUserSendingFeedback(@NonNull final String email, @NonNull final String notes) {
        // Exactly one of the three layouts is visible at a time; this method shows the sending
        // layout.
        findViewById(R.id.giveFeedbackActivityMainLayout).setVisibility(View.GONE);
        findViewById(R.id.giveFeedbackActivitySendingLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.giveFeedbackActivitySuccessLayout).setVisibility(View.GONE);
        // Argument order matters: doInBackground reads params[0] as the email and params[1] as the
        // notes.
        sendingFeedbackAsyncTask.execute(email, notes);
    }

    private void alertUserFeedbackSubmitted() {
        findViewById(R.id.giveFeedbackActivityMainLayout).setVisibility(View.GONE);
        findViewById(R.id.giveFeedbackActivitySendingLayout).setVisibility(View.GONE);
        findViewById(R.id.giveFeedbackActivitySuccessLayout).setVisibility(View.VISIBLE);
        try {
            // Loads the user by local id to get the first name. For example, "john" becomes "John"
            // after WordUtils.capitalize and is appended to the thanks text.
            BrivaDorUser u = new BrivaDorUser(getApplicationContext(), BrivaDorUser.getLoggedInUserId());
            ((TextView) findViewById(R.id.giveFeedbackActivityThanks)).setText(this.getString(R.string.activity_give_feedback_thanks) + ' ' + WordUtils.capitalize(u.getFirstName()));
        } catch (BrivaDorUserException e) {
            // If the lookup fails, the thanks text keeps whatever the layout set, and the screen
            // still closes.
            TLog.error(LOG_TAG, "Error accessing BrivaDorUser with local id (" + BrivaDorUser.getLoggedInUserId() + ") - stackTrace: \n" + Log.getStackTraceString(e));
        }
        // TimerTask runs on the Timer's own thread, so finish is posted back to the UI thread. The
        // success screen stays up for 1200 ms before the activity closes.
        java.util.Timer timer = new java.util.Timer();
        timer.schedule( new java.util.TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GiveFeedbackActivity.this.finish();
                    }
                });
            }
        }, 1200);
    }

    private void alertUserFeedbackFailure() {
        findViewById(R.id.giveFeedbackActivityMainLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.giveFeedbackActivitySendingLayout).setVisibility(View.GONE);
        findViewById(R.id.giveFeedbackActivitySuccessLayout).setVisibility(View.GONE);
        // A new task is needed because the old one has already executed, and AsyncTask allows only
        // one execute per instance.
        sendingFeedbackAsyncTask = new SendingFeedbackAsyncTask();
        // Skips the alert when a dialog is already open, so a second dialog is not stacked on top
        // of an existing one.
        if(!alertDialogHelper.isDialogShowing()) {
            alertDialogHelper.createAlertDialog(this.getResources().getString(R.string.activity_give_feedback_failed_title),
                    this.getResources().getString(R.string.activity_give_feedback_failed_message), this);
        }
    }

    @Override
    public void repaint() {
        this.redrawNavigationBar();
    }

    /**
     * Holds the values for one feedback POST. The constructor gathers them immediately, and
     * because doInBackground creates the request, that gathering runs off the UI thread.
     */
    public class GiveFeedbackRequest {
        private String clientUrl;
        private String username;
        private String notes;
        private String email;
        private String appVersion;

        private GiveFeedbackRequest(@NonNull String email, @NonNull String notes) {
            this.notes = notes;
            this.email = email;
            gatherInformationForSending();
        }

        private void gatherInformationForSending() {
            try {
                // Two user objects are read: the one loaded by local id supplies the username, and
                // the logged-in user supplies the client URL. A null value from either is stored
                // as "", while an exception leaves both fields unset.
                BrivaDorUser u = new BrivaDorUser(getApplicationContext(), BrivaDorUser.getLoggedInUserId());
                BrivaDorUser user = BrivaDorUser.getLoggedInUser();
                clientUrl = user.getClientUrl();
                clientUrl = clientUrl == null ? "" : clientUrl;
                username = u.getUsername();
                username = username == null ? "" : username;
            } catch (BrivaDorUserException e) {
                TLog.error(LOG_TAG, "Error accessing BrivaDorUser with local id (" + BrivaDorUser.getLoggedInUserId() + ") - stackTrace: \n" + Log.getStackTraceString(e));
            }
            // The app version is read even when the user lookup fails.
            appVersion = dataHelper.getAppVersionName();

            TLog.debug(LOG_TAG, "##############################################################");
            TLog.debug(LOG_TAG, "## SENDING FEEDBACK:");
            TLog.debug(LOG_TAG, "## Username: " + username);
            TLog.debug(LOG_TAG, "## Client URL: " + clientUrl);
            TLog.debug(LOG_TAG, "## Notes: " + notes);
            TLog.debug(LOG_TAG, "## Platform: android");
            TLog.debug(LOG_TAG, "## App Version: " + appVersion);
            TLog.debug(LOG_TAG, "###############################################################");
        }

        private void giveFeedback(@NonNull final Response.Listener<String> listener, @NonNull final Response.ErrorListener errorListener) {
            // Always sent over HTTPS to the host returned by BrivaDorAPI.getServerAddress.
            String URL = "https://" + BrivaDorAPI.getServerAddress() + "/winc/feedback.inc.php";
            // The success listener ignores the response body and reports only "success", so any
            // response that reaches that callback counts as delivered.
            BrivaDorMultipartRequest multipartRequest =
                    new BrivaDorMultipartRequest(Request.Method.POST, URL, new Response.Listener<NetworkResponse>() {
                @Override
                public void onResponse(NetworkResponse response) {
                    if (listener != null) {
                        listener.onResponse("success");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    TLog.error(LOG_TAG, "ReportAProblemUploader - loadDataFromNetwork - stackTrace: \n" + error.getLocalizedMessage());
                    if (errorListener != null) {
                        errorListener.onErrorResponse(error);
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("client_url", clientUrl);
                    params.put("username", username);
                    params.put("notes", notes);
                    params.put("email", email);
                    params.put("app_name", "mobile");
                    params.put("platform", "android");
                    params.put("app_version", appVersion);
                    return params;
                }
            };
            // Queuing returns at once; the outcome arrives later through the listeners, which is
            // why the task polls a flag instead of waiting.
            BrivaDorRequestQueue.getInstance(getApplicationContext()).addToRequestQueue(multipartRequest);
        }
    }

    public class SendingFeedbackAsyncTask extends AsyncTask<String, String, Void> {

        /**
         * Volatile because it is set from the response callback and read on the Timer thread.
         */
        private volatile Boolean responseReceived = false;
        private Timer timer;

        public SendingFeedbackAsyncTask() {
        }

        @Override
        protected Void doInBackground(String... params) {
            // doInBackground only queues the request and starts the poller, then returns; the real
            // wait happens on the Timer thread.
            GiveFeedbackRequest giveFeedbackRequest = new GiveFeedbackRequest(params[0], params[1]);
            giveFeedbackRequest.giveFeedback(new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Only sets the flag; the poller notices it on its next tick and shows the
                    // success screen.
                    responseReceived = true;
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Cancelling the task makes the polling timer stop, so a late success cannot
                    // follow the failure alert.
                    SendingFeedbackAsyncTask.this.cancel(true);
                    // Layout and button changes must happen on the UI thread, so both are posted
                    // there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            toggleSubmitFeedbackButton(SEND_FEEDBACK_BUTTON_ENABLED);
                            alertUserFeedbackFailure();
                        }
                    });
                }
            });
            timer = new Timer();
            // Polls until the response arrives, then shows the success screen
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    if (SendingFeedbackAsyncTask.this.isCancelled()) {
                        timer.cancel();
                    } else if (responseReceived) {
                        timer.cancel();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                alertUserFeedbackSubmitted();
                            }
                        });
                    }
                }
            };
            // The first check runs 800 ms after scheduling and then every 100 ms. For example, a
            // response at 1050 ms is picked up on the 1100 ms tick.
            timer.schedule(task, 800, 100);
            return null;
        }

        @Override
        protected void onCancelled() {
            // Stops the poller when the task is cancelled, on top of the isCancelled check inside
            // the TimerTask.
            timer.cancel();
        }
    }

}
