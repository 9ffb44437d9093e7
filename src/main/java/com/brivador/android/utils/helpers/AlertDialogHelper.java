/*
 * Builds and shows the app's modal dialogs: plain messages, confirmations with one or two actions,
 * a length-limited text editor, sync and billing failures, crew errors, clock and app-install
 * prompts, remote clock-in choices, blocking spinners and permission prompts. It also asks the
 * system for runtime permissions. Every instance method that builds a dialog first calls
 * isDialogShowing, which reads one static AlertDialog slot shared by all instances. showDialog
 * fills that slot on the UI thread and most button handlers set it back to null, so only one
 * tracked dialog is up at a time. Location prompts open a modal activity rather than a dialog,
 * after waiting briefly for a current activity to exist.
 */
package com.brivador.android.utils.helpers;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.intuit.workforcecommons.logging.WLog;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.modules.navigation.TSMModalActivity;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel;
import com.brivador.android.rtb.modules.crew.CrewActionErrorListAdapter;
import com.brivador.android.rtb.modules.database.TimeDatabase;
import com.brivador.android.rtb.modules.geofence.LocationPermissionBlockingExperienceMissingRequiredFieldsFragment;
import com.brivador.android.rtb.modules.help.HelpList;
import com.brivador.android.rtb.modules.location.LocationSettingService;
import com.brivador.android.rtb.modules.location.settings.EnableRequiredLocationFragment;
import com.brivador.android.rtb.modules.notification.NotificationHelper;
import com.brivador.android.rtb.modules.permissions.PermissionService;
import com.brivador.android.rtb.modules.settings.PreferenceService;
import com.brivador.android.rtb.modules.subscription.DbSubscription;
import com.brivador.android.rtb.modules.subscription.SubscriptionService;
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet;
import com.brivador.android.utils.extensions.ViewExtensionsKt;
import com.brivador.android.utils.Flags;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import org.apache.commons.lang3.text.WordUtils;

public class AlertDialogHelper {
	/**
	 * Built with the application context when the helper is constructed; only the edit dialog's
	 * text watcher uses it, to measure text length after conversion to Latin-1.
	 */
	protected BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(BrivaDorMobile.getContext());
    /**
     * Shared by every instance. askForPermission and askForPermissions set it to true once a
     * system request is issued, and showPermissionRequestDialog shows nothing while it is true.
     */
    public static boolean isRequestingPermission = false;
    /**
     * The single tracked dialog. Because the field is static, a dialog shown through one helper
     * instance blocks new dialogs from any other instance until it is dismissed or this slot is
     * cleared.
     */
    private static AlertDialog alertDialog;
	public AlertDialogHelper() {}
    /**
     * Settings screen launched by the permission dialog's positive button. It is read when the
     * button is clicked, so it reflects the most recent showPermissionRequestDialog call on this
     * instance.
     */
    private Intent screenToOpen = null;

    /**
     * Refuses to show anything unless the context is an Activity that is not finishing, and
     * returns false in that case. Otherwise it returns true right away, even though the dialog is
     * created and shown later on the UI thread.
     */
    public boolean showDialog(AlertDialog.Builder alertDialogBuilder, final Context context, boolean dialogNoTitle) {
        WLog.INSTANCE.info("Showing alert dialog");
        if (!(context instanceof Activity) || ((Activity)context).isFinishing()) {
            WLog.INSTANCE.error("Alert dialog was called with a non-activity instance. Not showing alert dialog.");
            return false;
        }
        Activity activity = (Activity)context;
        // If the caller is already on the UI thread the block runs at once. Otherwise it is
        // queued, so the static slot may still hold the previous value when this method returns.
        activity.runOnUiThread(() -> {
                    alertDialog = alertDialogBuilder.create();
                if (dialogNoTitle) {
                    // The no-title feature has to be requested before the dialog builds its
                    // content, which happens during show.
                    alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                }
                alertDialog.show();
                });
        return true;
    }

    /**
     * Overload for the AndroidX builder. Unlike the framework overload, it never stores the dialog
     * in the static slot, so isDialogShowing does not see dialogs shown this way. It also shows
     * the dialog on the calling thread, and builds it before checking the Activity.
     */
    public boolean showDialog(androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder, final Context context, boolean dialogNoTitle) {
        final androidx.appcompat.app.AlertDialog a_dialog = alertDialogBuilder.create();
        if (dialogNoTitle) {
            a_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        if (!(context instanceof Activity) || ((Activity)context).isFinishing()) {
            return false;
        }
        a_dialog.show();
        return true;
    }

    public boolean isDialogShowing() {
        Activity currentActivity = BrivaDorMobile.getActivity();

        // Reports a dialog only while the stored dialog says it is showing and the app's current
        // activity exists and is not destroyed. A dialog left over from a destroyed activity
        // therefore no longer blocks new dialogs.
        return alertDialog != null && alertDialog.isShowing() && currentActivity != null && !currentActivity.isDestroyed();
    }

    public void cancelDialog() {
        // Cancel runs any cancel listener before dismissing. The dialogs built here are mostly
        // non-cancelable, but this still closes them from code.
        if (isDialogShowing()) {
            alertDialog.cancel();
        }
    }

    public void dismissDialog() {
        if (isDialogShowing()) {
            // Dismissing can throw when the window the dialog belongs to has gone away, so the
            // error is logged instead of propagated.
            try {
                alertDialog.dismiss();
            }
            catch (Exception e) {
                WLog.INSTANCE.error("Reset App Dismiss Dialog: " +  e.getMessage());
            }
        }
    }

    /**
     * Shows a non-cancelable editor with a live character count that never lets the text exceed
     * maxCharacterCount. The listener is called with the trimmed text on Done, and only when that
     * text differs from originalString. The context must be an Activity, because its layout
     * inflater is used directly.
     */
    public void createEditDialogForStringValue(final Context context, String title, final String hint, final int maxCharacterCount, final String originalString, final StringValuePositiveButtonListener positiveButtonListener) {
        if (isDialogShowing()) {
            logExistingDialogShowingError(title);
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, UIHelper.getAlertDialogStyle()));
        builder.setTitle(title);

        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View dialogLayout = inflater.inflate(com.brivador.android.hammerhead.R.layout.edit_notes_text, null);
        final EditText editText = (EditText) dialogLayout.findViewById(com.brivador.android.hammerhead.R.id.editNotesTextView);
        editText.setHint(hint);
        // The text is appended into the empty field, so it starts out holding exactly the original
        // value. The watcher below is attached afterwards, so it captures this value as its first
        // fallback.
        editText.append(originalString);
        builder.setView(dialogLayout);

        final TextView characterCountTextView = (TextView) dialogLayout.findViewById(com.brivador.android.hammerhead.R.id.editNotesCharacterCountTextView);
        // The first count uses the plain character length. Later updates come from the watcher,
        // which counts the length after Latin-1 conversion.
        characterCountTextView.setText(BrivaDorMobile.getContext().getString(com.brivador.android.hammerhead.R.string.character_count_string, editText.getText().length(), maxCharacterCount));

        editText.addTextChangedListener(new TextWatcher() {
            // This is the last accepted text, used to undo any edit that pushes the converted
            // length over the limit.
            String beforeText = editText.getText().toString();
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String charactersUsedString = BrivaDorMobile.getContext().getString(com.brivador.android.hammerhead.R.string.character_count_string, dataHelper.getConvertedLatin1StringLength(s.toString()), maxCharacterCount);
                characterCountTextView.setText(charactersUsedString);
                // For example, with a limit of 5 and accepted text "abcde", typing "f" gives
                // length 6, so the text is reset to "abcde" and the cursor moves to the end. The
                // reset fires this callback again; that pass sees length 5, so it only refreshes
                // the count and stores "abcde" again.
                if (dataHelper.getConvertedLatin1StringLength(s.toString()) > maxCharacterCount) {
                    editText.setText(beforeText);
                    editText.setSelection(editText.getText().length());
                } else {
                    beforeText = s.toString();
                }
            }
        });

        builder.setPositiveButton(context.getString(com.brivador.android.hammerhead.R.string.done), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UIHelperKt.hideKeyboardForView(context, editText);

                // The text is trimmed before comparing. For example, if the original is "Hi" and
                // the user adds trailing spaces, the trimmed "Hi" matches and the listener is not
                // called.
                String newNotesString = editText.getText().toString().trim();
                if (!newNotesString.equals(originalString)) {
                    positiveButtonListener.execute(newNotesString);
                }
            }
        });
        builder.setNegativeButton(context.getString(com.intuit.payroll.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UIHelperKt.hideKeyboardForView(context, editText);
            }
        });

        // Focus and the keyboard are requested after a delay. When the request can't be made, the
        // dialog still opens, just without the keyboard.
        boolean focusRequested = ViewExtensionsKt.focusAndShowKeyboardAfterDelay(editText);
        if (! focusRequested) {
            WLog.INSTANCE.warn("Unable to request focus - keyboard won't be shown");
        }

        // Because the dialog is non-cancelable, back presses and outside taps are ignored, so both
        // buttons' keyboard-hiding code always runs on close.
        builder.setCancelable(false);
        showDialog(builder, context, false);
    }

    /**
     * Reads the message text of the dialog currently in the static slot so the log shows which
     * dialog blocked the new one. It falls back to a generic line when the slot is empty or has no
     * such text view.
     */
    private void logExistingDialogShowingError(String newMessage) {
        View textFromAlertDialog = alertDialog != null ? alertDialog.findViewById(com.qualtrics.R.id.message) : null;
        if (textFromAlertDialog instanceof TextView) {
            CharSequence existingMessage = ((TextView) textFromAlertDialog).getText();
            WLog.INSTANCE.error("An alert dialog is already showing with message '" + existingMessage + "'. Not showing the new dialog with message: '" + newMessage + "'");
        } else {
            WLog.INSTANCE.error("An alert dialog is already showing but the existing message could not be found. Not showing the new dialog with message: " + newMessage);
        }
    }

	/**
	 * Shows a non-cancelable message with a single button that clears the static slot. message
	 * must not be null, because it is checked with isEmpty. An empty message leaves the dialog
	 * with only a title.
	 */
	public void createAlertDialog(String title, String message, final String buttonText, Context context) {
        if (isDialogShowing()) {
            logExistingDialogShowingError(message);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, UIHelper.getAlertDialogStyle()));

		// Set main message
		String theTitle = context.getString(R.string.error);
		// A null or empty title falls back to the generic error string.
		if (title != null && !title.isEmpty())
			theTitle = title;
		builder.setTitle(theTitle);
		if (!message.isEmpty()) {
			builder.setMessage(message);
		}

		// Set OK button
         builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int id) {
                 WLog.INSTANCE.info("User confirmed the alert dialog");
                 // Clearing the slot here means later dialogs are not blocked by a reference to a
                 // dialog that has already closed.
                 alertDialog = null;
             }
         });
         builder.setCancelable(false);
        showDialog(builder, context, false);
	}

    public void createAlertDialog(String title, String message, final Context context) {
        // Uses the localized "close" label as the only button.
        createAlertDialog(title, message, context.getString(com.intuit.time.R.string.close), context);
    }

    /**
     * Shows Close as the positive button and the caller's action as the negative button. Either
     * button clears the static slot; the action listener runs before the slot is cleared.
     */
    public void createAlertDialogWithAction(final Context context, String title, String message, String actionButtonText, final DialogInterface.OnClickListener actionButtonListener) {
        if (isDialogShowing()) {
            logExistingDialogShowingError(message);
            return;
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context, UIHelper.getAlertDialogStyle()));

        String theTitle = context.getString(R.string.error);
        if (title != null && !title.isEmpty()) {
            theTitle = title;
        }

        alertDialogBuilder.setTitle(theTitle);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton(context.getString(com.intuit.time.R.string.close), (dialog, id) -> {
            WLog.INSTANCE.info("User confirmed the alert dialog");
            alertDialog = null;
        });

        alertDialogBuilder.setNegativeButton(actionButtonText, (dialog, id) -> {
            WLog.INSTANCE.info("User selected action in alert dialog");
            actionButtonListener.onClick(dialog, id);
            alertDialog = null;
        });
        alertDialogBuilder.setCancelable(false);
        showDialog(alertDialogBuilder, context, false);
    }

    /**
     * Has a single Close button that runs the caller's dismissAction and then clears the static
     * slot. The message is set even when it is empty.
     */
    public void createAlertDialogWithDismissAction(final Context context, String title, String message, final DialogInterface.OnClickListener dismissAction) {
        if (isDialogShowing()) {
            logExistingDialogShowingError(message);
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, UIHelper.getAlertDialogStyle()));

        // Set main message
        String theTitle = context.getString(R.string.error);
        if (title != null && !title.isEmpty()) {
            theTitle = title;
        }
        builder.setTitle(theTitle);
        builder.setMessage(message);

        // Set OK button
        builder.setPositiveButton(context.getString(com.intuit.time.R.string.close), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dismissAction.onClick(dialog, id);
                alertDialog = null;
            }
        });
        builder.setCancelable(false);
        showDialog(builder, context, false);
    }

    /**
     * The parameter order does not follow the button order. actionButtonText and its listener
     * become the negative button, while actionButtonText2 and its listener become the positive
     * button. Each listener runs before the static slot is cleared, and an empty message is left
     * out.
     */
    public void createAlertDialogWithActions(final Context context, String title, String message, String actionButtonText, final DialogInterface.OnClickListener actionButtonListener, String actionButtonText2, final DialogInterface.OnClickListener actionButtonListener2) {
        if (isDialogShowing()) {
            logExistingDialogShowingError(message);
            return;
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context, UIHelper.getAlertDialogStyle()));

        // Set main message
        String theTitle = context.getString(R.string.error);
        if (title != null && !title.isEmpty())
            theTitle = title;
        alertDialogBuilder.setTitle(theTitle);
        if (!message.isEmpty()) {
            alertDialogBuilder.setMessage(message);
        }

        // Set OK button
        alertDialogBuilder.setPositiveButton(actionButtonText2, (dialog, id) -> {
            WLog.INSTANCE.info("User confirmed the alert dialog");
            actionButtonListener2.onClick(dialog, id);
            alertDialog = null;
        });

        alertDialogBuilder.setNegativeButton(actionButtonText, (dialog, id) -> {
            WLog.INSTANCE.info("User selected action in alert dialog");
            actionButtonListener.onClick(dialog, id);
            alertDialog = null;
        });
        alertDialogBuilder.setCancelable(false);
        showDialog(alertDialogBuilder, context, false);
    }

    public void createSyncFailureAlertDialog(final Context context) {
        // Passes -1 as the response code, which never matches the 402 analytics check below; the
        // subscription service also receives -1.
        createSyncFailureAlertDialog(context, -1);
    }

	/**
	 * Picks one of three messages from the locally stored subscription and the failed sync's
	 * response code. Close, the negative button, clears the static slot.
	 */
	public void createSyncFailureAlertDialog(final Context context, int syncFailureResponseCode) {
        if (isDialogShowing()) {
            logExistingDialogShowingError("<Sync failure dialog>");
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, UIHelper.getAlertDialogStyle()));
        builder.setNegativeButton(context.getString(com.intuit.time.R.string.close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                alertDialog = null;
            }
        });

        boolean billingIssue = false;
        boolean trialExpired = false;
        boolean userIsExempt = false;
        boolean userIsPaying = false;
        boolean shouldShowTrialEndedSyncMessage = false;

        // When there is no local subscription, every flag stays false, so the generic failure
        // message with the help button is shown and a 402 event reports all values as "false".
        DbSubscription currentSubscription = TimeDatabase.Companion.getSubscriptionDao().getLocalSubscription();

        if (currentSubscription != null) {
            userIsExempt = currentSubscription.isExemptFromBilling();
            trialExpired = currentSubscription.trialEnded();
            userIsPaying = currentSubscription.isPaying();
            billingIssue = SubscriptionService.INSTANCE.shouldShowBillingInfoOutOfDateSyncMessage(currentSubscription, syncFailureResponseCode);
            shouldShowTrialEndedSyncMessage = SubscriptionService.INSTANCE.shouldShowTrialEndedSyncMessage(currentSubscription, syncFailureResponseCode);
        }

        // Only response code 402 records the billing-error analytics event, along with the trial,
        // exemption and paying state read above.
        if (syncFailureResponseCode == 402) {
            HashMap<String, String> eventDataMap = new HashMap<>();
            eventDataMap.put("trial_ended", trialExpired ? "true" : "false");
            eventDataMap.put("exempt", userIsExempt ? "true" : "false");
            eventDataMap.put("is_paying", userIsPaying ? "true" : "false");
            AnalyticsEngine.Companion.getShared().trackDataEvent("Profile", null, AnalyticsLabel.PROFILE_BILLING_ERROR, null, null, eventDataMap);
        }

        // The trial-ended message wins over the billing message when both apply. Neither of these
        // two variants gets the help button.
        if (shouldShowTrialEndedSyncMessage) {
            builder.setTitle(context.getResources().getString(R.string.fragment_realm_list_expired_trial_title));
            builder.setMessage(context.getResources().getString(R.string.fragment_realm_list_expired_trial_body));
        } else if (billingIssue) {
            builder.setTitle(context.getResources().getString(R.string.alert_dialog_sync_fail_402_title));
            builder.setMessage(context.getResources().getString(R.string.alert_dialog_sync_fail_billing_info_body));
        } else {
            builder.setTitle(context.getResources().getString(R.string.alert_dialog_sync_failure_title));
            builder.setMessage(context.getResources().getString(R.string.alert_dialog_sync_failure_message));
            // The help button opens the modal host activity with the help list fragment's class
            // name under "fragmentClassnameKey". waitAndDisplayModal uses the same mechanism. This
            // button does not clear the static slot.
            builder.setPositiveButton(context.getString(R.string.alert_dialog_sync_failure_positive_button_label), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent(context, TSMModalActivity.class);
                    intent.putExtra("fragmentClassnameKey", HelpList.class.getName());
                    context.startActivity(intent);
                }
            });
        }

        builder.setCancelable(false);
        AlertDialogHelper.this.showDialog(builder, context, false);
    }

    /**
     * Shows an explanation plus an expandable list built from the server's error codes and
     * messages. The context must be an Activity, both for inflating the layout and for the
     * optional finish when OK is pressed.
     */
    public void createCrewErrorAlertDialog(String title, String message, SparseArray<String> serverTimesheetErrorCodesAndMessages, final boolean finishActivity, final Context context) {
        if (isDialogShowing()) {
            logExistingDialogShowingError(message);
            return;
        }
        // This local builder shares its name with the static field, which is why the OK handler
        // below has to qualify the field with the class name to clear it.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(context, UIHelper.getAlertDialogStyle()));
        // Set main message
        alertDialog.setTitle(title);
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();

        View dialogLayout = inflater.inflate(com.brivador.android.hammerhead.R.layout.crew_action_error_expandable_list, null);

        TextView crewActionErrorExplanationTitle = (TextView) dialogLayout.findViewById(com.brivador.android.hammerhead.R.id.crewActionErrorExplanationText);
        crewActionErrorExplanationTitle.setText(message);

        ExpandableListView crewActionErrorList = (ExpandableListView) dialogLayout.findViewById(com.brivador.android.hammerhead.R.id.crewActionErrorExpandableList);
        CrewActionErrorListAdapter crewActionErrorListAdapter = new CrewActionErrorListAdapter(context, serverTimesheetErrorCodesAndMessages);
        crewActionErrorList.setAdapter(crewActionErrorListAdapter);

        alertDialog.setView(dialogLayout);

        // Set OK button
        alertDialog.setNeutralButton(BrivaDorMobile.getContext().getString(com.brivador.android.hammerhead.R.string.ok_capitalized), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                WLog.INSTANCE.debug("User confirmed Crew Error alert dialog");
                // Closing the activity happens before the slot is cleared, so callers can end the
                // screen the errors belong to.
                if (finishActivity) {
                    (((Activity) context)).finish();
                }
                AlertDialogHelper.alertDialog = null;
            }
        });
        alertDialog.setCancelable(false);
        showDialog(alertDialog, context, false);
    }

    /**
     * Warns that the device clock is wrong. Both buttons record today's date in year-month-day
     * form under "last_server_notification_offset_time" and clear the static slot; only the
     * positive button also opens the system date settings.
     */
    public void createServerTimeOffsetAlertDialog(final Context theContext) {
        // Don't create dialog if it is already showing
        if (isDialogShowing()) {
            logExistingDialogShowingError("<Server time offset dialog>");
            return;
        }

        DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();

        AlertDialog.Builder serverTimeAlertDialog =  new AlertDialog.Builder(new ContextThemeWrapper(theContext, UIHelper.getAlertDialogStyle()));
        serverTimeAlertDialog.setTitle(BrivaDorMobile.getContext().getString(R.string.alert_clock_is_wrong_title));
        serverTimeAlertDialog.setMessage(BrivaDorMobile.getContext().getString(R.string.alert_clock_is_wrong_message));
        serverTimeAlertDialog.setNeutralButton(BrivaDorMobile.getContext().getString(com.intuit.time.R.string.close), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                WLog.INSTANCE.info("User selected to NOT update their date and time from this alert dialog");

                // Remember the day the user was last notified
                PreferenceService.INSTANCE.set("last_server_notification_offset_time", dateTimeHelper.stringFromDate(new Date(), "yyyy-MM-dd"));
                alertDialog = null;
            }
        });

        serverTimeAlertDialog.setPositiveButton(BrivaDorMobile.getContext().getString(R.string.alert_set_date_and_time), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                WLog.INSTANCE.info("User selected to update their date and time from application");

                // Remember the day the user was last notified
                PreferenceService.INSTANCE.set("last_server_notification_offset_time", dateTimeHelper.stringFromDate(new Date(), "yyyy-MM-dd"));

                // Send intent to start default application used for looking at date time settings
                Intent dateTimeIntent = null;
                // Building the intent is wrapped so that any failure is logged and the settings
                // launch is skipped, while the slot is still cleared.
                try {
                    dateTimeIntent = new Intent(android.provider.Settings.ACTION_DATE_SETTINGS);
                } catch (Exception ex) {
                    WLog.INSTANCE.error("Exception taking user to phone date/time setting.", ex);
                }
                if (dateTimeIntent != null) {
                    theContext.startActivity(dateTimeIntent);
                }
                alertDialog = null;
            }
        });
        serverTimeAlertDialog.setCancelable(false);
        showDialog(serverTimeAlertDialog, theContext, false);
    }

    /**
     * Offers to install another app, named by applicationName, from the store. androidAppUrl is
     * appended to a market details URI as the package id. Both buttons clear the static slot.
     */
    public void createAppInstallationAlertDialog(final Context context, String applicationName, final String androidAppUrl) {
        // Don't create dialog if it is already showing
        if (isDialogShowing()) {
            logExistingDialogShowingError("<App installation alert dialog>");
            return;
        }

        AlertDialog.Builder appInstallationAlertDialog =  new AlertDialog.Builder(new ContextThemeWrapper(context, UIHelper.getAlertDialogStyle()));
        // WordUtils.capitalize uppercases the first letter of each whitespace-separated word. For
        // example, "time tracker" becomes "Time Tracker", so the title reads as the "get" string
        // followed by "Time Tracker?".
        appInstallationAlertDialog.setTitle(BrivaDorMobile.getContext().getString(R.string.get) + WordUtils.capitalize(applicationName) + "?");
        appInstallationAlertDialog.setMessage(String.format(BrivaDorMobile.getContext().getString(R.string.alert_install_app), WordUtils.capitalize(applicationName)));
        appInstallationAlertDialog.setNeutralButton(BrivaDorMobile.getContext().getString(R.string.alert_not_now), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                WLog.INSTANCE.info("User selected NOT to install the application: "+androidAppUrl);
                alertDialog = null;
            }
        });

        appInstallationAlertDialog.setPositiveButton(BrivaDorMobile.getContext().getString(R.string.alert_get_app), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                WLog.INSTANCE.info("User selected to install the application: "+androidAppUrl);
                Intent appInstallationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + androidAppUrl));
                context.startActivity(appInstallationIntent);
                alertDialog = null;
            }
        });
        appInstallationAlertDialog.setCancelable(false);
        showDialog(appInstallationAlertDialog, context, false);
    }


    /**
     * Asks the user to confirm a clock-in started remotely, with the new start time put into the
     * message. Both buttons clear the remote clock-in preference, cancel its notification, record
     * a button-tap event and clear the static slot.
     */
    public void createRemoteClockinAlertDialog(final Context context, String newShiftStartTime) {
        // Don't create dialog if it is already showing
        if (isDialogShowing()) {
            logExistingDialogShowingError("<Remote clockin dialog>");
            return;
        }

        AlertDialog.Builder remoteClockinAlertDialog =  new AlertDialog.Builder(new ContextThemeWrapper(context, UIHelper.getAlertDialogStyle()));
        remoteClockinAlertDialog.setTitle(context.getString(R.string.remote_clockin_title));
        remoteClockinAlertDialog.setMessage(String.format(context.getString(R.string.remote_clockin_message), newShiftStartTime));
        remoteClockinAlertDialog.setNegativeButton(context.getString(R.string.remote_clockin_reject), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                WLog.INSTANCE.info("User selected to reject clock in");
                // Only rejecting changes the timesheet; the active timesheet is rejected before
                // the flag and notification are cleared.
                BrivaDorTimesheet.remoteClockinRejectActiveTimesheet();
                PreferenceService.INSTANCE.setIsRemoteClockIn(false);
                NotificationHelper.cancelNotification(Flags.FLAG_NOTIFICATION_REMOTE_CLOCK_IN);
                AnalyticsEngine.Companion.getShared().trackButtonTap(AnalyticsLabel.REMOTECLOCKIN_REJECTED, "timesheets", "remote_clock_in_dialog", "reject_remote_clock_in");
                alertDialog = null;
            }
        });

        remoteClockinAlertDialog.setPositiveButton(context.getString(R.string.remote_clockin_confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                WLog.INSTANCE.info("User selected to accept clock in");
                PreferenceService.INSTANCE.setIsRemoteClockIn(false);
                NotificationHelper.cancelNotification(Flags.FLAG_NOTIFICATION_REMOTE_CLOCK_IN);
                AnalyticsEngine.Companion.getShared().trackButtonTap(AnalyticsLabel.REMOTECLOCKIN_ACCEPTED, "timesheets", "remote_clock_in_dialog", "accept_remote_clock_in");
                alertDialog = null;
            }
        });
        remoteClockinAlertDialog.setCancelable(false);
        showDialog(remoteClockinAlertDialog, context, false);
    }

    /**
     * Callback for the edit dialog; it receives the trimmed new text only when it differs from the
     * original.
     */
    public interface StringValuePositiveButtonListener {
        public void execute(String string);
    }

    /**
     * Shows a non-cancelable, indeterminate spinner that stays tracked as the current dialog. It
     * therefore blocks every other tracked dialog until dismissDialog or cancelDialog closes it.
     * title and message must not be null; an empty value is simply not set.
     */
    public void createBlockingSpinnerAlertDialog(final Context context, String title, String message) {
        if (isDialogShowing()) {
            logExistingDialogShowingError("<Blocking spinner alert dialog>");
            return;
        }
        ContextThemeWrapper alertDialogContext = new ContextThemeWrapper(context, UIHelper.getAlertDialogStyle());

        // ProgressDialog extends AlertDialog, so it can be stored in the same static slot as the
        // other dialogs.
        ProgressDialog progressDialog = new ProgressDialog(alertDialogContext);
        if (!title.isEmpty()) {
            progressDialog.setTitle(title);
        }
        if (!message.isEmpty()) {
            progressDialog.setMessage(message);
        }
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The spinner is stored and shown directly, without showDialog's Activity check or
        // UI-thread posting, so the caller must already be on the UI thread.
        setAlertDialog(progressDialog);
        alertDialog.show();
    }

    public void createPayPeriodSavingAlertDialog(final Context context) {
        if (isDialogShowing()) {
            logExistingDialogShowingError("<Pay Period saving dialog>");
            return;
        }
        String message = BrivaDorMobile.getContext().getString(R.string.settings_payroll_save_settings_dialog);
        // The empty title makes the spinner appear with only its saving message.
        String title = "";

        createBlockingSpinnerAlertDialog(context, title, message);
    }

    /**
     * Offers to download the platform's play services from the store. This dialog is cancelable,
     * and neither of its buttons clears the static slot.
     */
    public void createGooglePlayServicesAlertDialog(final Context context) {
        // Don't create dialog if it is already showing
        if (isDialogShowing()) {
            logExistingDialogShowingError("<Google play service alert dialog>");
            return;
        }

        AlertDialog.Builder playServicesAlertDialog =  new AlertDialog.Builder(new ContextThemeWrapper(context, UIHelper.getAlertDialogStyle()));
        playServicesAlertDialog.setTitle(BrivaDorMobile.getContext().getString(R.string.alert_install_google_play_services));
        playServicesAlertDialog.setMessage(BrivaDorMobile.getContext().getString(R.string.alert_install_google_play_services_message));
        playServicesAlertDialog.setPositiveButton(BrivaDorMobile.getContext().getString(R.string.alert_download), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // When no installed app handles the market URI scheme, the same listing is opened
                // through its web address instead.
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms")));
                } catch (android.content.ActivityNotFoundException anfe) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms")));
                }
            }
        });

        playServicesAlertDialog.setNegativeButton(BrivaDorMobile.getContext().getString(com.intuit.payroll.R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {}
        });
        showDialog(playServicesAlertDialog, context, false);
    }
    
    /**
     * Static, so it skips the single-dialog check and is never stored in the static slot. The
     * positive button opens the system internal-storage settings.
     */
    public static void createLowStorageAlertDialog(final Context context) {
        WLog.INSTANCE.info("Storage is low on device");
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(context, UIHelper.getAlertDialogStyle()));
        alertDialog.setTitle(R.string.attachments_low_storage_title);
        alertDialog.setMessage(R.string.attachments_low_storage_message);
        alertDialog.setPositiveButton(R.string.settings_capatalized, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                context.startActivity(new Intent(android.provider.Settings.ACTION_INTERNAL_STORAGE_SETTINGS));
            }});
        alertDialog.setNegativeButton(com.intuit.time.R.string.close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {}
        });
        // The dialog is shown straight from the builder on the calling thread, so isDialogShowing
        // never reports it.
        alertDialog.show();
    }

    /**
     * Static and untracked like the low-storage dialog: it shows a single OK button that only
     * closes it, and it runs no Activity or showing check.
     */
    public static void createInvalidBarcodeAlertDialog(final Context context) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(context, UIHelper.getAlertDialogStyle()));
        alertDialog.setTitle(R.string.barcode_invalid_alert_dialog_title);
        alertDialog.setMessage(R.string.barcode_invalid_alert_dialog_message);
        alertDialog.setPositiveButton(R.string.ok_capitalized, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {}});
        alertDialog.show();
    }

    /**
     * Shows a titled blocking spinner while the app resets. It stays tracked until dismissDialog
     * closes it; dismissDialog's error log is labelled for this reset case.
     */
    public void createAppIsResettingAlertDialog(final Context context, String message) {
        if (isDialogShowing()) {
            logExistingDialogShowingError("<App is resetting alert dialog>");
            return;
        }

        String title = BrivaDorMobile.getContext().getString(R.string.alert_resetting_app_title);

        createBlockingSpinnerAlertDialog(context, title, message);
    }

    /**
     * Fine location is never requested while location tracking is off, even if it is not granted.
     * Every other permission is requested exactly when it is not currently granted.
     */
    public boolean shouldAskForPermission(Context context, String permission) {
        if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION) && !LocationSettingService.INSTANCE.isTrackingLocations(context)) {
            // If location tracking is not on, then do not attempt permission request for fine location
            return false;
        }

       return (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Returns true as soon as any permission still needs asking; an empty array returns false.
     */
    public boolean shouldAskForPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
          if (shouldAskForPermission(context, permission)) {
              return true;
          }
        }

        return false;
    }

    /**
     * A single permission goes through askForPermission, which skips the request when it is
     * already granted. Two or more permissions, and also an empty array, are requested together
     * without a grant check. The request id is passed back to the activity's permission result
     * callback.
     */
    public void askForPermissions(Activity activity, String[] permissions, int requestId){
        ArrayList<String> permissionList = new ArrayList<>(Arrays.asList(permissions));
        if (permissionList.size() == 1) {
             askForPermission(activity, permissionList.get(0), requestId);
        } else {
            ActivityCompat.requestPermissions(activity, permissionList.toArray(new String[0]), requestId);
            isRequestingPermission = true;
        }
    }

    /**
     * The grant check uses the application context, and the shared request flag is set only when a
     * system request is actually made.
     */
    public void askForPermission(final Activity activity, final String permission, final Integer broadcastId) {
        if (ContextCompat.checkSelfPermission(BrivaDorMobile.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, broadcastId);
            isRequestingPermission = true;
        }
    }

    /**
     * Explains a denied permission and offers to open settings, picking the text from the request
     * code. Nothing is shown while a tracked dialog is up or a permission request is pending.
     */
    public void showPermissionRequestDialog(final Activity activity, final String permission, final Integer broadcastId) {
        if (isDialogShowing() || isRequestingPermission) {
            logExistingDialogShowingError("<Permission request for " + permission + ">");
            return;
        }

        // Location request codes are ignored when location tracking is not required
        if (!LocationSettingService.INSTANCE.isLocationTrackingRequired() && (broadcastId == Flags.FLAG_PERMISSION_LOCATION_FOREGROUND || broadcastId == Flags.FLAG_PERMISSION_LOCATION_BACKGROUND)) {
            // Only the foreground and background location codes stop here. The nearby-jobcode and
            // global-location-setting codes continue below.
            return;
        }

        String title = "";
        String content = "";
        // By default the settings button opens this app's details page in system settings.
        screenToOpen = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", BrivaDorMobile.getContext().getPackageName(), null));
        // Both location codes and the global-setting code open a full-screen modal instead of a
        // dialog, and leave the method before any dialog is built.
        switch (broadcastId) {
            case Flags.FLAG_PERMISSION_LOCATION_BACKGROUND:
            case Flags.FLAG_PERMISSION_LOCATION_FOREGROUND:
                showLocationSettingRequiredScreen();
                return;
            case Flags.FLAG_PERMISSION_CALL_PHONE:
                title = BrivaDorMobile.getContext().getString(R.string.alert_phone_access_needed);
                content = BrivaDorMobile.getContext().getString(R.string.alert_phone_access_needed_message);
                break;
            case Flags.FLAG_PERMISSION_CAMERA:
                title = BrivaDorMobile.getContext().getString(R.string.alert_camera_access_needed);
                content = BrivaDorMobile.getContext().getString(R.string.alert_camera_access_needed_message);
                break;
            case Flags.FLAG_PERMISSION_WRITE_EXTERNAL_STORAGE:
                title = BrivaDorMobile.getContext().getString(R.string.alert_media_access_needed);
                content = BrivaDorMobile.getContext().getString(R.string.alert_media_access_needed_message);
                break;
            case Flags.FLAG_PERMISSION_CAMERA_AND_WRITE_EXTERNAL_STORAGE:
                title = BrivaDorMobile.getContext().getString(R.string.alert_storage_access_needed);
                content = BrivaDorMobile.getContext().getString(R.string.alert_storage_access_needed_message);
                break;
           case Flags.FLAG_PERMISSION_LOCATION_NEARBY_JOBCODE:
                title = BrivaDorMobile.getContext().getString(R.string.alert_allow_location_access);
                content = BrivaDorMobile.getContext().getString(R.string.alert_allow_location_access_message);
                break;
            case Flags.FLAG_PERMISSION_LOCATION_GLOBAL_SETTING:
                // The target is switched to the system location source settings before the modal
                // is shown.
                screenToOpen = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                showLocationSettingRequiredScreen();
                return;
        }

        // A request code that matches no case falls through with an empty title and message, and
        // the dialog is still shown.
        AlertDialog.Builder permissionAlertDialog =  new AlertDialog.Builder(new ContextThemeWrapper(activity, UIHelper.getAlertDialogStyle()));
        permissionAlertDialog.setTitle(title);
        permissionAlertDialog.setMessage(content);
        permissionAlertDialog.setPositiveButton(R.string.settings_capatalized, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                WLog.INSTANCE.info("User selected to go to the settings app for permission " + permission);
                activity.startActivity(screenToOpen);
            }
        });
        // A null listener makes Cancel simply close the dialog; it does not clear the static slot.
        permissionAlertDialog.setNegativeButton(com.intuit.payroll.R.string.cancel, null) ;
        // Showing is posted to the UI thread here, and showDialog posts again; that second post
        // runs immediately because it is already on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialogHelper.this.showDialog(permissionAlertDialog, activity, false);
            }
        });
    }

    /**
     * Opens the blocking location screen only for users allowed to enter time on mobile, and only
     * when that screen is not already showing.
     */
    public void showLocationSettingRequiredWhileOnClockScreen() {
        if (PermissionService.INSTANCE.hasMobileTimeEntryPermission() &&
                !LocationPermissionBlockingExperienceMissingRequiredFieldsFragment.isShowing()) {
            waitAndDisplayModal(LocationPermissionBlockingExperienceMissingRequiredFieldsFragment.class.getName());
        }
    }

    /**
     * Always opens the screen that asks the user to enable the required location setting, with no
     * duplicate check.
     */
    public void showLocationSettingRequiredScreen() {
        waitAndDisplayModal(EnableRequiredLocationFragment.class.getName());


    }

    /**
     * Starts the modal host activity with the given fragment class name. It runs on a background
     * thread so that it can wait for a current activity without blocking the UI.
     */
    private void waitAndDisplayModal(final String className) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                Activity currentActivity = BrivaDorMobile.getActivity();
                int activityTestCount = 0;
                // Polls up to 10 times with 20 ms sleeps, about 200 ms in total, for a current
                // activity; if none appears, nothing is opened.
                while (currentActivity == null && activityTestCount < 10) {
                    // An interrupted sleep is ignored and does not count as an attempt, so the
                    // loop simply tries again.
                    try {
                        Thread.sleep(20);
                        currentActivity = BrivaDorMobile.getActivity();
                        activityTestCount++;
                    } catch (InterruptedException e) {
                    }
                }

                if (currentActivity == null) {
                    return;
                }
                final Activity finalActivity = currentActivity;
                // Activities must be started from the UI thread, so the launch is posted to the
                // activity that was found.
                currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(finalActivity, TSMModalActivity.class);
                        intent.putExtra("fragmentClassnameKey", className);
                        finalActivity.startActivity(intent);
                    }
                });
            }
        });
    }

    /**
     * Returns the shared static dialog, which may be null or already closed.
     */
    public AlertDialog getAlertDialog() {
        return alertDialog;
    }

    /**
     * Writes the shared static slot, despite the instance-style assignment, so every helper
     * instance sees the new dialog.
     */
    public void setAlertDialog(AlertDialog alertDialog) {
        this.alertDialog = alertDialog;
    }
}
