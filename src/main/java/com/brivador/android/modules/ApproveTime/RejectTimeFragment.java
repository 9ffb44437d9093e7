/*
 * A screen for rejecting a user's time for a date range, with an optional message to that user.
 * onCreateView loads the user from the "localUserId" argument, reads the start and end dates, and
 * binds the views. onStart closes the screen if no user was loaded; otherwise it prefills the
 * message and wires the checkbox to switch editing and the toolbar label. Choosing the toolbar
 * text icon runs rejectTime. That may post the message as email and dashboard notifications on a
 * background task, then rejects the time, hides the keyboard and finishes. If the post fails, the
 * task parses the error for a response code and may refresh the API server host.
 */
package com.brivador.android.modules.ApproveTime;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.AnyRes;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brivador.android.BrivaDorFragment;
import com.brivador.android.BrivaDorMobile;
import com.brivador.android.api.BrivaDorAPI;
import com.brivador.android.data.TLog;
import com.brivador.android.exceptions.BrivaDorUserException;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsEngine;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsLabel;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.DateTimeHelper;
import com.brivador.android.utils.UIHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * The Reject Time Screen Fragment - The reject time screen is a Fragment
 * that is used to reject time from a User for a given date range.
 */
public class RejectTimeFragment extends BrivaDorFragment {


    public static final String LOG_TAG = "RejectTimeFragment";

    /**
     * Stays null if the arguments do not yield a valid user; onStart relies on that to abort.
     */
    private BrivaDorUser user = null;
    private String startDate = null;
    private String endDate = null;

    private TextView messageHeaderText;
    private CheckBox sendMessageCheckBox;
    private TextView sendMessageCheckBoxText;
    private EditText messageText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = super.onCreateView(R.layout.fragment_reject_time, inflater, container, savedInstanceState);
        setTitle(R.string.fragment_reject_time_title);

        Bundle extras = getArguments();

        try {
            // The id defaults to -1 when the argument is absent. If the constructor throws
            // BrivaDorUserException, the two date lines below are skipped as well, so both dates
            // also stay null.
            this.user = new BrivaDorUser(getContext(), extras.getInt("localUserId", -1));
            this.startDate = extras.getString("startDate");
            this.endDate = extras.getString("endDate");
        } catch (BrivaDorUserException e){
            TLog.error(LOG_TAG, "RejectTimeFragment - Invalid user - stackTrace: \n" + Log.getStackTraceString(e));
        }

        // Views are bound even when user loading failed, because onStart still runs and only then
        // checks user.
        sendMessageCheckBox = (CheckBox)view.findViewById(R.id.rejectTimeSendMessageToUserCheckbox);
        sendMessageCheckBoxText = (TextView)view.findViewById(R.id.rejectTimeSendMessageToUserCheckboxText);
        messageHeaderText = (TextView)view.findViewById(R.id.rejectTimeMessageHeader);
        messageText = (EditText)view.findViewById(R.id.rejectTimeMessage);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This guard must come before every other use of user in onStart.
        if (user == null) {
            layout.finishFragment();
            return;
        }
        AnalyticsEngine.shared.trackScreen(AnalyticsLabel.REJECTTIMESHEET);
        layout.setTextIconText(R.id.toolbar_textIcon, getString(R.string.fragment_reject_time_reject_button_label));
        sendMessageCheckBoxText.setText(getString(R.string.fragment_reject_time_send_message_to) + " " + user.getFullName());
        // Prefills a greeting, then the date range converted from "yyyy-MM-dd" to "MMM d" by
        // getPrettyDateString. The text ends with the "because" string plus a trailing space, so
        // the user can type the reason straight after it.
        messageText.setText(getString(R.string.fragment_reject_time_hello) + " " + user.getFirstName() + ",\n"
                + getString(R.string.fragment_reject_time_reject_hours_from) + " " + getPrettyDateString(startDate) + " " + getString(R.string.fragment_reject_time_through) + " " + getPrettyDateString(endDate) + " " + getString(R.string.fragment_reject_time_because) + " ");
        sendMessageCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When checked, the header is darkened and the field takes focus with the cursor
                // at the end of the prefilled text.
                if (sendMessageCheckBox.isChecked()) {
                    messageHeaderText.setTextColor(getResources().getColor(R.color.darkDarkGray));
                    layout.setTextIconText(R.id.toolbar_textIcon, getString(R.string.fragment_reject_time_reject_and_send_button_label));
                    messageText.setFocusableInTouchMode(true);
                    messageText.requestFocus();
                    // set cursor at end of text
                    messageText.setSelection(messageText.getText().length());
                } else {
                    messageHeaderText.setTextColor(getResources().getColor(R.color.gray));
                    layout.setTextIconText(R.id.toolbar_textIcon, getString(R.string.fragment_reject_time_reject_button_label));
                }
                // Editing is allowed only while the box is checked. The next line sets the toolbar
                // label from the same state, matching the label chosen in the branch above.
                messageText.setEnabled(sendMessageCheckBox.isChecked());
                layout.setTextIconText(R.id.toolbar_textIcon, getString(sendMessageCheckBox.isChecked() ? R.string.fragment_reject_time_reject_and_send_button_label : R.string.fragment_reject_time_reject_button_label));
            }
        });
    }

    @Override
    public void repaint() {
        redrawNavigationBar();
    }

    @Override
    public void redrawNavigationBar(){
        super.redrawNavigationBar();
        // Both the text icon and its container must be visible for the toolbar action to appear.
        layout.setActionMenuItemVisibility(R.id.toolbar_textIcon, View.VISIBLE);
        layout.setActionMenuItemVisibility(R.id.toolbar_buttonContainer, View.VISIBLE);
    }

    @Override
    protected void onMenuItemSelected(@AnyRes int menuItemId) {
        switch(menuItemId) {
            case R.id.toolbar_textIcon:
                rejectTime();
                layout.finish();
                break;
            default:
                TLog.info(LOG_TAG, "Unknown toolbar item selected");
                break;
        }
    }

    // * * *
    // Click Handlers
    private void rejectTime() {
        TLog.debug2(LOG_TAG, "BEGIN: rejectTimeClickHandler");

        String messageToUser = messageText.getText().toString();
        boolean sendEmail = sendMessageCheckBox.isChecked();
        // A message is sent only when the box is checked and the text is non-empty; because the
        // text is prefilled, it is normally non-empty.
        if (sendEmail && !messageToUser.equals("")) {
            postToNotificationsEndpoint(messageToUser);
        }

        // The rejection is keyed by the user's local id and the start date only; the end date is
        // not passed.
        BrivaDorUser.rejectUserTime(user.getLocalId(), startDate);
        UIHelper.hideKeyboard(getActivity());
        layout.finishFragment();

        TLog.debug2(LOG_TAG, "END: rejectTimeClickHandler");
    }

    private void postToNotificationsEndpoint(String messageToUser) {
        // The fields are set before execute. The task class is static, so it carries only the user
        // and the text, not a reference to the fragment.
        PostToNotificationsEndpointAsyncTask asyncTask = new PostToNotificationsEndpointAsyncTask();
        asyncTask.user = user;
        asyncTask.messageToUser = messageToUser;
        asyncTask.execute();
    }

    private String getPrettyDateString(String dateString){
        DateTimeHelper dateTimeHelper = new DateTimeHelper();
        return dateTimeHelper.stringFromDateString(dateString, "yyyy-MM-dd", "MMM d");
    }

    private static class PostToNotificationsEndpointAsyncTask extends AsyncTask<Void, Void, Void> {
        public BrivaDorUser user;
        public String messageToUser;

        @Override
        protected Void doInBackground(Void... params) {
            // Uses the application-wide context from BrivaDorMobile, so the request does not
            // depend on the fragment staying alive.
            BrivaDorAPI apiObject = new BrivaDorAPI(BrivaDorMobile.getContext());

            try {
                // Email notification
                JSONArray postMessages = new JSONArray();

                // Both entries carry the same user id, as a string, and the same message, and
                // differ only in "method". One POST to "notifications" sends both entries.
                JSONObject emailJSONObject = new JSONObject();
                emailJSONObject.put("user_id", String.valueOf(user.getBrivadorId()));
                emailJSONObject.put("method", "email");
                emailJSONObject.put("message", messageToUser);

                postMessages.put(emailJSONObject);

                // Dashboard notification
                JSONObject dashboardJSONObject = new JSONObject();
                dashboardJSONObject.put("user_id", String.valueOf(user.getBrivadorId()));
                dashboardJSONObject.put("method", "dashboard");
                dashboardJSONObject.put("message", messageToUser);

                postMessages.put(dashboardJSONObject);

                apiObject.apiPost("notifications", postMessages);
            } catch (Exception e) {
                TLog.error(LOG_TAG, "API request failed: " + e.getMessage());
                // The exception message is treated as the server response and parsed for its code.
                String responseString = e.getMessage();

                String responseCode = "";
                HashMap<String, String> responseObject = BrivaDorAPI.parseApiResponse(responseString);
                // responseCode stays empty when nothing is parsed; an empty code matches none of
                // the listed codes and so reaches the host refresh.
                if(!responseObject.get("responseCode").isEmpty()){
                    responseCode = responseObject.get("responseCode");
                }

                // refresh the API server host unless the failure was one of these codes
                if (responseCode.equalsIgnoreCase("418")) {
                } else if (responseCode.equalsIgnoreCase("402")) {
                } else if (responseCode.equalsIgnoreCase("400")) {

                } else {
                    // A failure while refreshing is caught and dropped, so the task still returns
                    // normally.
                    try {
                        apiObject.getApiServerHost(true);
                    } catch (Exception e2) {
                        // ignored
                    }
                }
            }
            return null;
        }
    }
}
