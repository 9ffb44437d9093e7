/*
 * Collects a contact email and a problem description, checks both, and sends them through a
 * request started from an AsyncTask. The screen switches between three layouts: the input scroll
 * view, a sending view and a success view. Submitting disables the toolbar submit button. On
 * success the request's listener stores a timestamp preference and shows the success view, after
 * which a timer closes the activity. On error the listener re-enables the button, returns to the
 * input and shows an alert. Leaving with Back also broadcasts a local force_refresh intent.
 */
package com.brivador.android.hammerhead;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivador.android.BrivaDorActivity;
import com.brivador.android.BrivaDorMobile;
import com.brivador.android.data.TLog;
import com.brivador.android.exceptions.BrivaDorObjectException;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsEngine;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsLabel;
import com.brivador.android.network.ReportAProblemRequest;
import com.brivador.android.objects.BrivaDorPreference;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.DateTimeHelper;
import com.brivador.android.utils.Flags;
import com.brivador.android.utils.UIHelper;

import java.util.Timer;
import java.util.TimerTask;

public class ReportAProblemActivity extends BrivaDorActivity {
    public final String LOG_TAG = getClass().getName();

    /**
     * Created along with the activity and replaced only on failure, because a second execute on
     * the same AsyncTask instance throws IllegalStateException.
     */
    private ReportAProblemAsyncTask reportAProblemActivity = new ReportAProblemAsyncTask();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, "Contact BrivaDor Support");

        // Slides this screen up over a stationary previous one; onBackPressed plays the reverse
        // and slides it down.
        overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
        setContentView(R.layout.activity_report_a_problem, savedInstanceState);
        initializeUserEmail();
    }


    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsEngine.shared.trackScreen(AnalyticsLabel.REPORTAPROBLEM);
        redrawNavigationBar();
    }

    /** Navigation bar init */

    @Override
    public void redrawNavigationBar() {
        super.redrawNavigationBar();
        setTextIconText(R.id.toolbar_textIcon, getString(R.string.activity_report_a_problem_submit_button_title));
        setActionMenuItemVisibility(R.id.toolbar_textIcon, View.VISIBLE);
    }

    @Override
    public void setLeftToolbarItemIcon(boolean isRoot, LeftIconType leftIconType) {
        // Ignores both arguments and always shows a cancel icon as a non-root screen.
        super.setLeftToolbarItemIcon(false, BrivaDorActivity.LeftIconType.CANCEL, false, false);
    }

    @Override
    public void onToolbarItemSelected(View view) {
        TLog.debug2(LOG_TAG, "BEGIN: onToolbarItemSelected");
        // Only the text icon submits; any other id is just logged.
        switch (view.getId()) {
            case R.id.toolbar_textIcon:
                //submit action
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
        // The override has to follow the finish started by super.onBackPressed so it replaces the
        // default exit animation; the broadcast then reaches any receiver registered for
        // force_refresh with LocalBroadcastManager in this process.
        overridePendingTransition(R.anim.stay, R.anim.slide_out_down);
        Intent localBroadcastIntent = new Intent();
        localBroadcastIntent.setAction("force_refresh");
        LocalBroadcastManager.getInstance(this).sendBroadcast(localBroadcastIntent);
    }

    @Override
    public void colorNavigationBar() {
        super.colorNavigationBarPlainWhite();
    }

    private void initializeUserEmail() {
        // A known account email is filled in and locked so it is sent as is; an empty email leaves
        // the field editable for the user.
        String emailAddress = BrivaDorUser.getLoggedInUser().getEmail();
        if (!emailAddress.equals("")) {
            ((TextView)findViewById(R.id.reportAProblemActivityFromInfo)).setText(emailAddress);
            findViewById(R.id.reportAProblemActivityFromInfo).setEnabled(false);
        }
    }

    /** ValidationClickHandler */

    public void submitFeedback() {
        TLog.debug2(LOG_TAG, "BEGIN: submitFeedbackClickHandler");
        // make sure the button is disabled
        toggleSubmitFeedbackButton(Flags.FLAG_SUBMIT_FEEDBACK_SENDING_FEEDBACK);
        // grab and check email format
        String clientEmailAddress = ((EditText)findViewById(R.id.reportAProblemActivityFromInfo)).getText().toString();
        if (!clientEmailAddress.equals("") && Patterns.EMAIL_ADDRESS.matcher(clientEmailAddress).matches()) {
            // grab and check description format
            String feedbackNotes = ((EditText)findViewById(R.id.reportAProblemActivityFeedbackInfo)).getText().toString();
            // Only an empty description is rejected; text made only of spaces passes because
            // nothing is trimmed.
            if (feedbackNotes.equals(""))
            {
                //if it doesn't, alert user, re-enable button, bring them back to feedback text field
                alertDialogHelper.createAlertDialog(getResources().getString(R.string.activity_report_a_problem_failed_title), getResources().getString(R.string.activity_report_a_problem_failed_problem_description), this);
                // Each failure branch undoes the disabling done at the start, so the user can
                // resubmit after fixing the focused field.
                toggleSubmitFeedbackButton(Flags.FLAG_SUBMIT_FEEDBACK_READY);
                findViewById(R.id.reportAProblemActivityFeedbackInfo).setFocusableInTouchMode(true);
                findViewById(R.id.reportAProblemActivityFeedbackInfo).requestFocus();
            }
            else {
                //everything is good, let's begin sending
                UIHelper.hideKeyboard(this);
                // On this path the button stays disabled until the error listener re-enables it.
                alertUserSendingFeedback(clientEmailAddress, feedbackNotes);
                TLog.debug2(LOG_TAG, "END: submitFeedbackClickHandler");
            }
        }
        else
        {
            //email not valid, alert user, enable button and bring them back to the email field
            alertDialogHelper.createAlertDialog(getResources().getString(R.string.activity_report_a_problem_failed_title), getResources().getString(R.string.activity_report_a_problem_failed_email), this);
            toggleSubmitFeedbackButton(Flags.FLAG_SUBMIT_FEEDBACK_READY);
            findViewById(R.id.reportAProblemActivityFromInfo).setFocusableInTouchMode(true);
            findViewById(R.id.reportAProblemActivityFromInfo).requestFocus();
        }
    }

    /** Button handling */

    private void toggleSubmitFeedbackButton(int sendFeedbackButtonState) {
        //toggle button states: 501 enabled, 500 disabled while sending
        Button submitFeedbackButton = (Button)findViewById(R.id.toolbar_textIcon);
        // Only READY and SENDING change the button; any other flag value, such as the SENT value
        // passed on success, leaves its color and clickability as they were.
        if (sendFeedbackButtonState == Flags.FLAG_SUBMIT_FEEDBACK_READY) {
            // make the button enabled
            submitFeedbackButton.setTextColor(getResources().getColor(R.color.blue));
            submitFeedbackButton.setClickable(true);
        }
        else if (sendFeedbackButtonState == Flags.FLAG_SUBMIT_FEEDBACK_SENDING_FEEDBACK) {
            // make the button gray
            submitFeedbackButton.setTextColor(getResources().getColor(R.color.darkGray));
            submitFeedbackButton.setClickable(false);
        }
    }

    /** Alert information */

    private void alertUserSendingFeedback(String email, String notes) {
        //switch the visible layout to sending
        findViewById(R.id.reportAProblemActivityScrollView).setVisibility(View.GONE);
        // Showing the sending view and hiding the other two before executing keeps exactly one of
        // the three layouts visible.
        findViewById(R.id.reportAProblemActivitySendingLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.reportAProblemActivitySuccessLayout).setVisibility(View.GONE);

        // execute send feedback service
        reportAProblemActivity.execute(email, notes);

    }

    private void alertUserFeedbackSubmitted() {
        //switch the visible layout to success
        findViewById(R.id.reportAProblemActivityScrollView).setVisibility(View.GONE);
        findViewById(R.id.reportAProblemActivitySendingLayout).setVisibility(View.GONE);
        findViewById(R.id.reportAProblemActivitySuccessLayout).setVisibility(View.VISIBLE);


        // After 1200 ms the activity finishes, which removes the success view; the TimerTask runs
        // on the Timer's own thread, so finish is posted to the UI thread.
        Timer clearSuccessViewTimer = new Timer();
        clearSuccessViewTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        }, 1200L);
    }

    private void alertUserFeedbackFailure() {
        //switch the visible layout to failure
        findViewById(R.id.reportAProblemActivitySendingLayout).setVisibility(View.GONE);
        findViewById(R.id.reportAProblemActivityScrollView).setVisibility(View.VISIBLE);

        //Instantiate another asyncTask to avoid an illegal state on the next push
        reportAProblemActivity = new ReportAProblemAsyncTask();
        // Skips the alert when a dialog is already up, so repeated failures do not stack dialogs.
        if (!alertDialogHelper.isDialogShowing()) {
            alertDialogHelper.createAlertDialog(getResources().getString(R.string.activity_report_a_problem_failed_title), getResources().getString(R.string.activity_report_a_problem_failed_message), this);
        }
    }

    /**
     * Parameters are the email first, then the notes. doInBackground hands the request off with
     * its listeners and returns null without waiting, so the outcome is reported through those
     * listeners rather than through onPostExecute.
     */
    public class ReportAProblemAsyncTask extends AsyncTask<String, String, Void> {

        /**
         * Created in doInBackground and cancelled by either listener, by the polling task or by
         * onCancelled.
         */
        private Timer timer;
        private Boolean responseReceived = false;

        @Override
        protected Void doInBackground(String... params) {

            //send feedback with email and notes from the input views

            ReportAProblemRequest reportAProblemRequest = new ReportAProblemRequest(getApplicationContext(),params[0], params[1]);
            // Runs before the send, on the task's background thread.
            reportAProblemRequest.gatherInformationForSending();
            reportAProblemRequest.reportAProblem(new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The null check covers a response that arrives before the timer field has
                    // been assigned below.
                    if (timer != null) timer.cancel();
                    toggleSubmitFeedbackButton(Flags.FLAG_SUBMIT_FEEDBACK_SENT);
                    findViewById(R.id.reportAProblemActivitySendingLayout).setVisibility(View.GONE);
                    // once done, save preference to db
                    try {
                        // Records when the last report succeeded; if saving fails, the error is
                        // logged and the success view still shows.
                        BrivaDorPreference tsMobilePref = new BrivaDorPreference(BrivaDorMobile.getContext());
                        tsMobilePref.setName("TSMDBPrefKeyDatabaseLastReportAProblem");
                        tsMobilePref.setValue(DateTimeHelper.getInstance().dateToISO8601String(null));
                        tsMobilePref.save();
                    } catch (BrivaDorObjectException parseException) {
                        TLog.error(LOG_TAG, "Couldn't save preference to DB! Error:\n" + Log.getStackTraceString(parseException));

                    }

                    alertUserFeedbackSubmitted();
                }
            }, new Response.ErrorListener(){

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (timer != null) timer.cancel();
                    //re-enable the feedback button
                    toggleSubmitFeedbackButton(Flags.FLAG_SUBMIT_FEEDBACK_READY);
                    //alert the user that feedback wasn't complete
                    alertUserFeedbackFailure();
                }
            });

            //poll until a response has been flagged as received
            timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (responseReceived) {
                        timer.cancel();
                        ReportAProblemActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                alertUserFeedbackSubmitted();
                            }
                        });
                    }
                }
            };
            // First check after 800 ms, then one every 100 ms until the timer is cancelled.
            timer.schedule(timerTask, 800L, 100L);

            return null;
        }

        @Override
        protected void onCancelled() {
            timer.cancel();
        }
    }

    @Override
    public void repaint() {
        redrawNavigationBar();
    }
}
