/*
 * Shows one scheduled shift for viewing, adding or editing. It hosts a child
 * ScheduleEventDetailsFragment that holds the form and the event data. The arguments pick the
 * mode: a local id of 0 forces editing of a new shift, and otherwise the flags choose between
 * read-only details and editing. Each repaint starts a short background delay task, and only one
 * runs at a time; when it finishes it pushes the id and the editing flag into the child and
 * rebuilds the bottom buttons. Saves and deletes go through ScheduleService callbacks that close
 * the screen on success, while clock-in builds a timesheet from the event and waits for a location
 * check before clocking in.
 */
package com.brivador.android.rtb.modules.schedule;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.intuit.workforcecommons.logging.WLog;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.modules.navigation.TSMModalActivity;
import com.brivador.android.modules.navigation.BrivaDorActivity;
import com.brivador.android.modules.navigation.BrivaDorFragment;
import com.brivador.android.modules.navigation.TabOrdering.TabConfiguration;
import com.brivador.android.modules.network.ApiServiceResult;
import com.brivador.android.modules.network.BrivaDorAsyncTask;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel;
import com.brivador.android.rtb.modules.jobcode.JobcodeService;
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode;
import com.brivador.android.rtb.modules.location.LocationHelper;
import com.brivador.android.rtb.modules.location.LocationService;
import com.brivador.android.rtb.modules.location.LocationSettingService;
import com.brivador.android.rtb.modules.location.BrivaDorLocation;
import com.brivador.android.rtb.modules.location.BrivaDorLocationException;
import com.brivador.android.rtb.modules.notification.NotificationHelper;
import com.brivador.android.rtb.modules.notification.BrivaDorNotification;
import com.brivador.android.rtb.modules.settings.PreferenceService;
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet;
import com.brivador.android.rtb.modules.timesheet.TimesheetInvalidException;
import com.brivador.android.rtb.modules.users.UserService;
import com.brivador.android.rtb.modules.workflow.ScreenTrackingName;
import com.brivador.android.utils.Flags;
import com.brivador.android.utils.helpers.AlertDialogHelperKotlin;
import com.brivador.android.utils.helpers.UIHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleEventDetailsMainFragment extends BrivaDorFragment {

    /**
     * Local id of the shown event. 0 means a new shift is being added, which onCreate turns into
     * editing mode. It is replaced by the saved id when the child reports one through
     * onFragmentResult.
     */
    private int scheduleEventLocalId;
    /**
     * True shows the save draft and publish buttons and a cancel icon. False shows the clock-in
     * area, plus the edit and more icons for users allowed to edit.
     */
    private boolean isEditing = false;
    /**
     * Comes from the arguments; when true, a successful clock-in also closes this fragment.
     */
    private boolean isModal = false;
    /**
     * Set by itemEdited and never reset in this class. It makes back presses ask before
     * discarding, and it enables the save draft button.
     */
    private boolean isModified = false;
    /**
     * Event id whose clock-in was paused by a permission prompt, or -1 for none. onResume retries
     * it once and then clears it, and a denied permission clears it before that.
     */
    private int tagToClockIntoOnResume = -1;
    /**
     * Pending delay task started by setScheduleEvent. Non-null means one is in flight, so further
     * repaints do not start another. It is cleared in onPostExecute and cancelled in onStop.
     */
    private AsyncTask scheduleEventListRequest;

    /**
     * Keys shared by onSaveInstanceState and loadDataFromSavedInstance. Both methods must use the
     * same key for a field, or a restored form loses that value.
     */
    private final String SAVEINSTANCEKEY_LOCALSCHEDULEEVENTID = "scheduleEventDetailsLocalId";
    private final String SAVEINSTANCEKEY_ISEDITING = "scheduleEventDetailsIsEditing";
    private final String SAVEINSTANCEKEY_ALLDAY = "scheduleEventDetailsIsAllDay";
    private final String SAVEINSTANCEKEY_STARTDATE = "scheduleEventDetailsStartDate";
    private final String SAVEINSTANCEKEY_ENDDATE = "scheduleEventDetailsEndDate";
    private final String SAVEINSTANCEKEY_COLOR = "scheduleEventDetailsColor";
    private final String SAVEINSTANCEKEY_JOBCODEID = "scheduleEventDetailsJobcode";
    private final String SAVEINSTANCEKEY_USERID = "scheduleEventDetailsUser";
    private final String SAVEINSTANCEKEY_ASSIGNED_USERIDS = "scheduleEventDetailsAssignedUserIds";
    private final String SAVEINSTANCEKEY_NOTES = "scheduleEventDetailsNotes";
    private final String SAVEINSTANCEKEY_TITLE = "scheduleEventDetailsTitle";
    private final String SAVEINSTANCEKEY_CUSTOMFIELDS = "scheduleEventDetailsCustomFields";
    private final String SAVEINSTANCEKEY_LOCATION = "scheduleEventDetailsLocation";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // A missing id argument reads as 0, which is the new-shift case.
            scheduleEventLocalId = getArguments().getInt("selectedScheduleEventId", 0);
            isEditing = getArguments().getBoolean("isEditing", false);
            isModal = getArguments().getBoolean("isModal", false);
        }

        // A new shift has nothing to view, so it always opens in editing mode, whatever the
        // isEditing argument said.
        if (scheduleEventLocalId == 0) {
            isEditing = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = super.onCreateView(R.layout.activity_schedule_event_detail, inflater, container);
        setTitle("");

        // After recreation the child fragment manager brings the child back itself, so adding it
        // again here would put a second details fragment in the container.
        if (savedInstanceState == null) {
            createChildFragments();
        }

        // Must run after the child exists, because it looks the child up by container id to
        // register the edit listener.
        loadClickHandlers();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The title and the tracked screen follow the same three modes: id 0 is add, an existing
        // id while editing is edit, and anything else is the read-only view.
        if (scheduleEventLocalId == 0) {
            setTitle(R.string.add_shift_title);
            AnalyticsEngine.Companion.getShared().trackScreen(AnalyticsLabel.SCHEDULEEVENT_ADDSHIFT, "scheduling", "add_shift");
        } else if (isEditing) {
            setTitle(R.string.edit_shift_title);
            AnalyticsEngine.Companion.getShared().trackScreen(AnalyticsLabel.SCHEDULEEVENT_EDITSHIFT, "scheduling", "edit_shift");
        } else {
            setTitle("");
            AnalyticsEngine.Companion.getShared().trackScreen(AnalyticsLabel.SCHEDULEEVENT_DETAILS, "scheduling", "schedule_event_details");
        }

        // Runs on every start, so returning to this screen marks both schedule notification
        // categories as read again.
        BrivaDorNotification.setNotificationsRead("TSMNotificationScheduleCategory");
        BrivaDorNotification.setNotificationsRead("TSMNotificationScheduleManagerCategory");
        // Starts the delayed refresh that fills the child and the bottom buttons; see
        // setScheduleEvent.
        repaint();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Retries a clock-in that a permission prompt interrupted, once the user is back.
        // Resetting to -1 means each deferral is retried only once.
        if (tagToClockIntoOnResume > -1) {
            clockIntoScheduleEvent(tagToClockIntoOnResume);
            tagToClockIntoOnResume = -1;
        }
    }

    @Override
    public void onFragmentResult(Bundle bundle) {
        // Each bundle is handled as one kind of result, checked in this order. A bundle carrying
        // several of these keys is handled only by the first that matches.
        if (bundle.containsKey("selectedJobcode")) {
            ScheduleEventDetailsFragment scheduleDetailsFragment = getScheduleDetailsFragment();
            BrivaDorJobcode jobcode = bundle.getParcelable("selectedJobcode");
            int localId = jobcode.getLocalId();
            scheduleDetailsFragment.setJobcodeId(localId);
            scheduleDetailsFragment.updateCustomFields(localId);

            // Grab all locations for selected jobcode and update location UI.
            List<Integer> locationLocalIds = LocationService.INSTANCE.getAllActiveLocalLocationIdsForJobcodeId(localId);
            // Each location that loads overwrites the one before it, so with several locations the
            // last readable one is shown. Ids that fail to load are logged and skipped.
            for (int id : locationLocalIds) {
                try {
                    BrivaDorLocation jobcodeLocation = new BrivaDorLocation(getContext(), id);
                    String jobcodeLocationName = jobcodeLocation.getLabel();
                    scheduleDetailsFragment.setLocation(jobcodeLocationName);
                } catch (BrivaDorLocationException e) {
                    WLog.INSTANCE.error("Unable to find BrivaDorLocation with id: "+id);
                }
            }

            // If there are no locations available for the selected jobcode, location must be cleared
            if (locationLocalIds.isEmpty()) {
                scheduleDetailsFragment.setLocation("");
            }

            // Marks the form modified, so back asks for confirmation and the buttons refresh.
            itemEdited();
        } else if (bundle.containsKey("schedule_event_saved_id")) {
            // Adopting the saved id turns a new-shift screen into one for the stored event.
            // Writing it back into the arguments lets onCreate read it again if the fragment is
            // recreated.
            scheduleEventLocalId = bundle.getInt("schedule_event_saved_id");
            if (getArguments() != null)
                getArguments().putInt("selectedScheduleEventId", scheduleEventLocalId);
            getScheduleDetailsFragment().reload(scheduleEventLocalId);
        } else if (bundle.containsKey("usersSelected")) {
            // The assigned users arrive as one string and are handed to the child as is; the edit
            // also marks the form modified.
            getScheduleDetailsFragment().setAssignedUserIds(bundle.getString("usersSelected"));
            itemEdited();
        } else if (bundle.containsKey("selectedCustomFieldManagedListItem")) {
            try {
                // The chosen list item arrives as JSON. Its _id becomes the value for the integer
                // key parsed from customfield_id; for example, {"_id":"7","customfield_id":"12"}
                // stores 12 -> "7".
                JSONObject managedListItemJson = new JSONObject(bundle.getString("selectedCustomFieldManagedListItem"));
                String customFieldManagedListItemLocalId = managedListItemJson.getString("_id");
                String customFieldLocalId = managedListItemJson.getString("customfield_id");
                ScheduleEventDetailsFragment scheduleEventDetailsFragment = getScheduleDetailsFragment();
                HashMap<Integer, String> localCustomFields = scheduleEventDetailsFragment.getLocalCustomFields();
                localCustomFields.put(Integer.parseInt(customFieldLocalId), customFieldManagedListItemLocalId);
                // The updated map is passed back through the setter, so the child gets it through
                // its own setter path.
                scheduleEventDetailsFragment.setLocalCustomFields(localCustomFields);
                itemEdited();
            } catch (JSONException e) {
                // Bad JSON is only logged, and the form is not marked modified.
                WLog.INSTANCE.error("ScheduleEventDetailsActivity - onFragmentResult (managed list custom field) - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }
    }

    @Override
    public void redrawNavigationBar() {
        // Must be set before super redraws, so the base class draws a cancel icon while editing
        // and a back icon otherwise.
        layout.leftIconType = isEditing ? BrivaDorActivity.LeftIconType.CANCEL : BrivaDorActivity.LeftIconType.BACK;

        super.redrawNavigationBar();

        Boolean showEditIcons = false;

        // The edit and more icons appear only in view mode, and only for a logged-in user allowed
        // to edit this event. Otherwise the button container is hidden.
        if (!isEditing && BrivaDorScheduleEvent.canEditScheduleEvent(scheduleEventLocalId, UserService.getLoggedInUserId())) {
            showEditIcons = true;
            layout.setActionMenuItemVisibility(R.id.toolbar_editIcon, View.VISIBLE);
            layout.setActionMenuItemVisibility(R.id.toolbar_moreIcon, View.VISIBLE);
        }

        layout.setActionMenuItemVisibility(R.id.toolbar_buttonContainer, !showEditIcons ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onMenuItemSelected(int menuItemId) {
        switch (menuItemId) {
            case R.id.toolbar_editIcon:
                // Opens a second instance of this fragment in a modal activity, in edit mode.
                // Request code 105 is matched in onActivityResult.
                Intent intent = new Intent(layout, TSMModalActivity.class);
                intent.putExtra("selectedScheduleEventId", scheduleEventLocalId);
                intent.putExtra("isEditing", true);
                intent.putExtra("fragmentClassnameKey", ScheduleEventDetailsMainFragment.class.getName());
                startActivityForResult(intent, 105);
                break;

            case R.id.toolbar_moreIcon:
                if (getActivity() != null) {
                    // The popup is anchored to the toolbar view, which is looked up through the
                    // activity.
                    showMoreMenuPopup(getActivity().findViewById(R.id.toolbar_moreIcon));
                }
                break;

            default:
                WLog.INSTANCE.info("Unknown toolbar item selected");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(resultCode, requestCode, data);

        // A modal edit that saved returns schedule_event_saved_id (see processApiResult). This
        // screen then closes itself and reports the edit instead of refreshing in place. A cancel,
        // or a result without that extra, leaves it open.
        if (requestCode == 105) { // schedule event was edited
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.hasExtra("schedule_event_saved_id")) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("schedule_event_edited", true);
                    layout.finishFragment(bundle);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Nothing is saved when the child has no event, so loadDataFromSavedInstance then finds no
        // id key and leaves the form as it was loaded.
        BrivaDorScheduleEvent scheduleEvent = getScheduleDetailsFragment().getScheduleEvent();

        if (scheduleEvent != null) {
            // The id is saved with the fields so that restore can reject a bundle saved for a
            // different event.
            outState.putInt(SAVEINSTANCEKEY_LOCALSCHEDULEEVENTID, scheduleEventLocalId);
            outState.putBoolean(SAVEINSTANCEKEY_ISEDITING, isEditing);
            outState.putBoolean(SAVEINSTANCEKEY_ALLDAY, scheduleEvent.getAllDay());
            // Dates are stored as ISO 8601 strings, and restore parses them back into date
            // objects.
            outState.putString(SAVEINSTANCEKEY_STARTDATE, dateTimeHelper.dateToISO8601String(scheduleEvent.getStart()));
            outState.putString(SAVEINSTANCEKEY_ENDDATE, dateTimeHelper.dateToISO8601String(scheduleEvent.getEnd()));
            outState.putString(SAVEINSTANCEKEY_COLOR, scheduleEvent.getColor());
            outState.putInt(SAVEINSTANCEKEY_JOBCODEID, scheduleEvent.getJobcodeId());
            outState.putInt(SAVEINSTANCEKEY_USERID, scheduleEvent.getUserId());
            outState.putString(SAVEINSTANCEKEY_ASSIGNED_USERIDS, scheduleEvent.getAssignedUserIds());
            outState.putString(SAVEINSTANCEKEY_NOTES, scheduleEvent.getNotes());
            outState.putString(SAVEINSTANCEKEY_TITLE, scheduleEvent.getTitle());
            // Custom fields are stored as a serializable map, and restore casts them back to
            // HashMap<Integer, String>.
            outState.putSerializable(SAVEINSTANCEKEY_CUSTOMFIELDS, scheduleEvent.getLocalCustomFieldsFromBrivaDorIds());
            outState.putString(SAVEINSTANCEKEY_LOCATION, scheduleEvent.getLocation());
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Puts the saved form values back into the child once the view state has been restored.
        loadDataFromSavedInstance(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();

        // A cancelled task does not get onPostExecute, so the child is not touched after the
        // screen stops. Nulling the field lets the next repaint start a fresh task.
        if (scheduleEventListRequest != null) {
            WLog.INSTANCE.info("scheduleEventList load is cancelled in onStop");
            scheduleEventListRequest.cancel(true);
            scheduleEventListRequest = null;
        }
    }


    @Override
    protected void onFragmentRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // This request code is handled as the location permission answer. A grant, or location
        // tracking not being required, leaves tagToClockIntoOnResume set so that onResume retries.
        // A denial clears it, so the clock-in is dropped.
        if (requestCode == 601) {
            if ((grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) || !LocationSettingService.INSTANCE.isLocationTrackingRequired()) {
                WLog.INSTANCE.info("Location permission was granted (or is not required), attempting to continue clocking user in.");
            } else {
                WLog.INSTANCE.info("Location permission was denied, not clocking user in.");
                tagToClockIntoOnResume = -1;
            }
        }
    }

    @Override
    protected Boolean onBackPressed() {
        // Unsaved edits put the back press behind a discard dialog and return false. Only the
        // discard button aborts the screen, and keep editing just closes the dialog. Without edits
        // the method returns true.
        if (isModified) {
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), UIHelper.getAlertDialogStyle()));
            builder.setMessage(getString(R.string.discard_changes));
            builder.setPositiveButton(getString(R.string.discard), (di, i) -> layout.abort());
            builder.setNegativeButton(getString(R.string.keep_editing), (di, i) -> di.cancel());
            builder.setCancelable(false);
            alertDialogHelper.showDialog(builder, getActivity(), false);
            return false;
        }
        return true;
    }

    public void scheduleEventDetailsClockInButtonClickHandler(View view) {
        WLog.INSTANCE.info("BEGIN: scheduleEventDetailsClockInButtonClickHandler");
        switch (view.getId()) {
            case R.id.scheduleEventDetailActivityClockInButton:
                // The button's tag holds the event's local id, which updateBottomButtonLayout
                // sets.
                Map<String, String> schedulingParams = MapsKt.mapOf(new Pair<>("source", "schedule_event"));
                AnalyticsEngine.Companion.getShared().trackButtonTap(AnalyticsLabel.SCHEDULECLOCKIN_SCHEDULEEVENT, "scheduling", "schedule_event_details", "schedule_event_details_clock_in_button", schedulingParams);
                clockIntoScheduleEvent((int) view.getTag());
                break;
        }
        WLog.INSTANCE.info("END: scheduleEventDetailsClockInButtonClickHandler");
    }

    /**
     * The parameter shadows the field, so the id from the button tag or from the deferred retry is
     * used throughout. A missing event or jobcode ends the method with an error log and no
     * clock-in.
     */
    private void clockIntoScheduleEvent(final int scheduleEventLocalId) {
        BrivaDorScheduleEvent scheduleEvent;
        try {
            scheduleEvent = new BrivaDorScheduleEvent(getContext(), scheduleEventLocalId);
        } catch (BrivaDorScheduleEventException e) {
            WLog.INSTANCE.error("Couldn't get the ScheduleEvent with ID: "+scheduleEventLocalId, e);
            return;
        }

        // This unsaved timesheet only feeds the location check below. The clock-in itself goes
        // through dataHelper with the event id.
        BrivaDorTimesheet newTimesheet = new BrivaDorTimesheet(getContext());
        newTimesheet.setJobcodeId(scheduleEvent.getJobcodeId());
        newTimesheet.setLocalCustomFieldsAsBrivaDorIds(scheduleEvent.getLocalCustomFieldsFromBrivaDorIds());
        newTimesheet.setNotes(scheduleEvent.getNotes());

        boolean timesheetLocationMatchesScheduleEventLocation = false;
        // With no jobcode (id 0 or less) the match flag stays false.
        if (scheduleEvent.getJobcodeId() > 0) {
            BrivaDorJobcode jobcode;
            try {
                jobcode = new BrivaDorJobcode(getContext(), scheduleEvent.getJobcodeId());
            } catch (Exception e) {
                WLog.INSTANCE.error("Couldn't get the jobcode with ID: "+scheduleEventLocalId);
                return;
            }

            try {
                List<BrivaDorLocation> availableLocations = JobcodeService.INSTANCE.getLocations(jobcode);
                if (availableLocations != null) {
                    for (BrivaDorLocation location : availableLocations) {
                        // Locations match by exact label text against the event's location string.
                        // An exception while reading locations is logged and leaves the flag as it
                        // stood.
                        if (location.getLabel().equals(scheduleEvent.getLocation())) {
                            timesheetLocationMatchesScheduleEventLocation = true;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                WLog.INSTANCE.error(e);
            }
        }

        // Clocking in happens only inside this callback, once LocationHelper has decided. The
        // match flag is the result worked out above.
        LocationHelper.INSTANCE.validForClockin(layout, null, newTimesheet, timesheetLocationMatchesScheduleEventLocation, null, new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean isAllowedOrReplaced) {
                // False means the check did not allow clocking in, and nothing happens.
                if (isAllowedOrReplaced) {
                    try {
                        // If -1 is returned, then they were in the middle of begin prompted for location permission
                        // and need to wait until their grant or denial to continue.
                        int clockInResult = dataHelper.clockIntoScheduleEvent(scheduleEventLocalId, null, ScreenTrackingName.SCHEDULE_EVENT_DETAILS_SCREEN);
                        // 1 is a finished clock-in: repaint, tell other screens through a local
                        // force_refresh broadcast, cancel the clock-in reminder and switch to the
                        // TrackTime tab. Results other than 1 and -1 do nothing here.
                        if (clockInResult == 1) {
                            repaint();

                            Intent intent = new Intent();
                            intent.setAction("force_refresh");
                            LocalBroadcastManager.getInstance(BrivaDorMobile.getContext()).sendBroadcast(intent);

                            NotificationHelper.cancelNotification(Flags.FLAG_NOTIFICATION_CLOCK_IN_REMINDER);
                            layout.setTab(TabConfiguration.Tabs.TrackTime);
                            if (isModal) {
                               layout.finishFragment();
                            }
                        } else if (clockInResult == -1) {
                            // Stored so onResume retries after the permission prompt closes.
                            // onFragmentRequestPermissionsResult clears it on denial.
                            tagToClockIntoOnResume = scheduleEventLocalId;
                        }
                    } catch (TimesheetInvalidException tooManyHours) {
                        // A timesheet rule that rejects the clock-in is shown with the exception's
                        // own title and message.
                        alertDialogHelper.createAlertDialog(tooManyHours.getTitle(), tooManyHours.getMessage(), getActivity());
                    }
                }
                // The Kotlin Function1 expects a Unit result, and null is returned in its place.
                return null;
            }
        });
    }

    @Override
    public void repaint() {
        ScheduleEventDetailsFragment scheduleEventDetailsFragment =  getScheduleDetailsFragment();

        // Skips the whole refresh while the focused text field in the child has selected text, so
        // a repaint does not wipe the selection. A later repaint will run normally.
        if (scheduleEventDetailsFragment.getView() != null && scheduleEventDetailsFragment.getView().findFocus() instanceof TextView) {
            TextView currentFocus = (TextView) scheduleEventDetailsFragment.getView().findFocus();
            if (currentFocus.hasSelection()) {
                return;
            }
        }
        super.repaint();
        // The child is refreshed only after the delay task finishes, not inside this call.
        setScheduleEvent();
    }

    /**
     * Refreshes the child after a background delay instead of at once. Only one task runs at a
     * time, and a call made while one is pending is logged and dropped, not queued.
     */
    private void setScheduleEvent() {
        if (scheduleEventListRequest == null) {
            try {
                // Runs on the thread pool executor, not the serial default. If the submission is
                // rejected, the assignment never happens and the field stays null, so a later
                // repaint can try again.
                scheduleEventListRequest = new ScheduleEventListAsyncTask(new ScheduleEventListAsyncTask.ScheduleEventListAsyncTaskListener() {
                    @Override
                    public void onPreExecute() {
                        // The progress bar is touched only outside unit tests, here and in
                        // onPostExecute.
                        if (!dataHelper.isUnitTesting()) {
                            ((ProgressBar) view.findViewById(R.id.scheduleEventDetailProgressBar)).setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onPostExecute() {
                        if (!dataHelper.isUnitTesting()) {
                            ((ProgressBar) view.findViewById(R.id.scheduleEventDetailProgressBar)).setVisibility(View.GONE);
                        }

                        ScheduleEventDetailsFragment scheduleEventDetailsFragment = null;
                        // The lookup is guarded because the task can finish when the child is no
                        // longer reachable. In that case the child and the buttons are left as
                        // they are.
                        try {
                            scheduleEventDetailsFragment = getScheduleDetailsFragment();
                        } catch (Exception e) {
                            WLog.INSTANCE.info("ScheduleEventDetailsMainFragment - scheduleEventDetailsFragment not found.");
                        }

                        if (scheduleEventDetailsFragment != null) {
                            // The child gets the current id and mode before it repaints, so an id
                            // adopted in onFragmentResult shows up here.
                            scheduleEventDetailsFragment.setScheduleEventId(scheduleEventLocalId);
                            scheduleEventDetailsFragment.setIsEditing(isEditing);
                            scheduleEventDetailsFragment.repaint();

                            updateBottomButtonLayout();
                        }

                        // Clearing the field lets the next refresh start a new task.
                        scheduleEventListRequest = null;
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (RejectedExecutionException e) {
                WLog.INSTANCE.error("Error adding ScheduleEventListAsyncTask async task: " + Log.getStackTraceString(e));
            }
        } else {
            WLog.INSTANCE.info("Unable to refresh schedule event detail page. Async task is already running. Async status: " + ((BrivaDorAsyncTask)scheduleEventListRequest).getAsyncTaskStatus());
        }
    }

    private void createChildFragments() {
        ScheduleEventDetailsFragment scheduleEventDetails = new ScheduleEventDetailsFragment();
        // The child receives this class as its rootClass.
        scheduleEventDetails.rootClass = this.getClass();

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.scheduleEventDetailFragment, scheduleEventDetails);
        transaction.commit();
        // Running pending transactions now makes the child findable by id straight away.
        // loadClickHandlers, called right after, depends on that.
        getChildFragmentManager().executePendingTransactions();
    }

    private void loadClickHandlers() {
        ScheduleEventDetailsFragment scheduleEventDetailsFragment = getScheduleDetailsFragment();
        // The child reports each form change through this listener, which marks the screen
        // modified.
        scheduleEventDetailsFragment.setEditListener(() -> itemEdited());

        Button clockInButton = view.findViewById(R.id.scheduleEventDetailActivityClockInButton);
        Button saveDraftButton = view.findViewById(R.id.scheduleEventDetailActivitySaveDraftButton);
        Button publishButton = view.findViewById(R.id.scheduleEventDetailActivityPublishButton);

        clockInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scheduleEventDetailsClockInButtonClickHandler(v);
            }
        });

        // Save draft and publish share one save path and differ only in the isDraft flag.
        saveDraftButton.setOnClickListener(
            v -> {
                saveScheduleEvent(true);
        });

        publishButton.setOnClickListener(
            v -> {
                saveScheduleEvent(false);
        });
    }

    /**
     * Picks one of four button events from two choices: draft or publish, and existing (id > 0) or
     * new. Publishing also turns off the add-shift card, sends a first-time event once, and tracks
     * a success screen whose category depends on the success_card argument.
     */
    private void logAnalyticsForSave(boolean isDraft) {
        if (isDraft) {
            if (scheduleEventLocalId > 0) {
                // edit draft
                AnalyticsEngine.Companion.getShared().trackButtonTap(AnalyticsLabel.SCHEDULEEVENT_EDITDRAFT_BUTTON, "schduling", "edit_shift", "edit_draft_save_button");
            } else {
                // create draft
                AnalyticsEngine.Companion.getShared().trackButtonTap(AnalyticsLabel.SCHEDULEEVENT_CREATEDRAFT_BUTTON, "schduling", "add_shift", "create_draft_save_button");
            }
        } else {
            if (scheduleEventLocalId > 0) {
                // edit published
                AnalyticsEngine.Companion.getShared().trackButtonTap(AnalyticsLabel.SCHEDULEEVENT_EDITSHIFT_BUTTON, "schduling", "edit_shift", "edit_event_save_button");
            } else {
                // create published
                AnalyticsEngine.Companion.getShared().trackButtonTap(AnalyticsLabel.SCHEDULEEVENT_CREATESHIFT_BUTTON, "schduling", "add_shift", "create_event_save_button");
            }

            try {
                // A failure to write this preference is logged and does not stop the save.
                PreferenceService.INSTANCE.set("show_add_shift_card", false);
            } catch (Exception e) {
                WLog.INSTANCE.error("Error getting preference while publishing schedule event", e);
            }

            // The first-time event fires only until first_scheduleevent_created has been stored,
            // which happens right after it is sent.
            String firstScheduleEvent = PreferenceService.INSTANCE.get("first_scheduleevent_created", "");
            if (firstScheduleEvent.isEmpty()) {
                AnalyticsEngine.Companion.getShared().trackDataEvent("first_time_use", "add_shift", AnalyticsLabel.FIRST_SCHEDULE_EVENT_CREATED, null, null, null);
                PreferenceService.INSTANCE.set("first_scheduleevent_created", true);
            }

            if (this.getArguments() != null && this.getArguments().getBoolean("success_card", false)) {
                AnalyticsEngine.Companion.getShared().trackScreen(AnalyticsLabel.Success_Shift_Added, "tour", "added_shift_tour");
            } else {
                AnalyticsEngine.Companion.getShared().trackScreen(AnalyticsLabel.Success_Shift_Added, "schedule", "add_shift");
            }
        }

    }

    /**
     * Sends analytics first, then has the child prepare its values, shows the blocking loading
     * view and pushes every form field to ScheduleService. processApiResult handles the reply.
     */
    private void saveScheduleEvent(boolean isDraft) {
        logAnalyticsForSave(isDraft);

        ScheduleEventDetailsFragment detailsFragment = getScheduleDetailsFragment();

        // Must come before the getters below, so that they read the prepared values.
        detailsFragment.prepSchedulingEventForSave();
        layout.updateTransparentLoadingView(true);

        // The first argument is the event's Brivador id as an int. haveUserAssignmentsBeenEdited
        // tells the service whether the assignments changed.
        ScheduleService.pushUpScheduleEvent(detailsFragment.getScheduleEvent().getBrivadorId().intValue(),
                                            detailsFragment.getTitle(),
                                            detailsFragment.getStartDate(),
                                            detailsFragment.getEndDate(),
                                            detailsFragment.getColor(),
                                            detailsFragment.getNotes(),
                                            detailsFragment.getLocation(),
                                            isDraft,
                                            detailsFragment.getAllDay(),
                                            detailsFragment.getAssignedUserIds(),
                                            detailsFragment.getJobcodeId(),
                                            detailsFragment.haveUserAssignmentsBeenEdited(),
                                            detailsFragment.getLocalCustomFields(),
                                            true,
                                            result -> {
                                                processApiResult(result);
                                                return Unit.INSTANCE;
                                            });
    }

    private void processApiResult(ApiServiceResult<BrivaDorScheduleEvent, BrivaDorScheduleEvent> result) {
        // Replies that arrive after the fragment has left its activity are ignored, since
        // setResult and the error display need one.
        FragmentActivity activity = getActivity();
        if (activity == null) { return; }

        layout.updateTransparentLoadingView(false);
        if (result.isSuccessful()) {
            // A positive local id means the event already existed, so the caller gets
            // schedule_event_saved_id holding the local id of the first returned object.
            // onActivityResult on the opening screen checks for that extra. A new event returns an
            // intent with the schedule_event_created action instead.
            boolean isUserReassignment = getScheduleDetailsFragment().getScheduleEvent().getLocalId() > 0;

            Intent intent = new Intent();
            if (isUserReassignment) {
                intent.putExtra("schedule_event_saved_id", Long.valueOf(result.getSuccessObjects().get(0).getLocalId()));
                getActivity().setResult(Activity.RESULT_OK, intent);
            } else {
                getActivity().setResult(Activity.RESULT_OK, new Intent("schedule_event_created"));
            }

            layout.finishFragment();
        } else {
            // On failure the form stays open with its edits, and the result shows its own error.
            result.display(activity);
        }
    }

    /**
     * Deletes the event by its Brivador id while a loading view blocks the screen. Success closes
     * the screen with schedule_event_deleted, and failure shows a generic error alert and keeps it
     * open. A reply that arrives after detachment is ignored.
     */
    private void deleteScheduleEventLive() {
        layout.updateTransparentLoadingView(true);
        ScheduleService.deleteScheduleEvent(getScheduleDetailsFragment().getScheduleEvent().getBrivadorId().intValue(), result -> {
            FragmentActivity activity = getActivity();
            if (activity == null) { return Unit.INSTANCE; }

            layout.updateTransparentLoadingView(false);
            if (result.isSuccessful()) {
                Bundle result_data = new Bundle();
                result_data.putBoolean("schedule_event_deleted", true);
                layout.finishFragment(result_data);
            } else {
                Resources resources = getResources();
                String deleteErrorMessage = resources.getString(R.string.activity_schedule_delete_error);
                AlertDialogHelperKotlin.INSTANCE.showGenericErrorAlert(activity, deleteErrorMessage);
            }
            return Unit.INSTANCE;
        });
    }

    private void showMoreMenuPopup(View v) {
        PopupMenu popup = new PopupMenu(getActivity(), v);
        MenuInflater inflater = popup.getMenuInflater();

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only popupDelete acts. Every item, known or not, is reported as handled by
                // returning true.
                switch (item.getItemId()) {
                    case R.id.popupDelete:
                        deleteScheduleEvent();
                        break;

                    default:
                        break;
                }
                return true;
            }
        });

        // The menu is inflated after the listener is set, and the popup is shown at once.
        inflater.inflate(R.menu.popup_schedule_details_more_menu, popup.getMenu());
        popup.show();
    }

    /**
     * Returns whatever fragment sits in the detail container, or null before createChildFragments
     * has added one.
     */
    private ScheduleEventDetailsFragment getScheduleDetailsFragment() {
        return (ScheduleEventDetailsFragment) getChildFragmentManager().findFragmentById(R.id.scheduleEventDetailFragment);
    }

    /**
     * Restores form values only when the bundle's id matches the current event, so state saved for
     * another event is ignored. Each field is set only if its key is present.
     */
    private void loadDataFromSavedInstance(Bundle savedInstanceState) {
        if (savedInstanceState == null)
            return;

        if (savedInstanceState.containsKey(SAVEINSTANCEKEY_LOCALSCHEDULEEVENTID)) {
            if (savedInstanceState.getInt(SAVEINSTANCEKEY_LOCALSCHEDULEEVENTID) != scheduleEventLocalId)
                return;

            ScheduleEventDetailsFragment scheduleDetailsFragment = getScheduleDetailsFragment();
            scheduleDetailsFragment.setScheduleEventId(scheduleEventLocalId);

            if (savedInstanceState.containsKey(SAVEINSTANCEKEY_ISEDITING))
                scheduleDetailsFragment.setIsEditing(isEditing = savedInstanceState.getBoolean(SAVEINSTANCEKEY_ISEDITING));

            if (savedInstanceState.containsKey(SAVEINSTANCEKEY_ALLDAY))
                scheduleDetailsFragment.setAllday(savedInstanceState.getBoolean(SAVEINSTANCEKEY_ALLDAY));

            if (savedInstanceState.containsKey(SAVEINSTANCEKEY_STARTDATE)) {
                String startDateISO = savedInstanceState.getString(SAVEINSTANCEKEY_STARTDATE);
                scheduleDetailsFragment.setStartDate(dateTimeHelper.dateObjectFromISO8601(startDateISO));
            }

            if (savedInstanceState.containsKey(SAVEINSTANCEKEY_ENDDATE)) {
                String endDateISO = savedInstanceState.getString(SAVEINSTANCEKEY_ENDDATE);
                scheduleDetailsFragment.setEndDate(dateTimeHelper.dateObjectFromISO8601(endDateISO));
            }

            if (savedInstanceState.containsKey(SAVEINSTANCEKEY_COLOR))
                scheduleDetailsFragment.setColor(savedInstanceState.getString(SAVEINSTANCEKEY_COLOR));

            if (savedInstanceState.containsKey(SAVEINSTANCEKEY_JOBCODEID))
                scheduleDetailsFragment.setJobcodeId(savedInstanceState.getInt(SAVEINSTANCEKEY_JOBCODEID));

            if (savedInstanceState.containsKey(SAVEINSTANCEKEY_USERID))
                scheduleDetailsFragment.setUserId(savedInstanceState.getInt(SAVEINSTANCEKEY_USERID));

            if (savedInstanceState.containsKey(SAVEINSTANCEKEY_ASSIGNED_USERIDS))
                scheduleDetailsFragment.setAssignedUserIds(savedInstanceState.getString(SAVEINSTANCEKEY_ASSIGNED_USERIDS));

            if (savedInstanceState.containsKey(SAVEINSTANCEKEY_NOTES))
                scheduleDetailsFragment.setNotes(savedInstanceState.getString(SAVEINSTANCEKEY_NOTES));

            if (savedInstanceState.containsKey(SAVEINSTANCEKEY_TITLE))
                scheduleDetailsFragment.setTitle(savedInstanceState.getString(SAVEINSTANCEKEY_TITLE));

            if (savedInstanceState.containsKey(SAVEINSTANCEKEY_CUSTOMFIELDS))
                scheduleDetailsFragment.setLocalCustomFields((HashMap<Integer, String>) savedInstanceState.getSerializable(SAVEINSTANCEKEY_CUSTOMFIELDS));

            if (savedInstanceState.containsKey(SAVEINSTANCEKEY_LOCATION))
                scheduleDetailsFragment.setLocation(savedInstanceState.getString(SAVEINSTANCEKEY_LOCATION));
        }
    }

    /**
     * The only place isModified becomes true. It comes from the child's edit listener and from the
     * results handled in onFragmentResult.
     */
    private void itemEdited() {
        isModified = true;
        updateBottomButtonLayout();
    }

    /**
     * Builds the bottom area from isEditing, isModified and the event id: editing shows save draft
     * and publish, and viewing shows the clock-in area. The clock-in button's tag is always set to
     * the current id for its click handler.
     */
    private void updateBottomButtonLayout() {
        Button clockInButton = view.findViewById(R.id.scheduleEventDetailActivityClockInButton);
        clockInButton.setTag(scheduleEventLocalId);

        ScheduleEventDetailsFragment scheduleDetailsFragment = getScheduleDetailsFragment();

        view.findViewById(R.id.scheduleEventDetailActivitySaveDraftPublishButtonsLayout).setVisibility(isEditing ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.scheduleEventDetailActivityClockInButtonLayout).setVisibility(!isEditing ? View.VISIBLE : View.GONE);

        if (isEditing) {
            // Save draft is hidden only when editing an existing event that is not a draft. New
            // events and drafts keep it.
            view.findViewById(R.id.scheduleEventDetailActivitySaveDraftButton).setVisibility(scheduleEventLocalId != 0 && !scheduleDetailsFragment.getIsDraft() ? View.GONE : View.VISIBLE);
        }

        if (isModified) {
            // This only enables the button. Nothing here disables it, so its starting state comes
            // from the layout.
            view.findViewById(R.id.scheduleEventDetailActivitySaveDraftButton).setEnabled(true);
        }

        // When save draft is hidden, publish gets a weight of 1 in its LinearLayout, and
        // requestLayout applies the change.
        if (view.findViewById(R.id.scheduleEventDetailActivitySaveDraftButton).getVisibility() == View.GONE) {
            View publishButton = view.findViewById(R.id.scheduleEventDetailActivityPublishButton);
            LinearLayout.LayoutParams publishButtonParams = (LinearLayout.LayoutParams)publishButton.getLayoutParams();
            publishButtonParams.weight = 1;
            publishButton.requestLayout();
        }

        // For a stored event, clock-in is hidden in edit mode and otherwise shown only when the
        // event allows it. A new event (id 0) leaves the button's visibility unchanged.
        if (scheduleEventLocalId > 0) {
            if (isEditing) {
                clockInButton.setVisibility(View.GONE);
            } else {
                try {
                    BrivaDorScheduleEvent scheduleEvent = new BrivaDorScheduleEvent(getContext(), scheduleEventLocalId);
                    int visibility = scheduleEvent.isEventClockInButtonVisible(false) ? View.VISIBLE : View.GONE;
                    clockInButton.setVisibility(visibility);
                } catch (BrivaDorScheduleEventException ex) {
                    WLog.INSTANCE.error("Scheduling Event not found for id:<" + scheduleEventLocalId + "> - stackTrace: \n" + Log.getStackTraceString(ex));
                }
            }
        }
    }

    /**
     * Asks for confirmation before deleting. The early return keeps repeated taps from stacking
     * dialogs.
     */
    private void deleteScheduleEvent() {
        // Delete was tapped and we're not already showing a dialog
        if (alertDialogHelper.isDialogShowing()) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),
                UIHelper.getAlertDialogStyle()));

        builder.setTitle(null);
        builder.setMessage(
            getString(R.string.schedule_delete_this_shift));
        builder.setNeutralButton(getString(com.intuit.payroll.R.string.cancel), (di, i) -> {
            WLog.INSTANCE.info("User cancelled deletion of scheduling event");
            // nothing, modal will self dismiss, our job is to not block
        });
        // The server delete starts only from this button, after the tap is tracked. The dialog
        // cannot be dismissed by tapping outside it.
        builder.setPositiveButton(getString(R.string.delete), (di, i) -> {
            WLog.INSTANCE.info("User deleting scheduling event");

            AnalyticsEngine.Companion.getShared().trackButtonTap(AnalyticsLabel.SCHEDULEEVENT_DELETESHIFT_BUTTON, "schduling", "edit_schedule_event", "event_delete_button");

            deleteScheduleEventLive();
        });
        builder.setCancelable(false);

        alertDialogHelper.showDialog(builder, layout, false);
    }

    /**
     * Does no real work: doInBackground only sleeps 300 ms, so the listener's two callbacks
     * bracket a short delay. Being static, the class keeps no hidden reference to the fragment;
     * only the listener passed in does.
     */
    static private class ScheduleEventListAsyncTask extends BrivaDorAsyncTask {
        private ScheduleEventListAsyncTaskListener callback;

        ScheduleEventListAsyncTask(ScheduleEventListAsyncTaskListener callback) {
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Callback
            if (callback != null) {
                callback.onPreExecute();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Short delay of .3 seconds before the views are loaded.
                Thread.sleep(300);
            } catch (InterruptedException e) {
                WLog.INSTANCE.error(e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object object) {
            // Runs only if the task was not cancelled, so the listener never hears from a task
            // cancelled in onStop.
            super.onPostExecute(object);

            // Callback
            if (callback != null) {
                callback.onPostExecute();
            }
        }

        /**
         * Both callbacks run on the main thread, which is why the listener may touch views
         * directly.
         */
        public interface ScheduleEventListAsyncTaskListener {
            void onPreExecute();
            void onPostExecute();
        }
    }

    public interface EditCallback {
        void itemEdited();
    }
}
