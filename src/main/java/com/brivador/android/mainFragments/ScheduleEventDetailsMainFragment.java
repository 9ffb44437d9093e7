/*
 * Shows one schedule event (shift) in three modes: adding a new one, editing one, or viewing one.
 * The mode is chosen from the fragment arguments: a zero event id forces editing. The screen hosts
 * a child ScheduleEventDetailsFragment that holds every field of the event. This fragment handles
 * the toolbar, the bottom buttons, results coming back from pickers and from the edit activity,
 * and saving and restoring state. Each repaint runs a short AsyncTask that shows a progress bar
 * and then pushes the current id and editing flag into the child. Clocking in can be paused while
 * a location permission request is pending, and is retried in onResume.
 */
package com.brivador.android.mainFragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.AnyRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brivador.android.TSMModalActivity;
import com.brivador.android.BrivaDorActivity;
import com.brivador.android.BrivaDorFragment;
import com.brivador.android.BrivaDorMobile;
import com.brivador.android.data.ScheduleHelper;
import com.brivador.android.data.TLog;
import com.brivador.android.exceptions.TimesheetInvalidException;
import com.brivador.android.hammerhead.R;
import com.brivador.android.location.BrivaDorLocationChangedReceiver;
import com.brivador.android.location.BrivaDorLocationHelper;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsEngine;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsLabel;
import com.brivador.android.nestedFragments.ScheduleEventDetailsFragment;
import com.brivador.android.objects.BrivaDorNotification;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.Flags;
import com.brivador.android.utils.NotificationHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleEventDetailsMainFragment extends BrivaDorFragment {
	/**
	 * Local id of the event being shown; 0 means a new event is being added. onFragmentResult can
	 * change it once a new event has been saved.
	 */
	private int scheduleEventLocalId;
    /**
     * True when the fields can be edited. It decides the left toolbar icon, which bottom buttons
     * show, and which analytics screen is tracked.
     */
    private boolean isEditing;
	/**
	 * Holds the most recent repaint task so that onStop can cancel it before its onPostExecute
	 * touches views.
	 */
	private AsyncTask scheduleEventListRequest;
    /**
     * Local id of the event to clock into when the fragment next resumes, or -1 when nothing is
     * pending. It is set when a clock-in returns -1, and cleared after the retry or when location
     * permission is denied.
     */
    private int tagToClockIntoOnResume;

    /**
     * Bundle keys for onSaveInstanceState and loadDataFromSavedInstance. The event id key also
     * acts as a guard: saved fields are restored only if the saved id matches the current one.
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

	public final String LOG_TAG = this.getClass().getName();

    /**
     * Starts in view mode with no pending clock-in. onCreate then overrides isEditing from the
     * arguments.
     */
    public ScheduleEventDetailsMainFragment() {
        isEditing = false;
        tagToClockIntoOnResume = -1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here. A missing id defaults to 0, which puts the screen
        // in add mode below.
        scheduleEventLocalId = getArguments().getInt("selectedScheduleEventId", 0);
        isEditing = getArguments().getBoolean("isEditing", false);
        // If we don't have a schedule event id, we're adding, so always let us edit.
        if (scheduleEventLocalId == 0) {
            isEditing = true;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The superclass inflates the layout. The returned view is stored in the inherited view
        // field, which later code reads through findViewById.
        view = super.onCreateView(R.layout.activity_schedule_event_detail, inflater, container, savedInstanceState);

        this.setTitle("");

        // On recreation the child fragment manager restores the existing child itself. Adding
        // another one here would place a second child in the same container.
        if (savedInstanceState == null) {
            createChildFragments();
        }
        // Listeners are attached on every view creation, because a recreated view has fresh
        // buttons with no listeners.
        loadClickHandlers();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Tracks a different analytics screen for add, edit and view modes, in that order of
        // precedence. A new event counts as "add" even though isEditing is also true.
        if (scheduleEventLocalId == 0) {
            AnalyticsEngine.shared.trackScreen(AnalyticsLabel.SCHEDULEEVENT_ADDSHIFT);
        } else if (isEditing) {
            AnalyticsEngine.shared.trackScreen(AnalyticsLabel.SCHEDULEEVENT_EDITSHIFT);
        } else {
            AnalyticsEngine.shared.trackScreen(AnalyticsLabel.SCHEDULEEVENT_DETAILS);
        }
        // Opening the details marks both schedule notification categories as read.
        BrivaDorNotification.setNotificationsRead("TSMNotificationScheduleCategory");
        BrivaDorNotification.setNotificationsRead("TSMNotificationScheduleManagerCategory");
        repaint();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Retries a clock-in that was paused for a permission request. The field is reset
        // afterwards, so the retry happens once; if that retry returns -1 again,
        // clockIntoScheduleEvent sets the field again.
        if(tagToClockIntoOnResume > -1) {
            clockIntoScheduleEvent(tagToClockIntoOnResume);
            tagToClockIntoOnResume = -1;
        }
    }

    @Override
    public void onFragmentResult(Bundle data) {
        // Only the first matching key is handled, checked in this order: jobcode, saved event id,
        // selected users, then managed-list custom field item.
        if (data.containsKey("selectedJobcode")) {
            try {
                ScheduleEventDetailsFragment scheduleEventDetailsFragment = getScheduleDetailsFragment();
                //Add jobcode fragment selected
                JSONObject jobcodeJSONObject = new JSONObject(data.getString("selectedJobcode"));
                // The jobcode picker returns a JSON object whose "_id" becomes the jobcode id. The
                // custom fields are then refreshed for that jobcode, because they depend on it.
                int jobcodeId = jobcodeJSONObject.getInt("_id");
                scheduleEventDetailsFragment.setJobcodeId(jobcodeId);
                scheduleEventDetailsFragment.updateCustomFields(jobcodeId);
            }
            catch (JSONException e) {
                TLog.error(LOG_TAG,"ScheduleEventDetailsActivity - onFragmentResult (jobcode) - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }
        else if (data.containsKey("schedule_event_saved_id")) {
            scheduleEventLocalId = data.getInt("schedule_event_saved_id");
            // Writes the new id back into the arguments, so a recreated fragment's onCreate reads
            // the saved id instead of 0. It is then treated as an existing event rather than a new
            // one.
            getArguments().putInt("selectedScheduleEventId", scheduleEventLocalId);
            ScheduleEventDetailsFragment scheduleEventDetailsFragment = getScheduleDetailsFragment();
            scheduleEventDetailsFragment.reload(scheduleEventLocalId);
        }
        else if (data.containsKey("usersSelected")) {
            //Set the assigned users
            ScheduleEventDetailsFragment scheduleEventDetailsFragment = getScheduleDetailsFragment();
            String selectedUsers = data.getString("usersSelected");
            scheduleEventDetailsFragment.setAssignedUserIds(selectedUsers);
        }
        else if (data.containsKey("selectedCustomFieldManagedListItem")) {
            //Add managed list item selected
            try {
                // The picked item is JSON with "_id" (the item id, kept as a string) and
                // "customfield_id". For example, {"_id":"12","customfield_id":"5"} stores 5 ->
                // "12" in the child's custom field map, replacing any earlier value for field 5.
                JSONObject managedListJSONObject = new JSONObject(data.getString("selectedCustomFieldManagedListItem"));
                String localCustomFieldItemIdString = managedListJSONObject.getString("_id");
                String localCustomFieldIdString = managedListJSONObject.getString("customfield_id");

                ScheduleEventDetailsFragment scheduleEventDetailsFragment = getScheduleDetailsFragment();
                HashMap<Integer, String> localCustomFields = scheduleEventDetailsFragment.getLocalCustomFields();
                // Integer.parseInt throws NumberFormatException if customfield_id is not numeric.
                // That exception is not caught by the JSONException handler.
                localCustomFields.put(Integer.parseInt(localCustomFieldIdString),localCustomFieldItemIdString);
                scheduleEventDetailsFragment.setLocalCustomFields(localCustomFields);
            }
            catch (JSONException e) {
                TLog.error(LOG_TAG,"ScheduleEventDetailsActivity - onFragmentResult (managed list custom field) - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }
    }

    @Override
    public void redrawNavigationBar() {
        // Editing shows a cancel icon, and viewing shows a back icon. This must be set before
        // super.redrawNavigationBar() draws the bar.
        layout.leftIconType = (isEditing) ? BrivaDorActivity.LeftIconType.CANCEL :BrivaDorActivity.LeftIconType.BACK;
        super.redrawNavigationBar();

        Boolean showButtonContainer = false;

        // The edit and more icons appear only in view mode, and only when ScheduleHelper says the
        // logged-in user may edit this event. Otherwise the whole button container is set to GONE.
        if(!isEditing && ScheduleHelper.getInstance(getContext()).canEditScheduleEvent(scheduleEventLocalId, BrivaDorUser.getLoggedInUserId())) {
            showButtonContainer = true;
            layout.setActionMenuItemVisibility(R.id.toolbar_editIcon, View.VISIBLE);
            layout.setActionMenuItemVisibility(R.id.toolbar_moreIcon, View.VISIBLE);
        }
        layout.setActionMenuItemVisibility(R.id.toolbar_buttonContainer, showButtonContainer ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onMenuItemSelected(@AnyRes int menuItemId) {
        switch (menuItemId) {
            case R.id.toolbar_editIcon:
                // Edit opens this same fragment class inside TSMModalActivity with isEditing
                // forced true. The saved id comes back through onActivityResult under the same
                // request code.
                Intent scheduleEventIntent = new Intent(layout, TSMModalActivity.class);
                scheduleEventIntent.putExtra("selectedScheduleEventId", scheduleEventLocalId);
                scheduleEventIntent.putExtra("isEditing", true);

                scheduleEventIntent.putExtra("fragmentClassnameKey", ScheduleEventDetailsMainFragment.class.getName());
                startActivityForResult(scheduleEventIntent, Flags.FLAG_SCHEDULE_DETAILS_RETURN_RESULT);
                break;
            case R.id.toolbar_moreIcon:
                // The popup is anchored to the toolbar's more icon, found through the activity
                // because the toolbar belongs to the activity, not to this fragment's view.
                View menuItemView = getActivity().findViewById(R.id.toolbar_moreIcon);
                showMoreMenuPopup(menuItemView);
                break;
            default:
                TLog.info(LOG_TAG, "Unknown toolbar item selected");
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // All four checks must pass before the returned id is used: matching request code,
        // RESULT_OK, non-null data, and the extra present. A cancelled edit therefore leaves the
        // child unchanged.
        if (requestCode == Flags.FLAG_SCHEDULE_DETAILS_RETURN_RESULT && resultCode == Activity.RESULT_OK && data != null && data.hasExtra("schedule_event_saved_id")) {
            ScheduleEventDetailsFragment scheduleEventDetailsFragment = getScheduleDetailsFragment();
            scheduleEventDetailsFragment.reload(data.getIntExtra("schedule_event_saved_id", 0));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Fields are saved only after the child has loaded an event object. If it has none,
        // nothing is written, and loadDataFromSavedInstance restores nothing because the id key is
        // absent.
        ScheduleEventDetailsFragment scheduleEventDetailsFragment = getScheduleDetailsFragment();
        if (scheduleEventDetailsFragment.getScheduleEventJSONObject() != null) {
            outState.putInt(SAVEINSTANCEKEY_LOCALSCHEDULEEVENTID, scheduleEventLocalId);
            outState.putBoolean(SAVEINSTANCEKEY_ISEDITING, isEditing);
            outState.putBoolean(SAVEINSTANCEKEY_ALLDAY, scheduleEventDetailsFragment.getAllDay());
            // Dates are saved as ISO 8601 strings and parsed back with dateObjectFromISO8601 on
            // restore.
            outState.putString(SAVEINSTANCEKEY_STARTDATE, dateTimeHelper.dateToISO8601String(scheduleEventDetailsFragment.getStartDate()));
            outState.putString(SAVEINSTANCEKEY_ENDDATE, dateTimeHelper.dateToISO8601String(scheduleEventDetailsFragment.getEndDate()));
            outState.putString(SAVEINSTANCEKEY_COLOR, scheduleEventDetailsFragment.getColor());
            outState.putInt(SAVEINSTANCEKEY_JOBCODEID, scheduleEventDetailsFragment.getJobcodeId());
            outState.putInt(SAVEINSTANCEKEY_USERID, scheduleEventDetailsFragment.getUserId());
            outState.putString(SAVEINSTANCEKEY_ASSIGNED_USERIDS, scheduleEventDetailsFragment.getAssignedUserIds());
            outState.putString(SAVEINSTANCEKEY_NOTES, scheduleEventDetailsFragment.getNotes());
            outState.putString(SAVEINSTANCEKEY_TITLE, scheduleEventDetailsFragment.getTitle());
            // The map is saved as HashMap.toString(), for example "{5=12, 9=abc}".
            // loadDataFromSavedInstance parses that exact text format back.
            outState.putString(SAVEINSTANCEKEY_CUSTOMFIELDS,scheduleEventDetailsFragment.getLocalCustomFields().toString());
            outState.putString(SAVEINSTANCEKEY_LOCATION, scheduleEventDetailsFragment.getLocation());
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Restoring here runs after the child has been restored by the child fragment manager, so
        // getScheduleDetailsFragment can find it.
        loadDataFromSavedInstance(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (scheduleEventListRequest != null) {
            TLog.info(LOG_TAG, "scheduleEventList load is cancelled in onStop");
            // cancel(true) interrupts the 300 ms sleep. AsyncTask does not call onPostExecute for
            // a cancelled task, so no view is touched after stop.
            scheduleEventListRequest.cancel(true);
        }
    }


    @Override
    protected void onFragmentRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
        switch (requestCode) {
            case Flags.FLAG_PERMISSION_LOCATION_FOREGROUND:
                // An empty grantResults array counts as a denial. A denial stops the clock-in only
                // when location tracking is required. Otherwise the pending id is kept, and
                // onResume retries it.
                if ((grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) && BrivaDorLocationHelper.isLocationTrackingRequired(layout)) {
                    TLog.info(LOG_TAG, "Location permission was denied, not clocking user in.");
                    tagToClockIntoOnResume = -1;
                } else {
                    TLog.info(LOG_TAG, "Location permission was granted (or is not required), attempting to continue clocking user in.");
                }
        }
    }

	/* Click Handlers */

	public void scheduleEventDetailsClockInButtonClickHandler(View view) {
		TLog.info(LOG_TAG, "BEGIN: scheduleEventDetailsClockInButtonClickHandler");

		if (view.getId() == R.id.scheduleEventDetailActivityClockInButton) {
            // The tag holds the event's local id, set by updateBottomButtonLayout as an Integer.
            clockIntoScheduleEvent((Integer)view.getTag());
        }

		TLog.info(LOG_TAG, "END: scheduleEventDetailsClockInButtonClickHandler");
	}

    public void scheduleEventDetailsSaveDraftClickHandler(View view) {
        TLog.info(LOG_TAG, "BEGIN: scheduleEventDetailsSaveDraftClickHandler");
        if (view.getId() == R.id.scheduleEventDetailActivitySaveDraftButton) {
            ScheduleEventDetailsFragment scheduleEventDetailsFragment = getScheduleDetailsFragment();
            // saveDraftForSchedulingEvent returns the saved local id, or -1 on failure. The screen
            // stays open on failure so the user keeps their edits.
            int localScheduleEventIdSaved = scheduleEventDetailsFragment.saveDraftForSchedulingEvent();
            if (localScheduleEventIdSaved != -1) {
                TLog.info(LOG_TAG, "Success saving draft for scheduling event.");
                // An existing event was opened through the edit flow with startActivityForResult,
                // so its saved id is returned to the caller, which reloads in onActivityResult. A
                // new event simply closes.
                if (scheduleEventLocalId != 0) {
                    Intent intent = new Intent();
                    intent.putExtra("schedule_event_saved_id", localScheduleEventIdSaved);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                } else {
                    getActivity().finish();
                }
            } else {
                TLog.error(LOG_TAG, "Error attempting to save-draft for scheduling event!");
                Toast.makeText(BrivaDorMobile.getContext(), "Unable to save draft", Toast.LENGTH_LONG).show();
            }
        }
        TLog.info(LOG_TAG, "END: scheduleEventDetailsSaveDraftClickHandler");
    }

    public void scheduleEventDetailsPublishClickHandler(View view) {
        TLog.info(LOG_TAG, "BEGIN: scheduleEventDetailsPublishClickHandler");
        if (view.getId() == R.id.scheduleEventDetailActivityPublishButton) {
            ScheduleEventDetailsFragment scheduleEventDetailsFragment = getScheduleDetailsFragment();
            // Same contract as saving a draft: the returned id is -1 on failure, and on success
            // the result goes back to the caller only for existing events.
            int localScheduleEventIdSaved = scheduleEventDetailsFragment.publishSchedulingEvent();
            if (localScheduleEventIdSaved != -1) {
                TLog.info(LOG_TAG, "Success publishing scheduling event.");
                if (scheduleEventLocalId != 0) {
                    Intent intent = new Intent();
                    intent.putExtra("schedule_event_saved_id", localScheduleEventIdSaved);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                } else {
                    getActivity().finish();
                }
            } else {
                TLog.error(LOG_TAG, "Error attempting to publish scheduling event!");
                Toast.makeText(BrivaDorMobile.getContext(), "Unable to publish", Toast.LENGTH_LONG).show();
            }
        }
        TLog.info(LOG_TAG, "END: scheduleEventDetailsPublishClickHandler");
    }

    // Clocks into the given schedule event; retries on resume if a location permission request is pending.
    private void clockIntoScheduleEvent(int scheduleEventLocalId) {
        try {
            // Return values are 1 for clocked in, 0 for no action, and -1 for waiting (the id is
            // queued for onResume). The parameter hides the field of the same name, so the queued
            // id is the argument.
            int result = dataHelper.clockIntoScheduleEvent(scheduleEventLocalId, null);
            if (result == 1) {
                // After a successful clock-in the screen is repainted, listeners of the local
                // "force_refresh" broadcast are told to refresh, a location update is forced, and
                // the clock-in reminder notification is cancelled.
                repaint();
                // we need to save a new location when we clock in with a location change if we don't have background location enabled
                Intent localBroadcastIntent = new Intent();
                localBroadcastIntent.setAction("force_refresh");
                LocalBroadcastManager.getInstance(BrivaDorMobile.getContext()).sendBroadcast(localBroadcastIntent);
                BrivaDorLocationChangedReceiver.forceLocationUpdate(BrivaDorMobile.getContext());
                NotificationHelper.cancelNotification(Flags.FLAG_NOTIFICATION_CLOCK_IN_REMINDER);
                layout.setTab(2);
            } else if (result == 0) {
                // do nothing
            } else if (result == -1) {
                tagToClockIntoOnResume = scheduleEventLocalId;
            }
        } catch (TimesheetInvalidException e) {
            // Invalid timesheet states are shown to the user as a dialog, using the exception's
            // title and message.
            alertDialogHelper.createAlertDialog(e.getTitle(), e.getMessage(), getActivity());
        }
    }

    @Override
    public void repaint() {
        // The repaint is skipped only when the child's focused view is a TextView with selected
        // text, so the user's selection is not lost. If there is no child view, or focus is
        // elsewhere, the repaint goes ahead.
        ScheduleEventDetailsFragment scheduleEventDetailsFragment = getScheduleDetailsFragment();
        //If the fragment is active and has selected text, don't update
        if (scheduleEventDetailsFragment.getView() == null || !(scheduleEventDetailsFragment.getView().findFocus() instanceof TextView) ||
                (scheduleEventDetailsFragment.getView().findFocus() instanceof TextView && !((TextView)scheduleEventDetailsFragment.getView().findFocus()).hasSelection())) {
            redrawNavigationBar();
            setScheduleEvent();
        }
    }


	private void setScheduleEvent() {
		// The reference replaces any earlier task without cancelling it, so onStop cancels only
		// the latest one.
		scheduleEventListRequest = new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				// The progress bar is skipped under unit tests, where the view may not be
				// available.
				if (!dataHelper.isUnitTesting()) {
					((ProgressBar) view.findViewById(R.id.scheduleEventDetailProgressBar)).setVisibility(View.VISIBLE);
				}
			}

			@Override
			protected Void doInBackground(Void... params) {
				/* short delay while the progress bar is shown */
				try {
					// The background work is only this pause, which keeps the progress bar visible
					// for about 300 ms before the child is refreshed on the UI thread.
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (!dataHelper.isUnitTesting()) {
					((ProgressBar) view.findViewById(R.id.scheduleEventDetailProgressBar)).setVisibility(View.GONE);
				}

                ScheduleEventDetailsFragment scheduleEventDetailsFragment = null;
                try {
                    // The lookup is wrapped because the child may be gone by the time this runs. A
                    // missing child skips the refresh instead of failing.
                    scheduleEventDetailsFragment = getScheduleDetailsFragment();
                }
                catch (Exception e) {
                    TLog.info(LOG_TAG, "ScheduleEventDetailsMainFragment - scheduleEventDetailsFragment not found.");
                }

                if (scheduleEventDetailsFragment != null) {
                    // The id and editing flag are pushed before the child's repaint, so the child
                    // draws the current event in the current mode. The bottom buttons are then
                    // updated from the child's fresh state.
                    scheduleEventDetailsFragment.setScheduleEventId(scheduleEventLocalId);
                    scheduleEventDetailsFragment.setIsEditing(isEditing);
                    scheduleEventDetailsFragment.repaint();
                    updateBottomButtonLayout();
                }
            }
        }.execute();
    }

    private void createChildFragments() {
        ScheduleEventDetailsFragment scheduleEventDetailsFragment = new ScheduleEventDetailsFragment();
        // rootClass tells the child which fragment class hosts it.
        scheduleEventDetailsFragment.rootClass = getClass();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.scheduleEventDetailFragment, scheduleEventDetailsFragment);
        transaction.commit();
        // Runs the add at once, so getScheduleDetailsFragment can find the child immediately, for
        // example from onViewStateRestored or onStart.
        getChildFragmentManager().executePendingTransactions();
    }

    private void loadClickHandlers() {
        Button scheduleEventDetailActivityClockInButton = (Button) view.findViewById(R.id.scheduleEventDetailActivityClockInButton);
        Button scheduleEventDetailActivitySaveDraftButton = (Button) view.findViewById(R.id.scheduleEventDetailActivitySaveDraftButton);
        Button scheduleEventDetailActivityPublishButton = (Button) view.findViewById(R.id.scheduleEventDetailActivityPublishButton);

        scheduleEventDetailActivityClockInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scheduleEventDetailsClockInButtonClickHandler(v);
            }
        });
        scheduleEventDetailActivitySaveDraftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scheduleEventDetailsSaveDraftClickHandler(v);
            }
        });
        scheduleEventDetailActivityPublishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scheduleEventDetailsPublishClickHandler(v);
            }
        });
    }

    private void showMoreMenuPopup(View v){
        PopupMenu popup = new PopupMenu(getActivity(), v);
        MenuInflater inflater = popup.getMenuInflater();

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.popupDelete:
                        // Delete is the only popup item handled. Any item click is reported as
                        // consumed by returning true.
                        deleteScheduleEvent ();
                        break;
                }
                return true;
            }
        });
        inflater.inflate(R.menu.popup_schedule_details_more_menu, popup.getMenu());
        popup.show();
    }

    private ScheduleEventDetailsFragment getScheduleDetailsFragment() {
        // Returns null if no child is attached to the container. Most callers use the result
        // without checking for null.
        return (ScheduleEventDetailsFragment) getChildFragmentManager().findFragmentById(R.id.scheduleEventDetailFragment);
    }

    private void loadDataFromSavedInstance(Bundle savedInstanceState) {
        // Restores only when the saved id equals the current one. This keeps a saved bundle from
        // filling in a different event.
        if (savedInstanceState != null && savedInstanceState.containsKey(SAVEINSTANCEKEY_LOCALSCHEDULEEVENTID) &&
                savedInstanceState.getInt(SAVEINSTANCEKEY_LOCALSCHEDULEEVENTID) == scheduleEventLocalId) {

            ScheduleEventDetailsFragment scheduleEventDetailsFragment = getScheduleDetailsFragment();
            scheduleEventDetailsFragment.setScheduleEventId(scheduleEventLocalId);

            if (savedInstanceState.containsKey(SAVEINSTANCEKEY_ISEDITING)) {
                // The restored editing flag replaces the one from the arguments, and is also
                // passed to the child.
                isEditing = savedInstanceState.getBoolean(SAVEINSTANCEKEY_ISEDITING);
                scheduleEventDetailsFragment.setIsEditing(isEditing);
            }
            if (savedInstanceState.containsKey(SAVEINSTANCEKEY_ALLDAY)) {
                boolean isAllday = savedInstanceState.getBoolean(SAVEINSTANCEKEY_ALLDAY);
                scheduleEventDetailsFragment.setAllday(isAllday);
            }
            if (savedInstanceState.containsKey(SAVEINSTANCEKEY_STARTDATE)) {
                String startDate = savedInstanceState.getString(SAVEINSTANCEKEY_STARTDATE);
                scheduleEventDetailsFragment.setStartDate(dateTimeHelper.dateObjectFromISO8601(startDate));
            }
            if (savedInstanceState.containsKey(SAVEINSTANCEKEY_ENDDATE)) {
                String endDate = savedInstanceState.getString(SAVEINSTANCEKEY_ENDDATE);
                scheduleEventDetailsFragment.setEndDate(dateTimeHelper.dateObjectFromISO8601(endDate));
            }
            if (savedInstanceState.containsKey(SAVEINSTANCEKEY_COLOR)) {
                String colorCode = savedInstanceState.getString(SAVEINSTANCEKEY_COLOR);
                scheduleEventDetailsFragment.setColor(colorCode);
            }
            if (savedInstanceState.containsKey(SAVEINSTANCEKEY_JOBCODEID)) {
                int jobcodeId = savedInstanceState.getInt(SAVEINSTANCEKEY_JOBCODEID);
                scheduleEventDetailsFragment.setJobcodeId(jobcodeId);
            }
            if (savedInstanceState.containsKey(SAVEINSTANCEKEY_USERID)) {
                int userId = savedInstanceState.getInt(SAVEINSTANCEKEY_USERID);
                scheduleEventDetailsFragment.setUserId(userId);
            }
            if (savedInstanceState.containsKey(SAVEINSTANCEKEY_ASSIGNED_USERIDS)) {
                String assignedUserIds = savedInstanceState.getString(SAVEINSTANCEKEY_ASSIGNED_USERIDS);
                scheduleEventDetailsFragment.setAssignedUserIds(assignedUserIds);
            }
            if (savedInstanceState.containsKey(SAVEINSTANCEKEY_NOTES)) {
                String notes = savedInstanceState.getString(SAVEINSTANCEKEY_NOTES);
                scheduleEventDetailsFragment.setNotes(notes);
            }
            if (savedInstanceState.containsKey(SAVEINSTANCEKEY_TITLE)) {
                String title = savedInstanceState.getString(SAVEINSTANCEKEY_TITLE);
                scheduleEventDetailsFragment.setTitle(title);
            }
            if (savedInstanceState.containsKey(SAVEINSTANCEKEY_CUSTOMFIELDS)) {
                // The map is rebuilt from HashMap.toString() text. For example, "{5=12, 9=abc}"
                // loses its braces to become "5=12, 9=abc". It then splits on commas into "5=12"
                // and " 9=abc", and each piece splits on "=" and is trimmed, giving 5 -> "12" and
                // 9 -> "abc".
                HashMap<Integer, String> localCustomFields = new HashMap<>();
                // Restores data from savedInstanceState
                String customFieldsString = savedInstanceState.getString(SAVEINSTANCEKEY_CUSTOMFIELDS);
                // The saved value may be missing
                if (customFieldsString != null) {
                    customFieldsString = customFieldsString.replace("{", "");
                    customFieldsString = customFieldsString.replace("}", "");

                    // Skip an empty map
                    if(customFieldsString.length() > 0) {
                        String[] pairs = customFieldsString.split(",");
                        for (int i = 0; i < pairs.length; i++) {
                            String pair = pairs[i];
                            String[] keyValue = pair.split("=");
                            localCustomFields.put(Integer.parseInt(keyValue[0].trim()), keyValue[1].trim());
                        }
                    }
                }
                // The child gets a map even when the saved string was null, in which case the map
                // is empty.
                scheduleEventDetailsFragment.setLocalCustomFields(localCustomFields);
            }
            if (savedInstanceState.containsKey(SAVEINSTANCEKEY_LOCATION)) {
                String location = savedInstanceState.getString(SAVEINSTANCEKEY_LOCATION);
                scheduleEventDetailsFragment.setLocation(location);
            }
		}
	}

    private void updateBottomButtonLayout() {
        Button clockInButton = (Button) view.findViewById(R.id.scheduleEventDetailActivityClockInButton);
        // The event id is stored on the button as a tag, for the clock-in click handler to read
        // back.
        clockInButton.setTag(Integer.valueOf(scheduleEventLocalId));

        boolean clockInButtonVisible = false;
        ScheduleEventDetailsFragment scheduleEventDetailsFragment = getScheduleDetailsFragment();

        // Editing shows the save draft and publish row and hides the clock-in row. Viewing does
        // the opposite.
        view.findViewById(R.id.scheduleEventDetailActivitySaveDraftPublishButtonsLayout).setVisibility(isEditing ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.scheduleEventDetailActivityClockInButtonLayout).setVisibility(!isEditing ? View.VISIBLE : View.GONE);

        if (isEditing) {
            // Save draft is offered for new events (id 0) and for events the child reports as
            // drafts. Already published events in edit mode show only publish.
            view.findViewById(R.id.scheduleEventDetailActivitySaveDraftButton).setVisibility(scheduleEventLocalId == 0 || scheduleEventDetailsFragment.getIsDraft() ? View.VISIBLE : View.GONE);
        }

        // Clock-in visibility is worked out only for saved events. For a new event the button
        // keeps its previous visibility, but its row is hidden because add mode is always editing.
        if (scheduleEventLocalId > 0) {
            if (isEditing) {
                clockInButtonVisible = false;
            }
            else {
                clockInButtonVisible = dataHelper.isScheduleClockInButtonVisible(
                        scheduleEventLocalId,
                        scheduleEventDetailsFragment.getUnassigned() ? 0 : scheduleEventDetailsFragment.getUserId(),
                        scheduleEventDetailsFragment.getJobcodeId(),
                        null,
                        null,
                        false
                );
            }

            clockInButton.setVisibility(clockInButtonVisible ? View.VISIBLE : View.GONE);
        }
    }

    private void deleteScheduleEvent () {
        // Does nothing if another dialog from alertDialogHelper is already showing, so
        // confirmations cannot stack.
        if(!alertDialogHelper.isDialogShowing()) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(null);
            builder.setMessage("Delete this shift?");
            builder.setNeutralButton("CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    TLog.info(LOG_TAG, "User cancelled deletion of scheduling event");
                }
            });
            builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    TLog.info(LOG_TAG, "User deleting scheduling event");
                    ScheduleEventDetailsFragment scheduleEventDetailsFragment = getScheduleDetailsFragment();

                    // deleteSchedulingEvent returns -1 on failure. Any other value counts as
                    // success and closes this fragment.
                    int result = scheduleEventDetailsFragment.deleteSchedulingEvent();
                    if (result != -1) {
                        TLog.info(LOG_TAG, "Success deleting scheduling event!");
                        layout.finishFragment();
                    }
                    else {
                        Toast.makeText(BrivaDorMobile.getContext(), "An error occurred attempting to delete this shift", Toast.LENGTH_LONG).show();
                        TLog.error(LOG_TAG, "Error attempting to delete scheduling event!");
                    }
                }
            });
            // The dialog is not cancelable, so back or an outside tap cannot dismiss it. The user
            // has to choose Cancel or Delete.
            builder.setCancelable(false);
            alertDialogHelper.showDialog(builder, layout, false);
        }
    }
}
