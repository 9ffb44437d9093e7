/*
 * Lets a manager reject one user's time for a period, optionally messaging the user. onCreateView
 * loads the user by localUserId and reads startDate and endDate from the arguments. onStart closes
 * the fragment if no user was found, otherwise pre-fills a message and lets the checkbox toggle
 * message editing and the toolbar label. The toolbar text item starts the background notification
 * post when the box is checked and the text non-empty, then sends the reject request with a
 * loading overlay, closing the fragment on success.
 */
package com.brivador.android.rtb.modules.approveTime;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.modules.navigation.TSMNavigationController;
import com.brivador.android.modules.navigation.BrivaDorFragment;
import com.brivador.android.modules.network.BrivaDorAPI;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking;
import com.brivador.android.rtb.modules.database.TimeDatabase;
import com.brivador.android.rtb.modules.users.DbUser;
import com.brivador.android.rtb.modules.users.TimeApprovalService;
import com.brivador.android.utils.TLog;
import com.brivador.android.utils.helpers.DateTimeHelper;
import com.brivador.android.utils.helpers.UIHelperKt;

import java.util.HashMap;

import kotlin.Unit;

import kotlinx.datetime.LocalDate;

import org.json.JSONArray;
import org.json.JSONObject;

public class RejectTimeFragment extends BrivaDorFragment implements AnalyticsTracking  {
    private CheckBox sendMessageCheckBox;
    private TextView sendMessageCheckBoxText;
    private TextView messageHeaderText;
    private EditText messageText;

    /**
     * Stays null when there are no arguments or the lookup finds nothing; onStart uses that to
     * close the screen.
     */
    private DbUser user = null;
    private String startDate = null;
    private String endDate = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = super.onCreateView(R.layout.fragment_reject_time, inflater, container);

        setTitle(R.string.fragment_reject_time_title);

        // Now talk to the arguments that were passed to us and pull data out to local variables
        Bundle args = getArguments();
        if (args != null) {
            // A missing localUserId key falls back to -1.
            this.user = TimeDatabase.Companion.getUserDao().findById(args.getInt("localUserId", -1));
            this.startDate = args.getString("startDate");
            this.endDate = args.getString("endDate");
        }

        sendMessageCheckBox = view.findViewById(R.id.rejectTimeSendMessageToUserCheckbox);
        sendMessageCheckBoxText = view.findViewById(R.id.rejectTimeSendMessageToUserCheckboxText);
        messageHeaderText = view.findViewById(R.id.rejectTimeMessageHeader);
        messageText = view.findViewById(R.id.rejectTimeMessage);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Leaves before any view is touched, so the code below can rely on a non-null user.
        if (this.user == null) {
            layout.finishFragment();
            return;
        }
        AnalyticsEngine.Companion.getShared().trackScreen(this, AnalyticsLabel.REJECTTIMESHEET);
        layout.setTextIconText(R.id.toolbar_textIcon, getString(R.string.reject));



        sendMessageCheckBoxText.setText(getString(R.string.fragment_reject_time_send_message_to) + " " + this.user.getFullName());

        // Pre-fills a greeting with the user's name, the period from start to end in short form,
        // and ends with the "because" text and a space so the reason can be typed after it.
        this.messageText.setText(
                getString(R.string.fragment_reject_time_hello) + " " + this.user.getFullName() + ",\n" +
                        getString(R.string.fragment_reject_time_reject_hours_from) + " " +
                        this.getPrettyDateString(this.startDate) + " " + getString(R.string.fragment_reject_time_through) + " " +
                        this.getPrettyDateString(this.endDate) + " " + getString(R.string.fragment_reject_time_because) + " "
        );

        sendMessageCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sendMessageCheckBox.isChecked())
                {
                    // Checking the box darkens the header, renames the toolbar action and moves
                    // the cursor to the end of the pre-filled text.
                    messageHeaderText.setTextColor(getResources().getColor(com.intuit.time.R.color.darkDarkGray));
                    layout.setTextIconText(R.id.toolbar_textIcon, getString(R.string.fragment_reject_time_reject_and_send_button_label));
                    messageText.setFocusableInTouchMode(true);
                    messageText.requestFocus();
                    messageText.setSelection(messageText.getText().length());
                } else {
                    messageHeaderText.setTextColor(getResources().getColor(com.qualtrics.R.color.gray));
                    layout.setTextIconText(R.id.toolbar_textIcon, getString(R.string.reject));
                }
                // The message is editable only while the box is checked.
                messageText.setEnabled(sendMessageCheckBox.isChecked());
                layout.setTextIconText(R.id.toolbar_textIcon, getString(sendMessageCheckBox.isChecked() ? R.string.fragment_reject_time_reject_and_send_button_label : R.string.reject));
            }
        });

    }

    @Override
    public void redrawNavigationBar() {
        super.redrawNavigationBar();
        // Makes the text action item and its container visible, which onMenuItemSelected relies on
        // to trigger the reject.
        layout.setActionMenuItemVisibility(R.id.toolbar_textIcon, View.VISIBLE);
        layout.setActionMenuItemVisibility(R.id.toolbar_buttonContainer, View.VISIBLE);
    }

    @Override
    protected void onMenuItemSelected(int itemId) {
        if (itemId == R.id.toolbar_textIcon) {
            rejectTime();
        } else {
            TLog.info("Unknown toolbar item selected");
        }
    }

    private void rejectTime() {
        String messageToUserText = this.messageText.getText().toString();

        // The pre-filled template is non-empty, so checking the box alone is enough to send a
        // message.
        if (this.sendMessageCheckBox.isChecked() && !messageToUserText.equals("")){
            this.postToNotificationsEndpoint(messageToUserText);
        }

        // The reject request is sent whether or not a message was posted; the background post does
        // not wait for it or affect it.
        this.sendTimeRejectRequest();
    }

    private void sendTimeRejectRequest() {
        // Without employee submittals it only logs: no overlay, no request, and the fragment stays
        // open.
        if (!TimeApprovalService.INSTANCE.canSubmitTimesheets()) {
            TLog.error("You are not allowed to reject this user's time. This account is not set up for employee submittals.");
            return;
        }

        // The keyboard is hidden and the overlay shown before the request so the user cannot edit
        // while it runs.
        UIHelperKt.hideKeyboard(getActivity());
        ((TSMNavigationController) requireActivity()).updateTransparentLoadingView(true);
        // Callback invoked with the result of the request
        TimeApprovalService.INSTANCE.setSubmitTime(user.getId(), LocalDate.Companion.parse(startDate, LocalDate.Formats.INSTANCE.getISO()),
                true, result -> {
                    // The activity may be gone by the time the request completes
                    FragmentActivity activity = getActivity();
                    // The callback can arrive after the fragment is detached; it then returns
                    // without touching the overlay or the fragment.
                    if (activity == null) {
                        TLog.debug("Not refreshing RejectTimeListFragment as it no longer appears to be loaded");
                        return Unit.INSTANCE;
                    }
                    // Stop showing the loading view
                    ((TSMNavigationController) activity).updateTransparentLoadingView(false);
                    // Display the error message to the user if the request failed
                    if (result.isNotSuccessful()) {
                        // On failure the error is shown and the fragment stays open so the user
                        // can retry.
                        result.display(activity);
                    } else { // Remove this fragment from the fragment stack
                        this.layout.finishFragment();
                    }
                    return Unit.INSTANCE;
                });
    }

    /**
     * Hands the user and text to a new task, since each AsyncTask instance runs only once.
     */
    private void postToNotificationsEndpoint (final String messageToUser) {
        PostToNotificationsEndpointAsyncTask asyncTask =  new PostToNotificationsEndpointAsyncTask();
        asyncTask.user = this.user;
        asyncTask.messageToUser = messageToUser;
        asyncTask.execute();
    }

    private String getPrettyDateString(String originalDateString) {
        // Converts a yyyy-MM-dd string to month abbreviation and day, as used in the pre-filled
        // message.
        return DateTimeHelper.getInstance().stringFromDateString(originalDateString, "yyyy-MM-dd", "MMM d");
    }

    /**
     * Static, so it holds no reference to the fragment; its fields must be set before execute.
     */
    private static class PostToNotificationsEndpointAsyncTask extends AsyncTask<Void, Void, Void> {
        public DbUser user;
        String messageToUser;
        @Override
        protected Void doInBackground(Void... voids) {
            BrivaDorAPI api = new BrivaDorAPI(BrivaDorMobile.getContext());
            String type = "notifications";

            try {
                // One entry per delivery method, email and dashboard, each with the same user id
                // and message.
                JSONArray jsonArray = new JSONArray();

                JSONObject object1 = new JSONObject();
                object1.put("user_id", String.valueOf(this.user.getApiId()));
                object1.put("method", "email");
                object1.put("message", this.messageToUser);
                jsonArray.put(object1);

                JSONObject object2 = new JSONObject();
                object2.put("user_id", String.valueOf(this.user.getApiId()));
                object2.put("method", "dashboard");
                object2.put("message", this.messageToUser);
                jsonArray.put(object2);

                api.apiPost(type, jsonArray);

            } catch (Exception e) {
                TLog.error("API request failed: " + e.getMessage());

                // The failure message is parsed for a response code; for 418, 402 or 400 nothing
                // more happens, otherwise the server host is queried and any error from that is
                // ignored.
                HashMap<String, String> responseHash = BrivaDorAPI.parseApiResponse(e.getMessage());
                String responseCode = responseHash.get("responseCode").isEmpty() ? "" : responseHash.get("responseCode");
                if (responseCode.equalsIgnoreCase("418") || responseCode.equalsIgnoreCase("402") || responseCode.equalsIgnoreCase("400")) {
                } else {
                    try {  // Check for a failed api connection
                        api.getApiServerHost();
                    } catch (Exception ignored) {
                    }

                }

            }
            return null;
        }
    }

    @Override
    public String getAnalyticsScopeArea() {
        // Analytics scope reported through AnalyticsTracking for this screen.
        return "timesheets";
    }

    @Override
    public String getAnalyticsScreenName() {
        return "reject_timesheet";
    }
}
