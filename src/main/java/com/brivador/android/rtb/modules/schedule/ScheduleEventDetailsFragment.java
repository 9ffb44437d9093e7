package com.brivador.android.rtb.modules.schedule;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.intuit.workforcecommons.analytics.BasePropertyHelper;
import com.intuit.workforcecommons.logging.WLog;
import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.components.BrivaDorNestedFragment;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking;
import com.brivador.android.rtb.modules.crew.CrewListMainFragment;
import com.brivador.android.rtb.modules.customFields.BrivaDorCustomField;
import com.brivador.android.rtb.modules.customFields.BrivaDorCustomFieldItem;
import com.brivador.android.rtb.modules.customFields.ui.CustomFieldItemsManagedListCompose;
import com.brivador.android.rtb.modules.database.TimeDatabase;
import com.brivador.android.rtb.modules.jobcode.JobcodeService;
import com.brivador.android.rtb.modules.location.LocationService;
import com.brivador.android.rtb.modules.permissions.PermissionService;
import com.brivador.android.rtb.modules.settings.SettingService;
import com.brivador.android.rtb.modules.users.DbUser;
import com.brivador.android.rtb.modules.users.UserService;
import com.brivador.android.utils.helpers.AlertDialogHelper;
import com.brivador.android.utils.helpers.HelperLibrary;
import com.brivador.android.utils.helpers.PickerHelper;
import com.brivador.android.utils.helpers.UIHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.IllegalFormatConversionException;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import kotlin.Pair;
import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleEventDetailsFragment extends BrivaDorNestedFragment implements AnalyticsTracking {
    public Class<?> rootClass;

    private LinearLayout scheduleEventDetailsLayout;
    private ScheduleEventDetailsListAdapter scheduleEventDetailsListAdapter = null;

    private BrivaDorScheduleEvent scheduleEvent = null;
    private String startDate;                       /* Date in yyyy-MM-dd format representing the start date of the schedule event */
    private DatePickerDialog datePickerDialog;
    private SimpleListPickerDialog simpleListPickerDialog;

    /**
     * -1 means no id has been set yet, and nothing is loaded for it. 0 means a new event, and
     * positive values are local ids of existing events.
     */
    private int scheduleEventLocalId = -1;           /* In case scheduleEventId is 0, the create new event screen is shown  */

    private boolean isEditing = false;                          /* To indicate if we're editing an existing scheduled event */
    private boolean isShowingCustomFieldsInEditMode = false;    /* To indicate if all custom fields should be shown in edit mode */

    private ScheduleEventDetailsMainFragment.EditCallback callback;
    /**
     * Holds the filtered ids at load time. It must be set whenever the event is (re)loaded for
     * haveUserAssignmentsBeenEdited to be meaningful.
     */
    private String originalAssignedUserIds = "";                // used to identify if users were changed during event edit

    private BroadcastReceiver broadcastReceiver;


    /*
                                FRAGMENT LIFECYCLE
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.scheduleEventDetailsLayout = (LinearLayout) super.onCreateView(R.layout.fragment_schedule_event_details, inflater, container);

        // rootClass and the expanded custom fields state survive recreation through the keys
        // written in onSaveInstanceState. The event itself is not restored here.
        if (savedInstanceState != null) {

            if (savedInstanceState.containsKey("rootClass"))
                this.rootClass = (Class<?>)savedInstanceState.getSerializable("rootClass");

            if (savedInstanceState.containsKey("showCustomFields"))
                isShowingCustomFieldsInEditMode = savedInstanceState.getBoolean("showCustomFields");
        }

        initializeFragment();
        return scheduleEventDetailsLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the current event and flags to the adapter each time the fragment becomes
        // visible.
        repaint();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("rootClass", this.rootClass);
        outState.putBoolean("showCustomFields", isShowingCustomFieldsInEditMode);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so sync and refresh broadcasts repaint
        // only while the fragment is started.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent broadcastIntent) {
                if(broadcastIntent != null){
                    switch (broadcastIntent.getAction()) {
                        case "regular_sync_complete":
                        case "force_refresh":
                            ScheduleEventDetailsFragment.this.repaint();
                            break;
                    }
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("regular_sync_complete");
        intentFilter.addAction("force_refresh");

        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, intentFilter);
        }

    }

    @Override
    public void onStop(){
        super.onStop();
        if (this.broadcastReceiver != null && getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.broadcastReceiver);
            // Nulled so that onDestroy does not unregister the same receiver a second time.
            this.broadcastReceiver = null;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only takes effect if onStop did not already unregister, for example when getActivity()
        // was null there.
        if (this.broadcastReceiver != null && getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.broadcastReceiver);
            this.broadcastReceiver = null;
        }
    }

    /* This method sets scheduleEventId so we know which schedule event to display details for */
    public void reload(int localScheduleEventId) {
        this.scheduleEventLocalId = localScheduleEventId;
        setScheduleEventObject();
    }

    public void setScheduleEventId(int localScheduleEventId) {
        // Unlike reload, the same id is ignored, so in-progress edits are kept.
        if (scheduleEventLocalId != localScheduleEventId) {
            this.scheduleEventLocalId = localScheduleEventId;
            setScheduleEventObject();
        }
    }

    /* This method sets custom fields that should be tied to the provided jobcode, if it has them */
    public void updateCustomFields(int localJobcodeId) {
        Map<Integer, String> customFields = new HashMap<>();

        // Rebuilds the custom fields from the jobcode's timecard fields, using each field's
        // previousValue. The whole map is replaced, so fields not returned for this jobcode are
        // dropped.
        for (JSONObject jobcodeField : dataHelper.getTimecardFields(localJobcodeId, getLocalCustomFields())) {
            try {
                if (jobcodeField.getString("type").equals("customfield")) {
                    String customFieldId = jobcodeField.getString("id");
                    String customFieldItem = jobcodeField.getString("previousValue");

                    // A JSON error only skips that one field. A non-numeric id throws
                    // NumberFormatException, which this catch does not handle.
                    int localCustomFieldId = Integer.parseInt(customFieldId);
                    customFields.put(localCustomFieldId, customFieldItem);
                }
            } catch (JSONException e) {
                // log error
                WLog.INSTANCE.error("ScheduleEventDetailsFragment - updateCustomFields - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }

        setLocalCustomFields(customFields);
    }

    /* This method sets the user id that this schedule event should belong to */
    public void setUserId(Integer userId) {
        // These accessors delegate to scheduleEvent, so they require an event to have been loaded
        // or created through setScheduleEventObject first.
        this.scheduleEvent.setUserId(userId);
    }

    /* This method returns a comma separated string of assigned user ids */
    public String getAssignedUserIds() {
        // filter to make sure deactivated users won't show up when editing schedule event
        ArrayList<String> validUserIdsArrayList = new ArrayList<>();
        // An empty string splits to no ids and returns "". Each piece must parse as an int,
        // otherwise parseInt throws and nothing here catches it.
        for (String userIdStr : TextUtils.split(scheduleEvent.getAssignedUserIds(), ",")) {
            DbUser dbUser = TimeDatabase.Companion.getUserDao().findById(Integer.parseInt(userIdStr));
            if (dbUser != null) {   // check to make sure user is not a deleted user
                if (dbUser.getActive()) {

                    validUserIdsArrayList.add(userIdStr);
                }
            } else {
                // log exception: user for has not yet synced down from the server
                WLog.INSTANCE.error("Unable to find user: " + Integer.parseInt(userIdStr));

            }
        }

        // The result keeps the stored order and contains only users found locally and active.
        return TextUtils.join(",", validUserIdsArrayList);
    }

    /* This method sets the comma separated string of assigned user ids */
    public void setAssignedUserIds(String assignedUserIds) {
        this.scheduleEvent.setAssignedUserIds(assignedUserIds);
        // The unassigned flag is derived only from emptiness. Any non-empty string, even one
        // listing users that are later filtered out, clears it.
        this.scheduleEvent.setUnassigned(assignedUserIds.length() == 0);
    }

    /* This method will check if user assignments have been edited or not */
    public boolean haveUserAssignmentsBeenEdited() {
        boolean userAssignmentsHaveBeenEdited = false;

        // Both sides are compared as filtered strings. Inactive or unsynced users are already
        // dropped from the edited side, so removing only such a user does not count as an edit.
        String assignedUserIdsEdited = getAssignedUserIds();
        String assignedUserIdsOriginal = getOriginalAssignedUserIds();

        // Different lengths of the joined id strings always mean a change. With equal lengths,
        // e.g. "3,7" against "3,8", each original id is looked up in the edited list: "7" is
        // missing, so the result is true.
        if (assignedUserIdsEdited.length() != assignedUserIdsOriginal.length()) {
            userAssignmentsHaveBeenEdited = true;
        }
        else if (assignedUserIdsEdited.length() > 0) {
            // we know that the comma separated strings are the same length, so the edit was actually just a replacement
            // now we need to find out if the edit replaced one of the original ids with one not in it
            String[] assignedUserIdsEditedArray = TextUtils.split(assignedUserIdsEdited, ",");
            List<String> assignedUserIdsEditedList = new ArrayList<>(Arrays.asList(assignedUserIdsEditedArray));

            String[] assignedUserIdsOriginalArray = TextUtils.split(assignedUserIdsOriginal, ",");
            List<String> assignedUserIdsOriginalList = assignedUserIdsOriginalArray != null ? new ArrayList<>(Arrays.asList(assignedUserIdsOriginalArray)) : null;

            for (String originalUserId : assignedUserIdsOriginalList) {
                if (!assignedUserIdsEditedList.contains(originalUserId)) {
                    userAssignmentsHaveBeenEdited = true;
                    break;
                }
            }
        }

        return userAssignmentsHaveBeenEdited;
    }

    /* This method returns the jobcode assigned to the schedule event */
    public Integer getJobcodeId() {
        return this.scheduleEvent.getJobcodeId();
    }

    /* This method sets the jobcode the schedule event will be assigned to */
    public void setJobcodeId(Integer jobcodeId) {
        this.scheduleEvent.setJobcodeId(jobcodeId);
    }

    /* This method returns a date object representing when the schedule event starts */
    public Date getStartDate() {
        return this.scheduleEvent.getStart();
    }

    /* This method sets the time when the schedule event starts */
    public void setStartDate(Date startDate) {
        this.scheduleEvent.setStart(startDate);
    }

    /* This method returns a date object representing when the schedule event ends */
    public Date getEndDate() {
        return this.scheduleEvent.getEnd();
    }

    /* This method sets the time when the schedule event ends */
    public void setEndDate(Date endDate) {
        this.scheduleEvent.setEnd(endDate);
    }

    /* This method returns whether the event is an allday event or not */
    public boolean getAllDay() {
        return this.scheduleEvent.getAllDay();
    }

    /* This method returns if shift is draft or not */
    public boolean getIsDraft(){ return this.scheduleEvent.getDraft(); }

    /* This method sets the schedule event to draft or not */
    public void setIsDraft(boolean isDraft){ this.scheduleEvent.setDraft(isDraft); }

    /* This method sets the schedule event to be an allday event */
    public void setAllday(boolean isAllday) {
        this.scheduleEvent.setAllDay(isAllday);
    }

    /* This method returns the color code assigned to the schedule event */
    public String getColor() {
        return this.scheduleEvent.getColor();
    }

    /* This method sets the schedule event to be of the displayed color code */
    public void setColor(String colorCode) {
        this.scheduleEvent.setColor(colorCode);
    }

    /* This method returns the title assigned to the schedule event */
    public String getTitle() {
        return this.scheduleEvent.getTitle();
    }

    /* This method sets the title of the schedule event */
    public void setTitle(String title) {
        this.scheduleEvent.setTitle(title);
    }

    /* This method returns the location of the event */
    public String getLocation() {
        return this.scheduleEvent.getLocation();
    }

    /* This method sets the location of the schedule event */
    public void setLocation(String location) {
        this.scheduleEvent.setLocation(location);
    }

    /* This method returns the notes of the event */
    public String getNotes() {
        return this.scheduleEvent.getNotes();
    }

    /* This method sets the notes of the schedule event */
    public void setNotes(String notes) {
        this.scheduleEvent.setNotes(notes);
    }

    /* This method returns the local custom fields of the event */
    public HashMap<Integer, String> getLocalCustomFields() {
        // Never returns null, so callers can put into the result directly.
        HashMap<Integer, String> localCustomFields = this.scheduleEvent.getLocalCustomFieldsFromBrivaDorIds();
        if (localCustomFields == null) {
            localCustomFields = new HashMap<>();
        }

        return localCustomFields;
    }

    /* This method sets the local custom fields of the schedule event */
    public void setLocalCustomFields(Map<Integer, String> localCustomFields) {
        this.scheduleEvent.setLocalCustomFieldsAsBrivaDorIds(localCustomFields);
    }

    /* This re-loads the fragment items with the new modifications */
    public void repaint() {
        // Does nothing before initializeFragment has built the adapter.
        if (this.scheduleEventDetailsListAdapter != null) {
            this.scheduleEventDetailsListAdapter.setSchedulingEvent(this.scheduleEvent);
            this.scheduleEventDetailsListAdapter.setIsEditing(isEditing);
            this.scheduleEventDetailsListAdapter.setShowCustomFields(this.isShowingCustomFieldsInEditMode);

            this.scheduleEventDetailsListAdapter.notifyDataSetChanged();
        }
    }

    /*
                                GENERAL
     */

    private void initializeFragment() {

        // The adapter and its click handlers are created once per fragment instance. Every handler
        // except location returns early unless isEditing is set.
        if (this.scheduleEventDetailsListAdapter == null) {
            this.scheduleEventDetailsListAdapter = new ScheduleEventDetailsListAdapter(getActivity(), new ScheduleEventDetailAdapterOnClick() {
                @Override
                public void scheduleEventDetailsEditTitleClickHandler(View view) {
                    if (!isEditing) {
                        return;
                    }

                    WLog.INSTANCE.info("BEGIN: scheduleEventDetailsEditTitleClickHandler");

                    alertDialogHelper.createEditDialogForStringValue(getActivity(), getResources().getString(R.string.schedule_notes_edit_title),getResources().getString(R.string.schedule_notes_enter_title), 64, getTitle(), new AlertDialogHelper.StringValuePositiveButtonListener() {
                        @Override
                        public void execute(String value) {
                            setTitle(value);
                            // callback must be set through setEditListener before any edit handler
                            // runs, since it is used without a null check.
                            callback.itemEdited();
                            repaint();
                        }
                    });
                    WLog.INSTANCE.info("END: scheduleEventDetailsEditTitleClickHandler");
                }

                @Override
                public void scheduleEventDetailsEditDateClickHandler(View view) {
                    if (!isEditing) {
                        return;
                    }

                    WLog.INSTANCE.info("BEGIN: scheduleEventDetailsEditDateClickHandler");
                    setupDatePicker();
                    WLog.INSTANCE.info("END: scheduleEventDetailsEditDateClickHandler");
                }

                @Override
                public void scheduleEventDetailsEditStartTimeClickHandler(View view) {
                    if (!isEditing) {
                        return;
                    }

                    WLog.INSTANCE.info("BEGIN: scheduleEventDetailsEditStartTimeClickHandler");
                    setupTimePicker(true);
                    WLog.INSTANCE.info("END: scheduleEventDetailsEditStartTimeClickHandler");
                }

                @Override
                public void scheduleEventDetailsEditEndTimeClickHandler(View view) {
                    if (!isEditing) {
                        return;
                    }

                    WLog.INSTANCE.info("BEGIN: scheduleEventDetailsEditEndTimeClickHandler");
                    setupTimePicker(false);
                    WLog.INSTANCE.info("END: scheduleEventDetailsEditEndTimeClickHandler");
                }

                @Override
                public void scheduleEventDetailsEditNotesClickHandler(View view) {
                    if (!isEditing) {
                        return;
                    }

                    WLog.INSTANCE.info("BEGIN: scheduleEventDetailsEditNotesClickHandler");
                    alertDialogHelper.createEditDialogForStringValue(getActivity(),
                            getString(R.string.activity_schedule_add_note),
                            getString(R.string.enter_notes),
                            2047,
                            getNotes(),
                            new AlertDialogHelper.StringValuePositiveButtonListener() {

                                @Override
                                public void execute(String value) {
                                    setNotes(value);
                                    callback.itemEdited();
                                    repaint();
                                }
                            }
                    );
                    WLog.INSTANCE.info("END: scheduleEventDetailsEditNotesClickHandler");
                }

                @Override
                public void scheduleEventDetailsEditJobcodeClickHandler(View view) {
                    if (!isEditing) {
                        return;
                    }

                    WLog.INSTANCE.info("BEGIN: scheduleEventDetailsEditJobcodeClickHandler");

                    Pair<ArrayList<Class<?>>, ArrayList<Bundle>> fragmentBackstack =
                        JobcodeService.INSTANCE.buildBackstackForBetterJobcodeList(getJobcodeId(), rootClass, false);

                        layout.startFragments(fragmentBackstack.component1(), fragmentBackstack.component2());

                    WLog.INSTANCE.info("END: scheduleEventDetailsEditJobcodeClickHandler");
                }

                @Override
                public void scheduleEventDetailsEditEmployeeClickHandler(View view) {
                    if (!isEditing) {
                        return;
                    }

                    int loggedInUserId = UserService.getLoggedInUserId();
                    Integer manageSchedulePreference = BrivaDorScheduleEvent.getScheduleManagePreference(loggedInUserId);

                    // Self-only schedulers cannot change assignees, so the picker is never opened
                    // for them.
                    if (manageSchedulePreference.equals(BrivaDorScheduleEvent.SCHEDULE_MANAGE_PREFERENCE_SELF)) {
                        WLog.INSTANCE.info("User selected 'edit users' but is not allowed. Can manage self only.");
                        return;
                    }

                    WLog.INSTANCE.info("BEGIN: scheduleEventDetailsEditEmployeeClickHandler");
                    ArrayList<Integer> extraUserArray = new ArrayList<>();
                    List<Integer> assignedUsersArray = new ArrayList<>();

                    // filter deactivated users here
                    for (String userIdStr : TextUtils.split(scheduleEvent.getAssignedUserIds(), ",")) {
                        DbUser dbUser = TimeDatabase.Companion.getUserDao().findById(Integer.parseInt(userIdStr));
                        if (dbUser != null) {   // check to make sure user is not a deleted user
                            if (dbUser.getActive()) {

                                assignedUsersArray.add(Integer.parseInt(userIdStr));
                            }
                        } else {
                            // log exception: user for has not yet synced down from the server
                            WLog.INSTANCE.error("Unable to find user: " + Integer.parseInt(userIdStr));

                        }
                    }

                    /*
                     * Collect the assigned users outside the logged in user's reach (other than the logged in user
                     * themselves) into the extraUserArray so they are passed along to the picker.
                     */
                    if (PermissionService.INSTANCE.isManager(loggedInUserId)) {
                        // Managers can see the users they manage. Non-managers can see the active
                        // users of their own group.
                        List<Integer> userIdsManagedByUser = UserService.INSTANCE.getUserIdsManagedByUser(loggedInUserId, false);
                        for (Integer userIdInTimecard : assignedUsersArray) {
                            if (!userIdsManagedByUser.contains(userIdInTimecard)) {
                                // The Integer is unboxed here, so this compares id values, not
                                // object identity.
                                if (userIdInTimecard != loggedInUserId) {
                                    extraUserArray.add(userIdInTimecard);
                                }
                            }
                        }
                    } else {

                        DbUser dbLoggedInUser = TimeDatabase.Companion.getUserDao().findById(loggedInUserId);
                        if (dbLoggedInUser != null) {

                            List<Integer> allLocalUserIdsWithLocalGroupId = TimeDatabase.Companion.getUserDao().getAllLocalUserIdsWithLocalGroupId(dbLoggedInUser.getGroupId(), true);
                            for (Integer userIdInTimecard : assignedUsersArray) {
                                if (!allLocalUserIdsWithLocalGroupId.contains(userIdInTimecard)) {
                                    if (userIdInTimecard != loggedInUserId) {
                                        extraUserArray.add(userIdInTimecard);
                                    }
                                }
                            }
                        } else {
                            // Without the logged-in user record no extra users are collected, so
                            // assigned users outside the picker's reach are not passed along.
                            WLog.INSTANCE.error("Error creating user object.");
                        }
                    }

                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isPickerMode", true);

                    /*
                     * Explanation of this bundle:
                     *      1.  We're in picker mode returning an array of ids to this fragment.
                     *      2.  Open the crew list in picker view mode
                     *      3.  Set the previously selected users in a prepopulated assignment section to be selected
                     *      4.  Add any assigned users that the manager is not able to see into the param so they don't get lost when
                     *          this request gets handed back to this fragment.
                     */
                    bundle.putInt("viewMode", 1);
                    // Preselection uses the filtered ids, so inactive or unsynced assignees are
                    // not preselected.
                    bundle.putString("preUsersSelected", getAssignedUserIds());
                    bundle.putIntegerArrayList("extraUsers", extraUserArray);
                    layout.startFragment(CrewListMainFragment.class, bundle);

                    WLog.INSTANCE.info("END: scheduleEventDetailsEditEmployeeClickHandler");
                }

                @Override
                public void scheduleEventDetailsEditColorClickHandler(View view) {
                    if (!isEditing) {
                        return;
                    }

                    WLog.INSTANCE.info("BEGIN: scheduleEventDetailsColorClickHandler");
                    setupColorPicker();  // open the color picker
                    WLog.INSTANCE.info("END: scheduleEventDetailsColorClickHandler");
                }

                @Override
                public void scheduleEventDetailsSwitchAlldayClickHandler(View view) {
                    if (!isEditing) {
                        return;
                    }

                    WLog.INSTANCE.info("BEGIN: scheduleEventDetailsSwitchAlldayClickHandler");

                    // Reads the switch state after the toggle, so the stored all-day flag follows
                    // what the user sees.
                    SwitchCompat switchCompat = view.findViewById(R.id.scheduleEventDetailAllDaySwitch);
                    setAllday(switchCompat.isChecked());
                    callback.itemEdited();
                    repaint();

                    WLog.INSTANCE.info("END: scheduleEventDetailsSwitchAlldayClickHandler");
                }

                @Override
                public void scheduleEventDetailsLocationClickHandler(View view) {
                    WLog.INSTANCE.info("BEGIN: scheduleEventDetailsLocationClickHandler");

                    // In edit mode the location can be typed. In view mode the tap opens the
                    // stored location in a maps app instead.
                    if (isEditing) {
                        alertDialogHelper.createEditDialogForStringValue(getActivity(),
                            getString(R.string.add_location),
                            getString(R.string.activity_schedule_location_hint),
                            254,
                            getLocation(), new AlertDialogHelper.StringValuePositiveButtonListener() {

                                @Override
                                public void execute(String value) {
                                    AnalyticsEngine.Companion
                                        .getShared()
                                        .trackUiAction(
                                            /* context: */ ScheduleEventDetailsFragment.this,
                                            /* screenId: */ AnalyticsLabel.SCHEDULEEVENT_DETAILS_SET_LOCATION,
                                            /* uiObjectType: */ BasePropertyHelper.UiObjectType.VIEW.getValue(),
                                            /* uiActionType: */ BasePropertyHelper.UiActionType.VIEW.getValue(),
                                            /* objectId: */ "location_enter",
                                            /* hashmap: */ null
                                        );

                                    setLocation(value);
                                    callback.itemEdited();
                                    repaint();
                                }
                            }
                        );
                    } else {
                        String location = getLocation();

                        WLog.INSTANCE.info("Invoking Google Maps to show location = " + location);

                        LocationService.INSTANCE.openGoogleMapsForLocation(location, requireContext());
                    }

                    WLog.INSTANCE.info("END: scheduleEventDetailsLocationClickHandler");
                }

                @Override
                public void scheduleEventDetailsCustomFieldsMoreClickHandler(View view) {
                    if (!isEditing) {
                        return;
                    }

                    WLog.INSTANCE.info("BEGIN: scheduleEventDetailsCustomFieldsMoreClickHandler");

                    // Stored in the field as well as on the adapter, so repaint and
                    // onSaveInstanceState keep custom fields expanded.
                    isShowingCustomFieldsInEditMode = true;
                    ScheduleEventDetailsFragment.this.scheduleEventDetailsListAdapter.setShowCustomFields(true);
                    ScheduleEventDetailsFragment.this.repaint();

                    WLog.INSTANCE.info("END: scheduleEventDetailsCustomFieldsMoreClickHandler");
                }

                @Override
                public void scheduleEventDetailsCustomFieldClearClickHandler(View view) {
                    if (!isEditing) {
                        return;
                    }

                    WLog.INSTANCE.info("BEGIN: scheduleEventDetailsCustomFieldClearClickHandler");

                    // get tags from the listitem view and pass in the values to be grabbed
                    String customFieldId = view.getTag().toString();

                    HashMap<Integer, String> customFields = getLocalCustomFields();
                    // Clearing keeps the key with an empty value instead of removing it.
                    customFields.put(Integer.parseInt(customFieldId), "");
                    scheduleEvent.setLocalCustomFieldsAsBrivaDorIds(customFields);

                    callback.itemEdited();
                    repaint();

                    WLog.INSTANCE.info("END: scheduleEventDetailsCustomFieldClearClickHandler");
                }

                @Override
                public void scheduleEventDetailsCustomFieldItemClickHandler(View view) {
                    if (!isEditing) {
                        return;
                    }

                    WLog.INSTANCE.info("BEGIN: scheduleEventDetailsCustomFieldItemClickHandler");

                    try {
                        Bundle bundle = new Bundle();
                        // Unboxing throws if the event has no jobcode id. The catch below then
                        // logs it and nothing opens.
                        int localJobcodeId = getJobcodeId();

                        // get tags from the listitem view and pass in the values to be grabbed
                        Integer localCustomFieldId = Integer.parseInt(view.getTag().toString());


                        bundle.putInt("customFieldLocalId", localCustomFieldId);
                        // 0 means no jobcode, as set by the jobcode clear handler and for new
                        // events, so no jobcode id is passed on.
                        if (localJobcodeId != 0) {
                            bundle.putInt("localJobcodeId", localJobcodeId);
                        }

                        BrivaDorCustomField customField = new BrivaDorCustomField(getContext(), localCustomFieldId);
                        // Free-form fields are edited inline in a text dialog. Every other type
                        // opens the item list fragment with the bundle built above.
                        if (customField.getType().equals("free-form")) {

                            // if the custom field is a free text field lets show a dialog to provide input
                            HashMap<Integer, String> customFields = getLocalCustomFields();
                            String customFieldItemValue = customFields.get(localCustomFieldId);

                            alertDialogHelper.createEditDialogForStringValue(getActivity(),
                                    customField.getName(),
                                    getString(R.string.activity_schedule_customfields_hint),
                                    BrivaDorCustomFieldItem.getMaxCustomFieldItemLength(),
                                    customFieldItemValue == null ? "" : customFieldItemValue,
                                    new AlertDialogHelper.StringValuePositiveButtonListener() {
                                        @Override
                                        public void execute(String value) {
                                            // Writes into the map read before the dialog opened.
                                            // Changes made to the event's custom fields while the
                                            // dialog was open are overwritten.
                                            customFields.put(localCustomFieldId, value);
                                            setLocalCustomFields(customFields);
                                            callback.itemEdited();
                                            repaint();
                                        }
                                    }
                            );

                        } else {
                            // open a new fragment to provide a list of custom field items to choose from
                            layout.startFragment(CustomFieldItemsManagedListCompose.class, bundle);
                        }
                    } catch (Exception ex) {
                        WLog.INSTANCE.error("ScheduleEventDetailsFragment - scheduleEventDetailsCustomFieldItemClickHandler - stackTrace: \n" + Log.getStackTraceString(ex));
                    }

                    WLog.INSTANCE.info("END: scheduleEventDetailsCustomFieldItemClickHandler");
                }

                @Override
                public void scheduleEventDetailsJobcodeClearClickHandler(View v) {
                    if (!isEditing) {
                        return;
                    }

                    WLog.INSTANCE.info("BEGIN: scheduleEventDetailsJobcodeClearClickHandler");

                    // Clear the jobcode associated with this event
                    setJobcodeId(0);       // reset the jobcode it was assigned
                    // Clearing the jobcode also clears the location.
                    setLocation("");        // clear out the location value
                    callback.itemEdited();
                    repaint();

                    WLog.INSTANCE.info("END: scheduleEventDetailsJobcodeClearClickHandler");
                }

            });

            this.scheduleEventDetailsListAdapter.setSchedulingEvent(this.scheduleEvent);
            this.scheduleEventDetailsListAdapter.setIsEditing(isEditing);
            this.scheduleEventDetailsListAdapter.setShowCustomFields(this.isShowingCustomFieldsInEditMode);

            ListView listView = this.scheduleEventDetailsLayout.findViewById(R.id.scheduleEventDetailsListView);
            listView.setAdapter(this.scheduleEventDetailsListAdapter);
        }
    }

    /*
                                MODEL HELPERS
     */

    /* This method checks to see if a scheduled event being viewed is new or not. If its new, it creates one */
    private void setScheduleEventObject() {
        // Ids above 0 load an existing event and 0 builds a new one. The initial -1 (or any
        // negative id) leaves scheduleEvent untouched.
        Integer localScheduleEventId = this.scheduleEventLocalId;
        // If its not a new event, set the scheduleEvent this fragment will view and/or modify
        if (localScheduleEventId > 0) {
            // set the scheduleEvent from db.
            try {
                this.scheduleEvent = new BrivaDorScheduleEvent(getContext(), localScheduleEventId);

                // If its an all day event, then lets set the date range to be the start of the day and end of the day.
                if (this.scheduleEvent.getAllDay()) {
                    // Round-trips the start through an ISO string cut to year-month-day, which
                    // drops the time so the start becomes midnight of that day. The end is then
                    // set to 23:59 of the same day.
                    String currentDateString = dateTimeHelper.dateToISO8601String(this.scheduleEvent.getStart());
                    Date startDateObject = dateTimeHelper.dateObjectFromISO8601(dateTimeHelper.getYearMonthDayFromDateString(currentDateString));
                    Date endDateObject = dateTimeHelper.setDateToTime(startDateObject, 23, 59, 0, 0);

                    this.setStartDate(startDateObject);
                    this.setEndDate(endDateObject);
                }

                /*
                 * If editing an existing schedule event, set the original assigned user ids. This is used so we know whether
                 * assigned users were changed or not when editing an existing schedule event with users assigned
                 */
                this.setOriginalAssignedUserIds(getAssignedUserIds());

            } catch (BrivaDorScheduleEventException e) {
                // A failed load keeps whatever event was set before, and the adapter below still
                // gets that previous event.
                WLog.INSTANCE.error("ScheduleEventDetailsFragment - setScheduleEventJSONObject - stackTrace: \n" + Log.getStackTraceString(e));
            }
        } else if (localScheduleEventId == 0) {
            this.scheduleEvent = new BrivaDorScheduleEvent(getContext());
            this.scheduleEvent.setAllDay(false)
                    .setStart(BrivaDorScheduleEvent.getScheduleEventDefaultStartTime())
                    .setEnd(BrivaDorScheduleEvent.getScheduleEventDefaultEndTime())
                    .setColor(BrivaDorScheduleEvent.getScheduleEventDefaultColorCode())
                    .setJobcodeId(0)
                    .setLocation("")
                    .setNotes("")
                    .setTitle("")
                    .setDraft(false)
                    .setTimezone(TimeZone.getDefault().getID())
                    .setLocalCustomFieldsAsBrivaDorIds(new HashMap<>());

            int loggedInUserId = UserService.getLoggedInUserId();
            Integer manageSchedulePreference = BrivaDorScheduleEvent.getScheduleManagePreference(loggedInUserId);

            // Users limited to managing themselves get the event assigned to themselves. The
            // original ids are set to the same value so the assignment does not count as edited.
            if (manageSchedulePreference.equals(BrivaDorScheduleEvent.SCHEDULE_MANAGE_PREFERENCE_SELF)) {
                WLog.INSTANCE.info("User is editing schedule but can manage self only.");

                // assign the event to the logged in user (cannot be changed to another user on new events)
                this.setAssignedUserIds(String.valueOf(loggedInUserId));
                this.setOriginalAssignedUserIds(String.valueOf(loggedInUserId));
            } else {
                // ensure that the assignments are empty until user explicitly selects one
                this.setAssignedUserIds("");
                this.setOriginalAssignedUserIds("");
            }
        }

        // Requires the adapter built in initializeFragment, so the id setters must only be called
        // after onCreateView.
        this.scheduleEventDetailsListAdapter.setSchedulingEvent(this.scheduleEvent);
    }

    /*
                                PICKERS
     */

    /* launch a date picker dialog so that the user can pick a new date/range for the event */
    private void setupDatePicker() {
        // Does nothing while another helper-managed dialog is open.
        if (alertDialogHelper.isDialogShowing())
            return;

        Calendar calendar = Calendar.getInstance();
        // Initializes the picker from the start date only. The end is moved to the same day in
        // updateEventDayDate.
        calendar.setTime(dateTimeHelper.dateFromDate(getStartDate(), "yyyy-MM-dd"));

        try {
            datePickerDialog = new DatePickerDialog(getContext(), UIHelper.getDialogStyle(),
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        startDate = "";
                        startDate += String.valueOf(year);
                        // DatePicker months are zero-based, so month 2 becomes "3". The day and
                        // month are not zero-padded here, which is why the string is re-parsed
                        // into yyyy-MM-dd right after.
                        startDate += "-" + (month + 1);
                        startDate += "-" + day;
                        startDate = dateTimeHelper.stringFromDateString(startDate, "yyyy-MM-dd", "yyyy-MM-dd");
                        // Reads year, month and day from the picker itself, not from the startDate
                        // string built above.
                        updateEventDayDate();
                        callback.itemEdited();
                        WLog.INSTANCE.info("ScheduleEventDetailsFragment - User selected done on alert dialog.  Updating date.");
                    }
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

            datePickerDialog.show();
        } catch (IllegalFormatConversionException ex) {
            WLog.INSTANCE.error("ScheduleEventDetailsFragment - setupDatePicker - stacktrace: \n" + Log.getStackTraceString (ex));
            EditDateHoloTheme();
        }
    }

    private void EditDateHoloTheme() {
        if (alertDialogHelper.isDialogShowing()) {
            return;
        }

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), UIHelper.getAlertDialogStyle()));
        final View dateView = View.inflate(getContext(), R.layout.date_picker, null);
        dialogBuilder.setView(dateView);

        Date date = getStartDate();
        final DatePicker holoDatePicker = UIHelper.setDatePicker(dateView);
        HelperLibrary.formatDatePicker(holoDatePicker, dateTimeHelper.dateToISO8601String(date), false,
            ((TextView) dateView.findViewById(R.id.datePickerText)));

        dialogBuilder.setPositiveButton(getString(R.string.done), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setStartDate(dateTimeHelper.setDateToDate(getStartDate(), holoDatePicker.getYear(), holoDatePicker.getMonth(), holoDatePicker.getDayOfMonth()));
                setEndDate(dateTimeHelper.setDateToDate(getEndDate(), holoDatePicker.getYear(), holoDatePicker.getMonth(), holoDatePicker.getDayOfMonth()));
                repaint();
                WLog.INSTANCE.info("ScheduleEventDetailsFragment - User selected done on alert dialog.  Updating date.");
            }
        });

        dialogBuilder.setNegativeButton(getString(com.intuit.payroll.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // Not cancelable, so the dialog can only close through Done or Cancel. Cancel changes
        // nothing.
        dialogBuilder.setCancelable(false);
        alertDialogHelper.showDialog(dialogBuilder, layout, true);
    }

    /* launch a time picker dialog so that the user can pick a new time for the event */
    private void setupTimePicker(final boolean isStartTime) {
        if (this.alertDialogHelper.isDialogShowing())
            return;

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(isStartTime ? getStartDate() : getEndDate());

        // The 24-hour clock is used only when the time format setting is exactly 24.
        PickerHelper.INSTANCE.openTimePickerDialog(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), SettingService.INSTANCE.getTimeFormat() == 24, (hour, minute) -> {
            updateScheduleEventTime(hour, minute, isStartTime);

            return Unit.INSTANCE;
        });
    }

    /* launch a dialog so that the user can pick a color for the event */
    private void setupColorPicker() {
        // Keeps a second color dialog from stacking on top of an open one.
        if (simpleListPickerDialog != null && simpleListPickerDialog.isShowing()) {
            return;
        }

        simpleListPickerDialog = new SimpleListPickerDialog(
                getActivity(),
                SimpleListPickerAdapter.PickerType.COLOR_PICKER,
                BrivaDorScheduleEvent.getScheduleEventColorArray(getColor()));

        // Showing a dialog on a finishing activity is skipped, so no color change happens in that
        // case.
        if (getActivity() != null && !getActivity().isFinishing()) {
            AlertDialog alertDialog = simpleListPickerDialog.show();
            alertDialog.setCancelable(true);
            // The color is applied when the list dialog is cancelled. With no selection,
            // getSelectedItem is null and the color stays as it was.
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    String colorCode = simpleListPickerDialog.getSelectedItem();
                    if (colorCode != null) {
                        // store the newly selected color code and check to see if the original event was edited
                        setColor(colorCode);
                        callback.itemEdited();

                        repaint();
                    }
                }
            });
        }
    }

    /* This method updates the event with the date entered in the date picker */
    private void updateEventDayDate() {
        WLog.INSTANCE.info("updateEventDayDate");
        // Only the DatePickerDialog path sets datePickerDialog. When it is null, only a repaint
        // happens.
        if (datePickerDialog != null) {
            // Keeps each timestamp's time of day and moves both start and end onto the picked
            // date. The picker month is zero-based, like Calendar.MONTH.
            Date startDate = dateTimeHelper.setDateToDate(getStartDate(), datePickerDialog.getDatePicker().getYear(), datePickerDialog.getDatePicker().getMonth(), datePickerDialog.getDatePicker().getDayOfMonth());
            setStartDate(startDate);

            Date endDate = dateTimeHelper.setDateToDate(getEndDate(), datePickerDialog.getDatePicker().getYear(), datePickerDialog.getDatePicker().getMonth(), datePickerDialog.getDatePicker().getDayOfMonth());
            setEndDate(endDate);
        }

        repaint();
    }

    /* This method updates the event with the startTime that was inputed */
    private void updateScheduleEventTime(int hourOfDay, int minute, boolean isStartTime) {
        WLog.INSTANCE.info("updateScheduleEventTime");
        if (isStartTime) {
            // Only hour and minute change, and seconds are zeroed. The date part of the start or
            // end is kept.
            setStartDate(dateTimeHelper.setDateToTime(getStartDate(), hourOfDay, minute, 0, 0));
        } else {
            setEndDate(dateTimeHelper.setDateToTime(getEndDate(), hourOfDay, minute, 0, 0));
        }
        callback.itemEdited();
        repaint();
    }

    void prepSchedulingEventForSave() {
        // Set time to 00:00 (start of the day) if we're creating an all day event
        if (getAllDay()) {
            // All-day events are stored as 00:00 to 23:59 on the start's day. The end is derived
            // from the start, so any date the end had before is discarded.
            setStartDate(dateTimeHelper.setDateToTime(getStartDate(), 0, 0, 0, 0));
            setEndDate(dateTimeHelper.setDateToTime(getStartDate(), 23, 59, 0, 0));
        } else {
            // Standard (non allday) event, so lets make sure we are accounting for overnight shifts
            Date startDate = getStartDate();
            Date endDate = getEndDate();

            // Minutes since midnight on each side, e.g. 22:00 gives 1320 and 06:00 gives 360. A
            // start later than the end in clock terms is handled as an overnight shift.
            int sTime = (startDate.getHours() * 60) + startDate.getMinutes();
            int eTime = (endDate.getHours() * 60) + endDate.getMinutes();

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(startDate);

            // if the time on start date is bigger than the end date time
            if (sTime > eTime) {
                //check to see if they are on the same day of the week
                if (startDate.getDay() == endDate.getDay()) {
                    // also set the date on the endDate part
                    setEndDate(dateTimeHelper.setDateToDate(endDate, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)));
                    // then move the end date one day later
                    setEndDate(dateTimeHelper.addDaysToDate(getEndDate(), 1, false));
                }
            } else {
                // Start and end clock times are equal or the end is later, so the end is moved
                // onto the start's calendar date and keeps its own time. Equal times give a
                // zero-length event on that date.
                endDate = dateTimeHelper.setDateToDate(endDate, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                // and set the new end date value
                setEndDate(endDate);
            }
        }
    }

    @Override
    public String getAnalyticsScopeArea(){
        return "scheduling";
    }

    @Override
    public String getAnalyticsScreenName(){
        return "details";
    }

    public String getOriginalAssignedUserIds() {
        return originalAssignedUserIds;
    }

    public BrivaDorScheduleEvent getScheduleEvent() {
        return scheduleEvent;
    }

    public void setEditListener(ScheduleEventDetailsMainFragment.EditCallback callback) {
        this.callback = callback;
    }

    public void setIsEditing(boolean isEditing) {
        this.isEditing = isEditing;
    }

    public void setOriginalAssignedUserIds(String originalAssignedUserIds) {
        this.originalAssignedUserIds = originalAssignedUserIds;
    }
}
