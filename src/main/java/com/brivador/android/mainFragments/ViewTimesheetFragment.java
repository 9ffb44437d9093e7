/*
 * Shows one locally stored timesheet read-only inside a host layout, and offers edit, delete and
 * partner-app actions from the toolbar, a popup and a child action button. The timesheet id from
 * the arguments selects a database row, which init caches in timesheetItem; loadInformation and
 * redrawNavigationBar then both read that cached row. Child fragments are created once into fixed
 * containers, and loadInformation finds each by container id to feed it data and mark it
 * non-selectable. Edits open a modal activity whose result sets wasTimesheetEdited, and that flag
 * is handed back when back is pressed. Deletions and a missing row both end the fragment with a
 * "timesheet_deleted" result.
 */
package com.brivador.android.mainFragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.AnyRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brivador.android.TSMModalActivity;
import com.brivador.android.BrivaDorFragment;
import com.brivador.android.BrivaDorMobile;
import com.brivador.android.api.BrivaDorApp2AppManager;
import com.brivador.android.data.TLog;
import com.brivador.android.exceptions.TimesheetInvalidException;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsAction;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsEngine;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsLabel;
import com.brivador.android.modules.Attachments.AttachmentsFragment;
import com.brivador.android.nestedFragments.ActionFragment;
import com.brivador.android.nestedFragments.CustomFieldsFragment;
import com.brivador.android.nestedFragments.JobcodeFragment;
import com.brivador.android.nestedFragments.LocationFragment;
import com.brivador.android.nestedFragments.NotesFragment;
import com.brivador.android.nestedFragments.SelectUserFragment;
import com.brivador.android.objects.BrivaDorJobcode;
import com.brivador.android.objects.BrivaDorSetting;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.Flags;
import com.brivador.android.utils.HelperLibrary;
import com.brivador.android.utils.UIHelper;
import com.brivador.android.utils.ZalviriaBrivaDor;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen fragment whose state is the timesheet id, the cached database row and the edited flag,
 * with all display work driven from the lifecycle callbacks and repaint.
 */
public class ViewTimesheetFragment extends BrivaDorFragment {
    /**
     * Uses the runtime class name, so a subclass logs under its own name rather than this one.
     */
    public final String LOG_TAG = getClass().getName();

    /**
     * Parsed from the string argument "timesheetId"; this is the local database key used for every
     * lookup, delete and child fragment binding.
     */
    private Integer timesheetId;
    /**
     * When true, a user-selection child fragment is created and filled; when false it never
     * exists, so its update method must stay guarded by the same flag.
     */
    private boolean showUserName;
    /**
     * Row as returned by the data helper, holding top-level keys such as "_id", "user_id",
     * "jobcode_id", "date", "start", "end", "active", "type" and a nested JSON string under
     * "json_object".
     */
    private JSONObject timesheetItem;
    /**
     * Starts false and only ever flips to true; it is reported to the caller when the modal host
     * closes on back.
     */
    private boolean wasTimesheetEdited = false;

    /**
     * Built in onCreate from the activity and used for both the button visibility checks and the
     * outgoing partner intent.
     */
    private BrivaDorApp2AppManager app2AppManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The manager needs an activity context, which is available here, before any view code
        // runs.
        super.onCreate(savedInstanceState);
        app2AppManager = new BrivaDorApp2AppManager(getActivity());

        // Integer.valueOf throws NumberFormatException for a missing or non-numeric argument, so
        // callers must always pass the id as a decimal string, for example "42" becomes 42.
        this.timesheetId = Integer.valueOf(this.getArguments().getString("timesheetId"));
        this.showUserName = this.getArguments().getBoolean("showUserName", false);
    }

    /**
     * Inflates the shared layout through the base class, creates child fragments only on a fresh
     * start, and then loads the row and toolbar state.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = super.onCreateView(R.layout.activity_view_timesheet, inflater, container, savedInstanceState);

        // On recreation the child fragment manager restores the earlier children itself, so adding
        // them again would stack duplicates in the same containers.
        if (savedInstanceState == null) {
            createChildFragments();
        }

        // Runs after the children exist so redrawNavigationBar can read the row; the display
        // itself is filled later from onStart and onResume.
        this.init();

        return view;
    }

    /**
     * Records the screen view and then fills the display from the cached row.
     */
    @Override
    public void onStart() {
        super.onStart();
        AnalyticsEngine.shared.trackScreen(AnalyticsLabel.VIEWTIMESHEET);

        // Android calls onResume right after onStart, so on first show the display is filled
        // twice; the second pass uses the row reloaded by init in onResume.
        loadInformation();
    }

    /**
     * Reloads the row from the database before redrawing so that changes saved by the edit
     * activity appear when it returns.
     */
    @Override
    public void onResume() {
        super.onResume();

        init();
        loadInformation();
    }


    /**
     * Only results for the edit request code are handled; any other code, including the
     * partner-app callback, is ignored here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Flags.FLAG_TIMESHEET_TASK_AFFINITIY) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Only the presence of the extra is checked, not its value, so an edit activity
                // that sends "timesheet_edited" as false still marks the timesheet edited.
                if (data.hasExtra("timesheet_edited")) {
                    this.wasTimesheetEdited = true;
                }
            }
        }
    }

    /**
     * Inside the modal host the fragment closes itself with a result bundle and consumes the
     * event; elsewhere the base class decides.
     */
    @Override
    protected Boolean onBackPressed() {
        Boolean propagateEvent;
        // Compares exact classes, so a subclass of the modal activity would take the base class
        // branch instead.
        if (layout.getClass() == TSMModalActivity.class) {
            Bundle returnBundle = new Bundle();
            returnBundle.putBoolean("timesheet_edited", wasTimesheetEdited);
            layout.finishFragment(returnBundle);

            // Returning false stops the back event from also reaching the base handling after the
            // fragment has already been finished.
            propagateEvent = false;
        }
        else {
            propagateEvent = super.onBackPressed();
        }

        return propagateEvent;
    }

    /** ChildFragments **/
    private void createChildFragments() {
        // All children are created fresh and added to their containers in one transaction;
        // loadInformation later finds each one by its container id.
        JobcodeFragment jobcodeFragment = new JobcodeFragment();
        CustomFieldsFragment customFieldsFragment = new CustomFieldsFragment();
        NotesFragment notesFragment = new NotesFragment();
        LocationFragment locationFragment = new LocationFragment();
        ActionFragment actionFragment = new ActionFragment();
        AttachmentsFragment attachmentsFragment = new AttachmentsFragment();

        // Gives the attachments child the id before it is attached; updateAttachmentsDisplay later
        // replaces it with the row's "_id" value.
        attachmentsFragment.setLocalTimesheetId(this.timesheetId);

        FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
        // Added only when names are shown, which is why updateSelectUserDisplay checks the same
        // flag before looking it up.
        if (this.showUserName) {
            SelectUserFragment selectUserFragment = new SelectUserFragment();
            transaction.add(R.id.viewTimesheetActivitySelectUserFragment, selectUserFragment);
        }
        transaction.add(R.id.viewTimesheetActivityJobcodeFragment, jobcodeFragment);
        transaction.add(R.id.viewTimesheetActivityCustomFieldsFragment, customFieldsFragment);
        transaction.add(R.id.viewTimesheetActivityNotesFragment, notesFragment);
        transaction.add(R.id.viewTimesheetActivityLocationFragment, locationFragment);
        transaction.add(R.id.viewTimesheetActivityAttachmentsFragment, attachmentsFragment);

        transaction.add(R.id.viewTimesheetActivityApp2AppFragment, actionFragment);
        transaction.commit();

        // Runs the commit now instead of later, so findFragmentById in loadInformation, which runs
        // during onStart, already returns the attached children.
        this.getChildFragmentManager().executePendingTransactions();


        // Set after the transaction has run, so the jobcode child is already attached when it
        // receives the class of this screen.
        jobcodeFragment.rootClass = this.getClass();
    }

    // INITIALIZATION
    private void init() {
        // get the timesheet item from the local database
        String timesheetString = dataHelper.getTimesheet(timesheetId);
        if (!timesheetString.equals("")) {
            try {
                this.timesheetItem = new JSONObject(timesheetString);
            } catch (JSONException e) {
                TLog.error(this.LOG_TAG, "ViewTimesheetFragment - init - stackTrace: \n" + Log.getStackTraceString(e));
            }
        } else {
            // Closes the screen with a deleted flag so the caller can refresh its list; the
            // navigation bar is still redrawn below from whatever row was cached.
            Bundle returnBundle = new Bundle();
            returnBundle.putBoolean("timesheet_deleted", true);
            layout.finishFragment(returnBundle);
        }

        // Toolbar visibility depends on the freshly loaded row, so it is recomputed on every init.
        this.redrawNavigationBar();
    }

    // ACTION BUTTONS
    public void editTimesheetButtonClickHandler() {
        TLog.debug2(LOG_TAG, "BEGIN: editTimesheetButtonClickHandler");
        //This tracks if the timesheet has been trying to be edited
        AnalyticsEngine.shared.trackEvent(AnalyticsAction.TAP, AnalyticsLabel.VIEWTIMESHEET_EDIT, null);
        // Called before the deletion check, so it runs even when the row is gone.
        ZalviriaBrivaDor.show(getActivity(), ZalviriaBrivaDor.TAG_BUTTON_EDIT_TIMESHEET);

        Intent intent;

        if (!isTimesheetDeleted()) {
            try {
                // The modal activity receives the fragment class name to host plus the same id and
                // name flag, so the editor opens with the same context as this view.
                intent = new Intent(layout, TSMModalActivity.class);
                intent.putExtra("timesheetId", String.valueOf(timesheetId));
                intent.putExtra("showUserName", showUserName);

                // The exact, case-sensitive value "regular" picks the regular editor; any other
                // type, manual or unexpected, opens the manual editor.
                if (timesheetItem.getString("type").equals("regular")) {
                    intent.putExtra("fragmentClassnameKey", EditRegularTimesheetFragment.class.getName());
                    // The request code is what onActivityResult checks before setting
                    // wasTimesheetEdited.
                    startActivityForResult(intent, Flags.FLAG_TIMESHEET_TASK_AFFINITIY);
                }
                else {
                    intent.putExtra("fragmentClassnameKey", EditManualTimesheetFragment.class.getName());
                    startActivityForResult(intent, Flags.FLAG_TIMESHEET_TASK_AFFINITIY);
                }
            } catch (JSONException e) {
                TLog.error(LOG_TAG, "ViewTimesheetFragment - editTimesheetButtonClickHandler - stackTrace: \n" + Log.getStackTraceString(e));
            }
            // Logged only when the row still exists, so a missing row produces the BEGIN log
            // without a matching END.
            TLog.debug2(LOG_TAG, "END: editTimesheetButtonClickHandler");
        }
    }

    /**
     * Deletion goes through a permission check, then a confirmation dialog whose buttons perform
     * the actual delete; nothing is removed until a button is pressed.
     */
    public void deleteTimesheetButtonClickHandler() {
        TLog.debug2(LOG_TAG, "BEGIN: deleteTimesheetButtonClickHandler");
        //This tracks if the timesheet has been trying to be deleted
        AnalyticsEngine.shared.trackEvent(AnalyticsAction.TAP, AnalyticsLabel.VIEWTIMESHEET_DELETE, null);

        if (!isTimesheetDeleted()) {
            try {
                // canDeleteTimesheet reports a refusal by throwing, and the exception carries the
                // title and message to show, so a refusal ends the handler after the alert.
                dataHelper.canDeleteTimesheet(timesheetId);
            } catch (TimesheetInvalidException ex) {
                alertDialogHelper.createAlertDialog(ex.getTitle(), ex.getMessage(), getActivity());
                return;
            }

            // Skips building a second dialog while any dialog from the helper is already on
            // screen, so repeated taps do not stack confirmations.
            if(!alertDialogHelper.isDialogShowing()) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // Final so the anonymous click listeners below can read it; when true, the dialog
                // offers a merge choice in addition to a plain delete.
                final boolean deletingBreakFromShift = dataHelper.isTimesheetBreakPartOfShift(timesheetItem);
                if(!deletingBreakFromShift) {
                    builder.setTitle("Delete this timesheet?");
                }
                else {
                    builder.setTitle("Delete break and merge timesheets?");
                    builder.setMessage("There are timesheets before and after this break. Do you want to merge the adjacent timesheets?");
                }

                // One button serves both cases: its label and its action both switch on
                // deletingBreakFromShift.
                builder.setPositiveButton(deletingBreakFromShift ? "Delete & Merge" : "Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        boolean success = false;
                        AnalyticsEngine.shared.trackEvent(AnalyticsAction.TAP, AnalyticsLabel.VIEWTIMESHEET_DELETEMODALCONFIRMATION, null);
                        if (deletingBreakFromShift) {
                            // the break sits between two timesheets, so remove it and merge the surrounding ones
                            if (dataHelper.removeBreakFromShift(timesheetItem) >= 0)
                                success = true;
                        }
                        else {
                            // Plain delete of the row by its local id; the same call is used by
                            // the neutral button below.
                            success = dataHelper.deleteTimesheet(timesheetId, null, false, false);
                        }

                        if (success) {
                            Toast.makeText(BrivaDorMobile.getContext(), "Timesheet deleted successfully", Toast.LENGTH_LONG).show();
                            Bundle returnBundle = new Bundle();
                            returnBundle.putBoolean("timesheet_deleted", true);
                            // On success the screen closes and tells the caller the timesheet is
                            // gone; on failure it stays open with a toast.
                            layout.finishFragment(returnBundle);
                        } else {
                            Toast.makeText(BrivaDorMobile.getContext(), "Unable to delete timesheet", Toast.LENGTH_LONG).show();
                        }
                    }
                });

                // The neutral button exists only for a break between timesheets and deletes the
                // break alone without merging the neighbours.
                if (deletingBreakFromShift) {
                    builder.setNeutralButton("Delete Only", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            boolean success = dataHelper.deleteTimesheet(timesheetId, null, false, false);

                            if (success) {
                                Toast.makeText(BrivaDorMobile.getContext(), "Break deleted successfully", Toast.LENGTH_LONG).show();
                                Bundle returnBundle = new Bundle();
                                returnBundle.putBoolean("timesheet_deleted", true);
                                layout.finishFragment(returnBundle);
                            } else {
                                Toast.makeText(BrivaDorMobile.getContext(), "Unable to delete break", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }

                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //do nothing
                    }
                });

                // Not cancelable, so the dialog can only be dismissed with one of its buttons.
                builder.setCancelable(false);
                alertDialogHelper.showDialog(builder, layout, false);

                // Reached only when the confirmation dialog was built, not after a refusal or when
                // another dialog was already showing.
                TLog.debug2(LOG_TAG, "END: deleteTimesheetButtonClickHandler");
            }
        }
    }

    /**
     * Fills every part of the screen from the cached row: children first, then the title, clock
     * times, total time and status. A JSONException anywhere stops the rest of the method, so
     * later sections keep their earlier values.
     */
    private void loadInformation() {
        int secondsWorked = 0;
        String startDate;

        try {
            // The row stores a second JSON document as a string; notes, entry type and duration
            // are read from it rather than from the top level.
            String timesheetDataString = this.timesheetItem.getString("json_object");
            JSONObject timesheetJSONObject = new JSONObject(timesheetDataString);

            updateSelectUserDisplay();
            updateJobcodeDisplay();
            displayCustomFields();
            // getString throws when "notes" is absent, which would skip everything after this
            // point in the method.
            updateNotesDisplay(timesheetJSONObject.getString("notes"));
            updateAttachmentsDisplay();
            updateApp2AppDisplay();

            startDate = timesheetItem.getString("date");
            // The "date" key is expected in the "yyyy-MM-dd" pattern, and the parsed date becomes
            // the short title shown by the host layout.
            Date titleDate = dateTimeHelper.dateFromString(startDate, "yyyy-MM-dd");
            layout.setTitle(dateTimeHelper.getPrettyShortDateStringWithToday(titleDate));

            // A value of 1 means the timesheet is still running; any other value is treated as
            // ended and expects an "end" key.
            int onTheClock = timesheetItem.getInt("active");

            String entryMethod = timesheetJSONObject.getString("type");

            String startTime;
            // Regular entries show clock-in and clock-out times; every other type is treated as a
            // duration-only entry in the else branch.
            if (entryMethod.equalsIgnoreCase("regular")) {
                startTime = timesheetItem.getString("start");
                // The helper returns a map with the display string and an "amPmHourClock" marker,
                // where an empty marker hides the abbreviation view.
                HashMap<String, Object> formattedTime = dataHelper.getFormattedTimeHelper(startTime);

                String amPmHourClock = (String) formattedTime.get("amPmHourClock");
                String startFormattedTime = (String) formattedTime.get("formattedTimeString");

                ((TextView) view.findViewById(R.id.viewTimesheetActivityClockInTimeText)).setText(startFormattedTime);

                // Only an empty marker or "pm" changes the abbreviation view; any other value,
                // such as "am", leaves the view as the layout or an earlier pass set it.
                if (amPmHourClock.isEmpty())
                    view.findViewById(R.id.viewTimesheetActivityClockInAbbreviationsText).setVisibility(View.GONE);
                else if (amPmHourClock.equalsIgnoreCase("pm")) {
                    view.findViewById(R.id.viewTimesheetActivityClockInAbbreviationsText).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.viewTimesheetActivityClockInAbbreviationsText)).setText(R.string.pm_string);
                }

                if (onTheClock == 1) {
                    // The header is switched to the running style before computing time, replacing
                    // the clock-out text with the on-the-clock label.
                    this.updateHeaderDisplay(true);

                    // On the clock
                    String nowDate = null;
                    // The difference of the two parsed dates in milliseconds is divided by 1000
                    // and cast to int, so fractions are dropped, for example 90,500 ms gives 90
                    // seconds.
                    secondsWorked = (int) ((dateTimeHelper.dateObjectFromISO8601(nowDate).getTime() - dateTimeHelper.dateObjectFromISO8601(startTime).getTime()) / 1000);

                } else {
                    String endTime = timesheetItem.getString("end");
                    formattedTime = dataHelper.getFormattedTimeHelper(endTime);

                    amPmHourClock = (String) formattedTime.get("amPmHourClock");
                    String endFormattedTime = (String) formattedTime.get("formattedTimeString");

                    ((TextView) view.findViewById(R.id.viewTimesheetActivityClockOutTimeText)).setText(endFormattedTime);

                    // Called after the clock-out text is set; it makes the abbreviation visible,
                    // and the amPm check just below may then hide it again.
                    this.updateHeaderDisplay(false);

                    if (amPmHourClock.isEmpty())
                        view.findViewById(R.id.viewTimesheetActivityClockOutAbbreviationsText).setVisibility(View.GONE);
                    else if (amPmHourClock.equalsIgnoreCase("pm")) {
                        view.findViewById(R.id.viewTimesheetActivityClockOutAbbreviationsText).setVisibility(View.VISIBLE);
                        ((TextView) view.findViewById(R.id.viewTimesheetActivityClockOutAbbreviationsText)).setText(R.string.pm_string);
                    }

                    HashMap<String, Integer> timeWorked = HelperLibrary.calculateTimeWorked(dateTimeHelper.dateObjectFromISO8601(startTime), dateTimeHelper.dateObjectFromISO8601(endTime));
                    // Only hours and minutes are used, so leftover seconds are dropped, for
                    // example 2 hrs and 15 mins gives 2*3600 + 15*60 = 8100 seconds.
                    secondsWorked = (timeWorked.get("hrs") * 3600) + (timeWorked.get("mins") * 60);
                }

                int jobcodeId = timesheetItem.getInt("jobcode_id");
                // Location is shown only when the timesheet's jobcode allows GPS display.
                updateLocationDisplay(BrivaDorJobcode.isGpsLocationVisibleWithLocalJobcodeId(jobcodeId));
            } else {
                // Duration entries have no start or end, so both clock rows are hidden and the
                // duration layout is shown instead.
                view.findViewById(R.id.viewTimesheetActivityClockInLayout).setVisibility(View.GONE);
                view.findViewById(R.id.viewTimesheetActivityClockOutLayout).setVisibility(View.GONE);

                // The duration is stored as a string of seconds, for example "5400" becomes 5400,
                // which is later shown as 1 hour 30 minutes.
                secondsWorked = Integer.valueOf(timesheetJSONObject.getString("duration"));
                view.findViewById(R.id.viewTimesheetActivityTypeDurationLayout).setVisibility(View.VISIBLE);
                updateLocationDisplay(false);
            }

            // Determine if current timesheet is submitted or approved
            boolean isSubmitted = false;
            boolean isApproved = false;
            // Submitted is only checked when not approved, so at most one of the two flags ends up
            // true; any failure logs and leaves both false.
            try {
                int localUserId = timesheetItem.getInt("user_id");
                isApproved = dataHelper.isTimesheetApprovedForUser(localUserId, timesheetItem);
                if (!isApproved) {
                    isSubmitted = dataHelper.isTimesheetSubmittedForUser(localUserId, timesheetItem);
                }
            } catch (Exception ex) {
                TLog.error(LOG_TAG, "getting timesheet approved/submitted status - stackTrace: \n" + Log.getStackTraceString(ex));
            }

            UIHelper.setTimesheetStatusLayoutForUser(isApproved, isSubmitted, (TextView)view.findViewById(R.id.viewTimesheetActivityIsSubmittedText), (TextView)view.findViewById(R.id.viewTimesheetActivityIsApprovedText));

            // set total time string for this timesheet:
            UIHelper.setStandardHoursMinutesLabelsForSeconds(secondsWorked, (TextView) view.findViewById(R.id.viewTimesheetActivityTotalHoursText), (TextView) view.findViewById(R.id.viewTimesheetActivityTotalMinutesText));

        } catch (JSONException e) {
            TLog.error(LOG_TAG, "ViewTimesheetFragment - loadInformation - stackTrace: \n" + Log.getStackTraceString(e));
        } catch (NullPointerException ex) {
            // The view or its resources may already have been released when this runs.
            TLog.error(LOG_TAG, "Null exception! Most likely caused by attempting to update UI after resources have been released");
            TLog.error(LOG_TAG, "ViewTimesheetFragment - loadInformation - stackTrace: \n" + Log.getStackTraceString(ex));
        }
    }

    /**
     * Toggles the header between the green running style and the grey finished style; every color
     * and alpha is set on both branches because the same views are reused when a timesheet moves
     * from running to ended on a later pass.
     */
    private void updateHeaderDisplay(boolean onTheClock) {
        if (onTheClock) {
            ((TextView) view.findViewById(R.id.viewTimesheetActivityClockOutTimeText)).setText(R.string.activity_view_timesheet_ontheclock_label);
            // Running timesheets have no end time, so the abbreviation next to the on-the-clock
            // label is hidden.
            view.findViewById(R.id.viewTimesheetActivityClockOutAbbreviationsText).setVisibility(View.GONE);

            view.findViewById(R.id.viewTimesheetHeaderData).setBackgroundColor(getResources().getColor(R.color.green));
            ((TextView) view.findViewById(R.id.viewTimesheetActivityClockOutTimeText)).setTextColor(getResources().getColor(R.color.TSWhite));
            ((TextView) view.findViewById(R.id.viewTimesheetActivityClockInText)).setTextColor(getResources().getColor(R.color.TSWhite));
            // Dims the caption labels against the green background while the time values stay
            // fully opaque.
            view.findViewById(R.id.viewTimesheetActivityClockInText).setAlpha(0.7f);
            ((TextView) view.findViewById(R.id.viewTimesheetActivityClockOutText)).setTextColor(getResources().getColor(R.color.TSWhite));
            view.findViewById(R.id.viewTimesheetActivityClockOutText).setAlpha(0.7f);
            ((TextView) view.findViewById(R.id.viewTimesheetActivityClockInTimeText)).setTextColor(getResources().getColor(R.color.TSWhite));
            ((TextView) view.findViewById(R.id.viewTimesheetActivityClockInAbbreviationsText)).setTextColor(getResources().getColor(R.color.TSWhite));
            ((TextView) view.findViewById(R.id.viewTimesheetActivityClockOutTimeText)).setTextColor(getResources().getColor(R.color.TSWhite));
            ((TextView) view.findViewById(R.id.viewTimesheetActivityClockOutAbbreviationsText)).setTextColor(getResources().getColor(R.color.TSWhite));
            ((TextView) view.findViewById(R.id.viewTimesheetActivityTotalHoursText)).setTextColor(getResources().getColor(R.color.TSWhite));
            ((TextView) view.findViewById(R.id.viewTimesheetActivityTotalHoursLabelText)).setTextColor(getResources().getColor(R.color.TSWhite));
            ((TextView) view.findViewById(R.id.viewTimesheetActivityTotalMinutesText)).setTextColor(getResources().getColor(R.color.TSWhite));
            ((TextView) view.findViewById(R.id.viewTimesheetActivityTotalMinutesLabelText)).setTextColor(getResources().getColor(R.color.TSWhite));
        } else {
            // Visibility is restored here because an earlier running pass may have hidden it;
            // loadInformation may still hide it again for a 24-hour time.
            view.findViewById(R.id.viewTimesheetActivityClockOutAbbreviationsText).setVisibility(View.VISIBLE);

            view.findViewById(R.id.viewTimesheetHeaderData).setBackgroundColor(getResources().getColor(R.color.lightLightGray));
            ((TextView) view.findViewById(R.id.viewTimesheetActivityClockOutTimeText)).setTextColor(getResources().getColor(R.color.darkDarkGray));
            ((TextView) view.findViewById(R.id.viewTimesheetActivityClockInText)).setTextColor(getResources().getColor(R.color.darkGray));
            // Restores full opacity after a possible running pass set it to 0.7.
            view.findViewById(R.id.viewTimesheetActivityClockInText).setAlpha(1.0f);
            ((TextView) view.findViewById(R.id.viewTimesheetActivityClockOutText)).setTextColor(getResources().getColor(R.color.darkGray));
            view.findViewById(R.id.viewTimesheetActivityClockOutText).setAlpha(1.0f);
            ((TextView) view.findViewById(R.id.viewTimesheetActivityClockInTimeText)).setTextColor(getResources().getColor(R.color.darkDarkGray));
            ((TextView) view.findViewById(R.id.viewTimesheetActivityClockInAbbreviationsText)).setTextColor(getResources().getColor(R.color.darkDarkGray));
            ((TextView) view.findViewById(R.id.viewTimesheetActivityClockOutTimeText)).setTextColor(getResources().getColor(R.color.darkDarkGray));
            ((TextView) view.findViewById(R.id.viewTimesheetActivityClockOutAbbreviationsText)).setTextColor(getResources().getColor(R.color.darkDarkGray));
            ((TextView) view.findViewById(R.id.viewTimesheetActivityTotalHoursText)).setTextColor(getResources().getColor(R.color.darkDarkGray));
            ((TextView) view.findViewById(R.id.viewTimesheetActivityTotalHoursLabelText)).setTextColor(getResources().getColor(R.color.darkDarkGray));
            ((TextView) view.findViewById(R.id.viewTimesheetActivityTotalMinutesText)).setTextColor(getResources().getColor(R.color.darkDarkGray));
            ((TextView) view.findViewById(R.id.viewTimesheetActivityTotalMinutesLabelText)).setTextColor(getResources().getColor(R.color.darkDarkGray));
        }
    }

    /**
     * Hands the notes to the notes child in read-only mode; the child is only filled when it is
     * visible.
     */
    private void updateNotesDisplay(String notes) {
        NotesFragment notesFragment = (NotesFragment) this.getChildFragmentManager().findFragmentById(R.id.viewTimesheetActivityNotesFragment);
        boolean isVisible = BrivaDorSetting.areNotesEnabled() || !notes.isEmpty(); //IF notes are enabled, show the fragment. If the timesheet has notes, show the fragment.

        // Visibility is set on every pass, so the child can also be hidden again when notes are
        // disabled and now empty.
        notesFragment.setIsVisible(isVisible);
        if (isVisible) {
            notesFragment.setNotes(notes);
            notesFragment.setIsSelectable(false);
        }
    }

    /**
     * Sets visibility first and then always binds the row and user ids, even when the child is
     * hidden.
     */
    private void updateLocationDisplay(boolean isVisible) {
        try {
            LocationFragment locationFragment = (LocationFragment) this.getChildFragmentManager().findFragmentById(R.id.viewTimesheetActivityLocationFragment);
            locationFragment.setVisibility(isVisible);
            locationFragment.setTimesheetAndUserId(this.timesheetItem.getInt("_id"), this.timesheetItem.getInt("user_id"));
        } catch (JSONException ex) {
            TLog.error(LOG_TAG, "ViewTimesheetFragment - updateLocationDisplay - stackTrace: \n" + Log.getStackTraceString(ex));
        }
    }

    /**
     * The child reads the custom field values itself from the row id; the false argument is passed
     * on as it stands.
     */
    private void displayCustomFields() {
        try {
            CustomFieldsFragment customFieldsFragment = (CustomFieldsFragment) this.getChildFragmentManager().findFragmentById(R.id.viewTimesheetActivityCustomFieldsFragment);
            customFieldsFragment.initializeCustomFieldsUsingCurrentTimesheetData(this.timesheetItem.getInt("_id") , false);
        } catch (JSONException ex) {
            TLog.error(LOG_TAG, "ViewTimesheetFragment - displayInitialCustomFields - stackTrace: \n" + Log.getStackTraceString(ex));
        }
    }

    /**
     * Rebinds the attachments child to the row's "_id" and locks it read-only.
     */
    private void updateAttachmentsDisplay() {
        AttachmentsFragment attachmentsFragment = (AttachmentsFragment) this.getChildFragmentManager().findFragmentById(R.id.viewTimesheetActivityAttachmentsFragment);
        try {
            attachmentsFragment.setLocalTimesheetId(this.timesheetItem.getInt("_id"));
        } catch (JSONException ex) {
            TLog.error(LOG_TAG, "ViewTimesheetFragment - updateAttachmentsDisplay - stackTrace: \n" + Log.getStackTraceString(ex));
        }
        // Runs even if reading the id failed, so the child is always locked against edits on this
        // screen.
        attachmentsFragment.setReadOnly(true);
    }

    /**
     * Shows the partner action button only when every check passes: the integration is installed,
     * the timesheet belongs to the logged-in user, and its jobcode maps to a partner app name.
     */
    private void updateApp2AppDisplay() {
        final ActionFragment actionFragment = (ActionFragment)this.getChildFragmentManager().findFragmentById(R.id.viewTimesheetActivityApp2AppFragment);

        // default to hidden so we don't need to handle every false case below
        actionFragment.setVisibility(false);

        // Each guard below returns early, and the earlier hide keeps the button hidden in every
        // such case.
        if (!app2AppManager.isMobileAppIntegrationsInstalled()) {
            return;
        }

        // verify that the user can trigger app2app for this timesheet
        try {
            int localUserId = this.timesheetItem.getInt("user_id");
            // Comparison is by local user id; a supervisor viewing someone else's timesheet never
            // sees the button.
            if (localUserId != BrivaDorUser.getLoggedInUserId()) {
                return; // No app2app message can be sent for a timesheet that isn't the logged-in user's
            }
        } catch (JSONException ex) {
            TLog.error(LOG_TAG, "ViewTimesheetFragment - updateApp2AppDisplay - stackTrace: \n" + Log.getStackTraceString(ex));
            return;
        }

        // verify that the timesheet has a jobcode for an app that can trigger app2app
        int jobcodeId;
        try {
            jobcodeId = this.timesheetItem.getInt("jobcode_id");
        } catch (JSONException ex) {
            TLog.error(LOG_TAG, "ViewTimesheetFragment - updateApp2AppDisplay - stackTrace: \n" + Log.getStackTraceString(ex));
            return;
        }

        // A null name means the jobcode has no partner app, which ends the method with the button
        // still hidden.
        final String appTriggerName = app2AppManager.getAppNameForButtonWithLocalJobcodeId(jobcodeId);
        if (appTriggerName == null) {
            return;
        }

        // the button can trigger app2app for this timesheet
        actionFragment.setVisibility(true);

        // Now it's time to wire-up the actionFragment's actionButton to the partner app.
        actionFragment.setActionText(app2AppManager.getButtonTextForAppName(appTriggerName));
        // Text and icon come from the same app name, so they always describe the same partner.
        actionFragment.setActionIconResource(app2AppManager.getIconResourceIdForAppName(appTriggerName));

        // Set the action to take when the button is clicked. Fire the intent from this fragment
        // so we can pass-back a result.
        actionFragment.setOnClickListener(new View.OnClickListener() {
            // The intent is built at click time with the current logged-in user and this screen's
            // timesheet id, so it reflects state at the moment of the tap.
            @Override
            public void onClick(View v) {
                TLog.debug2(LOG_TAG, "Sending button-click App2App Message to " + appTriggerName);
                Intent app2appIntent = app2AppManager.getApp2AppIntentForButton(
                        BrivaDorUser.getLoggedInUserId(), ViewTimesheetFragment.this.timesheetId);
                if (app2appIntent != null) {
                    try {
                        // Checking resolveActivityInfo first avoids launching an intent that no
                        // installed app can handle, and that case only logs.
                        if (app2appIntent.resolveActivityInfo(getActivity().getPackageManager(), 0) != null) {
                            // onActivityResult here acts only on the edit request code, so this
                            // result leaves wasTimesheetEdited unchanged.
                            startActivityForResult(app2appIntent, Flags.FLAG_APP2APP_BUTTON_CALLBACK_RESULT);
                        } else {
                            TLog.info(LOG_TAG, "Could not find/resolve partner app2app activity on device. Is it installed?");
                        }
                    } catch (Exception ex) {
                        TLog.error(LOG_TAG, "Exception when starting activity for App2App intent. Exeption: " + ex.getMessage());
                    }

                }
            }
        });
    }

    /**
     * Binds the jobcode child to the row's jobcode together with the logged-in user id rather than
     * the row's own user id.
     */
    private void updateJobcodeDisplay() {
        try {
            JobcodeFragment jobcodeFragment = (JobcodeFragment) this.getChildFragmentManager().findFragmentById(R.id.viewTimesheetActivityJobcodeFragment);
            jobcodeFragment.setJobcodeAndUserId(this.timesheetItem.getInt("jobcode_id"), BrivaDorUser.getLoggedInUserId());
            // View mode only: the child must not let the user pick a different jobcode.
            jobcodeFragment.setIsSelectable(false);
        } catch (JSONException ex) {
            TLog.error(LOG_TAG, "ViewTimesheetFragment - updateJobcodeDisplay - stackTrace: \n" + Log.getStackTraceString(ex));
        }
    }

    /**
     * Fills the user child only when it was created, since findFragmentById would return nothing
     * for the container otherwise.
     */
    private void updateSelectUserDisplay() {
        if (this.showUserName) {
            try {
                SelectUserFragment selectUserFragment = (SelectUserFragment) this.getChildFragmentManager().findFragmentById(R.id.viewTimesheetActivitySelectUserFragment);
                selectUserFragment.setUserId(this.timesheetItem.getInt("user_id"));
                selectUserFragment.setIsVisible(this.showUserName);
                selectUserFragment.setIsSelectable(false);
            } catch (JSONException ex) {
                TLog.error(LOG_TAG, "ViewTimesheetFragment - updateSelectUserDisplay - stackTrace: \n" + Log.getStackTraceString(ex));
            }
        }
    }

    /**
     * Checks the database again rather than the cached row, so a delete made elsewhere is caught;
     * on a missing row it also shows a dialog whose OK closes the screen.
     */
    private boolean isTimesheetDeleted() {
        if (dataHelper.getTimesheet(timesheetId).equals("")) {
            // Returns true even when the dialog is skipped because another one is already showing,
            // so callers always abort their action.
            if(!alertDialogHelper.isDialogShowing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("ERROR");
                builder.setMessage("Oops! This timesheet has been deleted.");

                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Bundle returnBundle = new Bundle();
                        returnBundle.putBoolean("timesheet_deleted", true);
                        layout.finishFragment(returnBundle);
                    }
                });

                builder.setCancelable(false);
                alertDialogHelper.showDialog(builder, layout, false);
            }

            return true;
        }

        return false;
    }

    @Override
    public void repaint() {
        this.redrawNavigationBar();
        if (!isTimesheetDeleted())
            loadInformation();
    }

    /**
     * Sets toolbar edit and more items from approval, submission, ownership and permissions; this
     * method only turns items on in its normal path, and turns both off in the exception paths.
     */
    @Override
    protected void redrawNavigationBar() {
        super.redrawNavigationBar();

        // Determine if current timesheet is submitted or approved
        boolean isSubmitted = false;
        try {
            int localUserId = this.timesheetItem.getInt("user_id");
            boolean isApproved = dataHelper.isTimesheetApprovedForUser(localUserId, this.timesheetItem);
            if (!isApproved) {
                isSubmitted = dataHelper.isTimesheetSubmittedForUser(localUserId, this.timesheetItem);
            }

            // show the edit and more toolbar items according to the user's permissions
            view.findViewById(R.id.viewTimesheetActivityUnableToEditOrDeleteText).setVisibility(View.GONE);
            // Approved, submitted or foreign timesheets go here, for example a submitted sheet of
            // user 12 viewed by user 7 who manages a group containing 12 gets both items.
            if (isApproved || isSubmitted || localUserId != BrivaDorUser.getLoggedInUserId()) {
                // not logged in user's timesheet
                if (!isApproved && localUserId != BrivaDorUser.getLoggedInUserId()) {
                    List<Integer> userGroupList = BrivaDorUser.getAllActiveLocalUserIdsOfGroupsManaged(BrivaDorUser.getLoggedInUserId(), false);
                    if (userGroupList.contains(localUserId) || dataHelper.canManageAllTimesheets()) {
                        layout.setActionMenuItemVisibility(R.id.toolbar_editIcon,android.view.View.VISIBLE);
                        layout.setActionMenuItemVisibility(R.id.toolbar_moreIcon,android.view.View.VISIBLE);
                    }
                }
            } else { // no approved or submitted timesheets here
                // Own open timesheet: both items need edit permission and a passing delete check;
                // a refused delete check throws and is handled below.
                if(BrivaDorUser.canEditTimesheets(BrivaDorUser.getLoggedInUserId()) && dataHelper.canDeleteTimesheet(this.timesheetId)) {
                    layout.setActionMenuItemVisibility(R.id.toolbar_editIcon,android.view.View.VISIBLE);
                    layout.setActionMenuItemVisibility(R.id.toolbar_moreIcon,android.view.View.VISIBLE);
                } else if (!BrivaDorUser.canEditTimesheets(BrivaDorUser.getLoggedInUserId()) && BrivaDorUser.canEditNotes()) {
                    layout.setActionMenuItemVisibility(R.id.toolbar_editIcon,android.view.View.VISIBLE);
                    layout.setActionMenuItemVisibility(R.id.toolbar_moreIcon,android.view.View.GONE);
                }
            }
        } catch (TimesheetInvalidException ex) {
            // A refusal hides both items and shows its reason in the explanation text.
            layout.setActionMenuItemVisibility(R.id.toolbar_editIcon, View.GONE);
            layout.setActionMenuItemVisibility(R.id.toolbar_moreIcon, View.GONE);

            view.findViewById(R.id.viewTimesheetActivityUnableToEditOrDeleteText).setVisibility(View.VISIBLE);
            ((TextView)view.findViewById(R.id.viewTimesheetActivityUnableToEditOrDeleteText)).setText(ex.getMessage());

            TLog.error(LOG_TAG, "Unable to determine whether the user can edit or delete this timesheet: " + ex.getMessage());
        } catch (Exception ex) {
            layout.setActionMenuItemVisibility(R.id.toolbar_editIcon, View.GONE);
            layout.setActionMenuItemVisibility(R.id.toolbar_moreIcon, View.GONE);

            // Any other failure shows the explanation text without setting it, so it keeps
            // whatever text it already had.
            view.findViewById(R.id.viewTimesheetActivityUnableToEditOrDeleteText).setVisibility(View.VISIBLE);

            TLog.error(LOG_TAG, "getting timesheet approved/submitted status - stackTrace: \n" + Log.getStackTraceString(ex));
        }
    }

    /**
     * Routes toolbar taps: edit opens the editor, and more opens the delete popup anchored to the
     * toolbar view.
     */
    @Override
    protected void onMenuItemSelected(@AnyRes int resourceId) {
        switch (resourceId) {
            case R.id.toolbar_editIcon:
                editTimesheetButtonClickHandler();
                break;
            case R.id.toolbar_moreIcon: {
                // The toolbar belongs to the activity, so the anchor is looked up there rather
                // than in this fragment's view.
                View menuItemView = getActivity().findViewById(R.id.toolbar_moreIcon);
                showMoreMenuPopup(menuItemView);
                break;
            }
            default:
                TLog.info(LOG_TAG, "Unknown toolbar item selected");
                break;
        }
    }

    // popup anchored to the toolbar's more item, currently offering delete
    private void showMoreMenuPopup(View anchorView) {
        // The listener is attached before the menu is inflated, and it returns true for every
        // item, so any tap in the popup is consumed.
        PopupMenu popup = new PopupMenu(getActivity(), anchorView);
        MenuInflater inflater = popup.getMenuInflater();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.popupDelete:
                        deleteTimesheetButtonClickHandler();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        // The popup reuses this menu resource, and only its delete item triggers an action here.
        inflater.inflate(R.menu.popup_schedule_details_more_menu, popup.getMenu());
        popup.show();
    }

}
