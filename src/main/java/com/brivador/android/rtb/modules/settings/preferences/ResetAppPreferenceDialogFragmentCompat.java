/*
 * Asks the user to confirm an app reset and then signs out. Building the dialog counts the
 * unsynced timesheet rows and switches the message when any exist. On confirmation, an offline
 * device resets at once; an online one first syncs analytics events on a background thread, then
 * resets on the UI thread. The reset sends an automatic problem report first whenever unsynced
 * timesheets were counted, and the sign-out then runs from the report's callback.
 */
package com.brivador.android.rtb.modules.settings.preferences;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.modules.auth.SignOutService;
import com.brivador.android.modules.network.ReportAProblemAttachmentPriority;
import com.brivador.android.modules.network.ReportAProblemService;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking;
import com.brivador.android.rtb.modules.database.BrivaDorDbHandler;
import com.brivador.android.rtb.modules.users.SignOutReasons;
import com.brivador.android.rtb.modules.users.UserService;
import com.brivador.android.utils.helpers.AlertDialogHelper;
import com.brivador.android.utils.helpers.BrivaDorDataHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;

public class ResetAppPreferenceDialogFragmentCompat extends PreferenceDialogFragmentCompat implements AnalyticsTracking {

    AlertDialogHelper dialogHelper;
    BrivaDorDataHelper dataHelper;
    private BrivaDorDbHandler db;
    /**
     * Counted in onPrepareDialogBuilder and read later by resetApp and the analytics metadata; it
     * stays 0 until the dialog is built.
     */
    private int numUnsyncedTimesheets = 0;

    /**
     * Stores the key under "key", the argument PreferenceDialogFragmentCompat reads to find its
     * preference.
     */
    public static ResetAppPreferenceDialogFragmentCompat newInstance(String key) {

        ResetAppPreferenceDialogFragmentCompat resetAppPreferenceDialogFragmentCompat = new ResetAppPreferenceDialogFragmentCompat();

        Bundle b = new Bundle(1);

        b.putString("key", key);

        resetAppPreferenceDialogFragmentCompat.setArguments(b);

        return resetAppPreferenceDialogFragmentCompat;
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        builder.setTitle(R.string.settings_reset_application_dialog_title);
        builder.setMessage(R.string.settings_reset_application_dialog_summary);
        dataHelper = new BrivaDorDataHelper(getContext());
        dialogHelper = new AlertDialogHelper();

        db = BrivaDorDbHandler.getInstance(getContext());
        // Only the row count matters, so _id is the only column requested.
        numUnsyncedTimesheets = db.getAllUnsynchronizedRowsForTable("timesheets",
                new String[]{"_id"}).size();

        if(numUnsyncedTimesheets != 0) {
            // Replaces the message set above when any timesheet is unsynced.
            builder.setMessage(R.string.settings_reset_application_unsynced_data);
        }

        super.onPrepareDialogBuilder(builder);
    }


    /**
     * When unsynced timesheets were counted, the reset continues only after the problem report's
     * callback; otherwise it runs at once.
     */
    private void resetApp(Context context) {
        if (numUnsyncedTimesheets != 0) {
            sendProblemReport();
        } else {
            continueToResetApp(context);
        }
    }

    private void continueToResetApp(Context context) {
        // Signs out with the user-initiated reason, then dismisses the loading dialog opened in
        // onDialogClosed.
        SignOutService.INSTANCE.signOutAsync(SignOutReasons.USER_INITIATED, true);
        dialogHelper.dismissDialog();
    }

    private void sendProblemReport() {
        String userEmail = UserService.getLoggedInUser().getEmail();
        String bodyText = "Automatic Problem Report - User reset app with un-synced data";

        // The callback ignores the result, so the sign-out goes ahead whether or not the report
        // was sent; it uses the application context from BrivaDorMobile.
        ReportAProblemService.INSTANCE.sendAsync(userEmail, bodyText, CollectionsKt.emptyList(), ReportAProblemAttachmentPriority.UNSPECIFIED, null, (res) -> {
            continueToResetApp(BrivaDorMobile.getContext());
            return Unit.INSTANCE;
        });
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {

        if(positiveResult) {

            // Offline, the analytics sync is skipped, but a report for unsynced data is still
            // attempted.
            if(!dataHelper.isNetworkOnline()) {
                // Create and show loading dialog informing user that the app is resetting
                dialogHelper.createAppIsResettingAlertDialog(getContext(), BrivaDorMobile.getContext().getString(R.string.alert_resetting_app));

                // proceed with resetting the app
                resetApp(getContext());

            } else {
                // Create and show loading dialog informing user that data is being synced
                dialogHelper.createAppIsResettingAlertDialog(getContext(), BrivaDorMobile.getContext().getString(R.string.syncing_data));

                Map<String, String> analyticsMetaData = new HashMap<>();
                analyticsMetaData.put("unsynced_timesheets", String.valueOf(numUnsyncedTimesheets));
                AnalyticsEngine.Companion.getShared().trackButtonTap(this, AnalyticsLabel.RESETAPP, "reset_app_confirmation_button", analyticsMetaData);

                // The background runnable reaches the activity only through this weak reference,
                // which it uses to post back to the UI thread.
                final WeakReference<Activity> reference = new WeakReference<>(getActivity());

                Runnable r1 = new Runnable() {
                    @Override
                    public void run() {
                        // Runs off the UI thread through AsyncTask.execute; the dialog update and
                        // reset that follow are posted back with runOnUiThread.
                        AnalyticsEngine.Companion.getShared().syncEvents();

                        reference.get().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Change the loading text
                                dialogHelper.getAlertDialog().setMessage(BrivaDorMobile.getContext().getString(R.string.alert_resetting_app));

                                // proceed with resetting the app
                                resetApp(reference.get());
                            }
                        });
                    }
                };

                AsyncTask.execute(r1);
            }
        }
    }

    @Override
    public String getAnalyticsScopeArea() {
        return "support";
    }

    @Override
    public String getAnalyticsScreenName() {
        return "reset_app_dialog";
    }

}
