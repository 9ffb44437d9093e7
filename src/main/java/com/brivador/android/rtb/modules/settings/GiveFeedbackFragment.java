/*
 * Collects a reply email and free-text feedback, checks the email, and posts both with account
 * details as a multipart form request. onCreateView fills the sender field from the logged-in user
 * and applies optional title, message, hint and extra-info arguments. It also wires a live
 * remaining-character counter. submitFeedback validates the address, swaps the form for a sending
 * panel and runs SendingFeedbackAsyncTask, which queues a GiveFeedbackRequest through Volley and
 * polls a flag set by the success callback. Success shows a thanks panel and closes the fragment
 * after a delay, while an error restores the form and shows an alert.
 */
package com.brivador.android.rtb.modules.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.intuit.workforcecommons.logging.WLog;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.modules.navigation.BrivaDorFragment;
import com.brivador.android.modules.network.BrivaDorMultipartRequest;
import com.brivador.android.modules.network.BrivaDorRequestQueue;
import com.brivador.android.rtb.modules.users.DbUser;
import com.brivador.android.rtb.modules.users.UserService;
import com.brivador.android.utils.Flags;
import com.brivador.android.utils.extensions.ViewExtensionsKt;
import com.brivador.android.utils.helpers.UIHelper;
import com.brivador.android.utils.helpers.UIHelperKt;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Unit;

import org.apache.commons.lang3.text.WordUtils;

public class GiveFeedbackFragment extends BrivaDorFragment {

    /**
     * Bundle keys read in setUI. When the title, message or hint key is absent, the
     * string-resource default is kept; EXTRA_INFO_ARG defaults to an empty string and is prefixed
     * to the user's text.
     */
    public static String EXTRA_INFO_ARG = "extra_info_arg";
    public static String TITLE_ARG = "title_arg";
    public static String MESSAGE_ARG = "message_arg";
    public static String HINT_ARG = "hint_arg";

    /**
     * Limit for the counter in textWasChanged: the count appears once 100 or fewer characters
     * remain, and send is disabled once the count goes negative. For example, 1030 typed
     * characters give -6, so the counter is error-coloured and send is off.
     */
    private final int MAX_FEEDBACK_CHARACTER_COUNT = 1024;
    /**
     * An AsyncTask instance can execute only once, so this field is shared state:
     * alertUserFeedbackFailure replaces it with a fresh task so that a later submit can run again.
     */
    private SendingFeedbackAsyncTask sendingFeedbackAsyncTask = new SendingFeedbackAsyncTask();
    /**
     * Prefix that GiveFeedbackRequest puts before the user's text; it stays empty when there are
     * no arguments or no EXTRA_INFO_ARG key.
     */
    private String infoToAppend = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view must be inflated first, because initializeUserEmail and setUI both look up
        // their children in this.view.
        this.view = super.onCreateView(R.layout.fragment_give_feedback, inflater, container);
        initializeUserEmail();
        setUI();
        repaint();
        return this.view;
    }

    @Override
    public Boolean onBackPressed() {
        // Broadcasts force_refresh through LocalBroadcastManager, hides the keyboard, finishes the
        // fragment with RESULT_OK, and then always returns true.
        WLog.INSTANCE.info("onBackPressed");
        super.onBackPressed();

        Intent forceRefresh = new Intent();
        forceRefresh.setAction("force_refresh");
        LocalBroadcastManager.getInstance(this.layout).sendBroadcast(forceRefresh);

        UIHelperKt.hideKeyboard(this.layout);
        this.layout.setResult(Activity.RESULT_OK);
        this.layout.finishFragment();
        return true;
    }

    /**
     * With a stored email the sender field is prefilled and focus moves to the feedback box; with
     * an empty email the sender field gets focus so the user types an address first. In both cases
     * the keyboard is then shown.
     */
    private void initializeUserEmail() {
        DbUser loggedInUser = UserService.getLoggedInUser();

        String userEmail = loggedInUser.getEmail();

        if (!userEmail.equals("")) {
            TextView userEmailLabel = (TextView) this.view.findViewById(R.id.giveFeedbackFromEditText);
            userEmailLabel.setText(userEmail);
            this.view.findViewById(R.id.giveFeedbackFeedbackEditText).requestFocus();
        } else {
            this.view.findViewById(R.id.giveFeedbackFromEditText).requestFocus();
        }

        UIHelper.showKeyboard(this.layout);
    }

    /**
     * Starts from string-resource defaults and overrides each one only when its key is present in
     * the arguments. It also binds the send button and the text-change listener.
     */
    private void setUI() {
        this.view.findViewById(R.id.giveFeedbackSendButton).setOnClickListener(view -> submitFeedback());
        String title = getResources().getString(R.string.fragment_give_feedback);
        String message = getResources().getString(R.string.fragment_give_feedback_feedback_header);
        String hint = getResources().getString(R.string.leave_your_feedback);

        if(getArguments() != null){
            if(getArguments().containsKey(TITLE_ARG)){
                title = getArguments().getString(TITLE_ARG);
            }

            if(getArguments().containsKey(MESSAGE_ARG)){
                message = getArguments().getString(MESSAGE_ARG);
            }

            if(getArguments().containsKey(HINT_ARG)){
                hint = getArguments().getString(HINT_ARG);
            }

            this.infoToAppend = getArguments().getString(EXTRA_INFO_ARG, "");
        }

        setTitle(title);

        TextView giveFeedbackLabel = this.view.findViewById(R.id.giveFeedbackFeedbackLabel);
        giveFeedbackLabel.setText(message);

        TextView giveFeedbackInput = this.view.findViewById(R.id.giveFeedbackFeedbackEditText);
        giveFeedbackInput.setHint(hint);

        // Same view as giveFeedbackInput, fetched again as an EditText for the onTextChange
        // extension, which hands textWasChanged the text as a String.
        EditText feedbackEditText = this.view.findViewById(R.id.giveFeedbackFeedbackEditText);
        ViewExtensionsKt.onTextChange(feedbackEditText, this::textWasChanged);
    }

    /**
     * Returns Unit because it is passed as a Kotlin function reference.
     */
    private Unit textWasChanged(String userFeedback){
        TextView characterCountText = view.findViewById(R.id.giveFeedbackCharacterCountText);
        int remainingCharacters = MAX_FEEDBACK_CHARACTER_COUNT - userFeedback.length();
        final int maxDisplayRemainingAt = 100;
        final int errorColorThreshold = 0;
        int color;

        // The counter stays hidden while more than 100 characters remain, that is, while fewer
        // than 924 characters are typed.
        if(remainingCharacters <= maxDisplayRemainingAt) {
            characterCountText.setVisibility(View.VISIBLE);
            characterCountText.setText(String.valueOf(remainingCharacters));
            // Uses the error colour when remaining < 1, meaning 0 or fewer, and the sub-text
            // colour for 1 to 100.
            @AttrRes int colorAttr = remainingCharacters < (errorColorThreshold + 1) ? com.qualtrics.R.attr.errorTextColor : R.attr.subTextColor;
            color = UIHelper.resolveColorId(getContext(), colorAttr);
            // resolveColorId turns the theme attribute into a colour resource id, which
            // ContextCompat.getColor turns into the actual colour value.
            characterCountText.setTextColor(ContextCompat.getColor(BrivaDorMobile.getContext(), color));

            // Disable send button while remaining chars is negative.
            boolean disableButton = remainingCharacters < errorColorThreshold;
            // At exactly 0 remaining the button stays enabled even though the counter is already
            // error-coloured; only -1 and below disable it.
            this.view.findViewById(R.id.giveFeedbackSendButton).setEnabled(!disableButton);
            this.view.findViewById(R.id.giveFeedbackSendButton).setAlpha(disableButton ? 0.2f : 1f);
        } else {
            characterCountText.setVisibility(View.GONE);
        }
        return Unit.INSTANCE;
    }

    public void submitFeedback(){
        WLog.INSTANCE.debug("BEGIN: submitFeedbackClickHandler");

        // Makes the toolbar button unclickable for the duration of the send. The invalid-email
        // return below and the request error callback both make it clickable again.
        toggleSubmitFeedbackButton(Flags.FLAG_SUBMIT_FEEDBACK_SENDING_FEEDBACK);

        String from = ((EditText) this.view.findViewById(R.id.giveFeedbackFromEditText)).getText().toString();
        // Rejects an empty address or one that fails the platform email pattern. It shows an alert
        // and unlocks the button before returning.
        if (from.equals("") || !Patterns.EMAIL_ADDRESS.matcher(from).matches()){
            this.alertDialogHelper.createAlertDialog(getResources().getString(R.string.send_feedback_error), getResources().getString(R.string.fragment_give_feedback_failed_email), this.layout);

            toggleSubmitFeedbackButton(Flags.FLAG_SUBMIT_FEEDBACK_READY);
            return;
        }

        String message = ((EditText) this.view.findViewById(R.id.giveFeedbackFeedbackEditText)).getText().toString();

        UIHelperKt.hideKeyboard(this.layout);

        alertUserSendingFeedback(from, message);
        WLog.INSTANCE.debug("END: submitFeedbackClickHandler");
    }

    // 501 makes the toolbar send button clickable, 500 makes it unclickable.
    private void toggleSubmitFeedbackButton(int sendFeedbackButtonState) {
        // Acts on the activity's toolbar text button, not on giveFeedbackSendButton in this view.
        // Any other state value leaves clickability unchanged.
        final Button sendFeedbackButton = this.layout.findViewById(R.id.toolbar_textIcon);
        if (sendFeedbackButtonState == Flags.FLAG_SUBMIT_FEEDBACK_READY) {
            sendFeedbackButton.setClickable(true);
        } else if (sendFeedbackButtonState == Flags.FLAG_SUBMIT_FEEDBACK_SENDING_FEEDBACK) {
            sendFeedbackButton.setClickable(false);
        }
    }

    /**
     * Shows only the sending panel, then starts the task with the sender as params[0] and the
     * message as params[1].
     */
    private void alertUserSendingFeedback(String from, String message) {
        this.view.findViewById(R.id.giveFeedbackMainLayout).setVisibility(View.GONE);
        this.view.findViewById(R.id.giveFeedbackActivitySendingLayout).setVisibility(View.VISIBLE);
        this.view.findViewById(R.id.giveFeedbackActivitySuccessLayout).setVisibility(View.GONE);

        // AsyncTask.execute throws IllegalStateException on an instance that has already run,
        // which is why alertUserFeedbackFailure replaces the task.
        sendingFeedbackAsyncTask.execute(from, message);
    }

    /**
     * Shows only the success panel and thanks the user by first name, capitalised word by word
     * (for example "mary ann" becomes "Mary Ann"). After 1200 ms it finishes the fragment with
     * RESULT_OK and feedback_submitted set to true.
     */
    private void alertUserFeedbackSubmitted() {
        this.view.findViewById(R.id.giveFeedbackMainLayout).setVisibility(View.GONE);
        this.view.findViewById(R.id.giveFeedbackActivitySendingLayout).setVisibility(View.GONE);
        this.view.findViewById(R.id.giveFeedbackActivitySuccessLayout).setVisibility(View.VISIBLE);

        DbUser loggedInUser = UserService.getLoggedInUser();

        if (loggedInUser != null && getContext() != null) {
            TextView thanksText = this.view.findViewById(R.id.giveFeedbackActivityThanks);
            thanksText.setText(getString(R.string.fragment_give_feedback_thanks, WordUtils.capitalize(loggedInUser.getFirstName())));
        }

        // A Timer runs its tasks on its own background thread, so the finish work is posted back
        // to the UI thread.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                GiveFeedbackFragment.this.layout.runOnUiThread(() -> {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("feedback_submitted", true);
                    GiveFeedbackFragment.this.layout.setResult(Activity.RESULT_OK, resultIntent);
                    GiveFeedbackFragment.this.layout.finishFragment();
                });
            }
        }, 1200);
    }

    /**
     * Brings the form back, replaces the used task, and shows the no-internet alert only when no
     * dialog is already showing, so repeated errors do not stack alerts.
     */
    private void alertUserFeedbackFailure() {
        this.view.findViewById(R.id.giveFeedbackMainLayout).setVisibility(View.VISIBLE);
        this.view.findViewById(R.id.giveFeedbackActivitySendingLayout).setVisibility(View.GONE);
        this.view.findViewById(R.id.giveFeedbackActivitySuccessLayout).setVisibility(View.GONE);

        sendingFeedbackAsyncTask = new SendingFeedbackAsyncTask();

        if(alertDialogHelper.isDialogShowing()) return;

        this.alertDialogHelper.createAlertDialog(getResources().getString(R.string.send_feedback_error), getResources().getString(R.string.no_internet_error_message), this.layout);
    }

    /**
     * doInBackground only queues the request and starts a polling timer, then returns at once.
     * Completion is detected when the timer sees responseReceived, which is volatile because the
     * response callback writes it and the timer thread reads it.
     */
    public class SendingFeedbackAsyncTask extends AsyncTask<String, String, Void> {
        private Timer timer;
        private volatile Boolean responseReceived = false;

        @Override
        protected Void doInBackground(String... params) {
            String email = params[0];
            String notes = params[1];

            GiveFeedbackRequest feedbackRequest = new GiveFeedbackRequest(email, notes);
            feedbackRequest.giveFeedback(new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String responseString) {
                    SendingFeedbackAsyncTask.this.responseReceived = true;
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Cancelling makes the poll timer see isCancelled on its next tick and stop;
                    // the UI work is posted to the UI thread.
                    SendingFeedbackAsyncTask.this.cancel(true);
                    GiveFeedbackFragment.this.layout.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            toggleSubmitFeedbackButton(Flags.FLAG_SUBMIT_FEEDBACK_READY);
                            alertUserFeedbackFailure();
                        }
                    });
                }
            });

            timer = new Timer();
            TimerTask doAsynchronousTask = new TimerTask() {
                @Override
                public void run() {
                    if (SendingFeedbackAsyncTask.this.isCancelled()) {
                        timer.cancel();
                    } else if (responseReceived) {
                        timer.cancel();
                        GiveFeedbackFragment.this.layout.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                alertUserFeedbackSubmitted();
                            }
                        });
                    }
                }
            };
            // The first check runs at 800 ms and then every 100 ms. For example, a reply at 950 ms
            // is acted on at the 1000 ms tick.
            timer.schedule(doAsynchronousTask, 800, 100);
            return null;
        }

        @Override
        protected void onCancelled() {
            timer.cancel();
        }
    }

    /**
     * Captures the sender, the text and the account fields when it is built; getParams reads them
     * later, when the request body is created.
     */
    public class GiveFeedbackRequest {
        private String clientUrl;
        private String username;
        private String email;
        private String notes;
        private String appVersion;

        private GiveFeedbackRequest(String email, String notes) {
            this.email = email;
            // The extra info goes directly before the user's text with no separator, so a prefix
            // "A:" and the text "hi" give "A:hi".
            this.notes = infoToAppend + notes;
            this.appVersion = "4.71.2.20250708.1.RELEASE";

            gatherInformationForSending();
        }

        private void gatherInformationForSending() {
            DbUser loggedInUser = UserService.getLoggedInUser();

            // With no logged-in user, clientUrl and username stay null and are put into the form
            // params as null.
            if (loggedInUser != null) {
                this.clientUrl = loggedInUser.getClientUrl();
                this.username = loggedInUser.getUsername();
            }

            WLog.INSTANCE.debug("##############################################################\n" +
                    "## SENDING FEEDBACK:\n" +
                    "## Username: " + this.username + "\n" +
                    "## Client URL: " + this.clientUrl + "\n" +
                    "## Notes: " + this.notes + "\n" +
                    "## Platform: " + "android" + "\n" +
                    "## App Version: " + this.appVersion + "\n" +
                    "###############################################################");
        }

        private void giveFeedback(final com.android.volley.Response.Listener<String> responseListener, final com.android.volley.Response.ErrorListener errorListener) {
            // Adapts the multipart NetworkResponse to the caller's String listener by passing the
            // fixed value "success"; the response body is not inspected.
            BrivaDorMultipartRequest postRequest = new BrivaDorMultipartRequest(Request.Method.POST, "https://api.brivador.com/winc/feedback.inc.php", new com.android.volley.Response.Listener<NetworkResponse>() {
                @Override
                public void onResponse(NetworkResponse response) {
                    if (responseListener != null) {
                        responseListener.onResponse("success");
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    WLog.INSTANCE.error("ReportAProblemUploader - loadDataFromNetwork - stackTrace: \n" + error.getLocalizedMessage());
                    if (errorListener != null) {
                        errorListener.onErrorResponse(error);
                    }
                }
            }) {

                // Form fields of the POST: app_name and platform are fixed literals, and the other
                // fields were gathered in the constructor.
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> templateParams = new HashMap<>();

                    templateParams.put("client_url", GiveFeedbackRequest.this.clientUrl);
                    templateParams.put("username", GiveFeedbackRequest.this.username);
                    templateParams.put("notes", GiveFeedbackRequest.this.notes);
                    templateParams.put("email", GiveFeedbackRequest.this.email);
                    templateParams.put("app_name", "mobile");
                    templateParams.put("platform", "android");
                    templateParams.put("app_version", GiveFeedbackRequest.this.appVersion);

                    return templateParams;
                }
            };

            // The queue is obtained with the application context rather than the activity.
            BrivaDorRequestQueue.getInstance(GiveFeedbackFragment.this.layout.getApplicationContext()).addToRequestQueue(postRequest);
        }
    }
}
