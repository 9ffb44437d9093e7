/*
 * Shows and edits a single schedule event held in memory as one JSONObject, which every getter and
 * setter here reads and writes by key. Calling setScheduleEventId or reload fills that object,
 * either from stored data for a positive id or with defaults for id 0. A list adapter draws the
 * object. Its click callbacks open dialogs or push picker fragments; these write through the
 * setters and call repaint. Saving as a draft or publishing first normalizes start and end times,
 * then passes every field to the base class's data helper. A local broadcast receiver, registered
 * in onStart and removed in onStop, repaints the screen after a sync or a forced refresh.
 */
package com.brivador.android.nestedFragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.brivador.android.adapters.ScheduleEventDetailsListAdapter;
import com.brivador.android.adapters.SimpleListPickerAdapter;
import com.brivador.android.data.ScheduleHelper;
import com.brivador.android.data.TLog;
import com.brivador.android.dialogs.SimpleListPickerDialog;
import com.brivador.android.exceptions.BrivaDorJobcodeException;
import com.brivador.android.exceptions.BrivaDorUserException;
import com.brivador.android.hammerhead.R;
import com.brivador.android.interfaces.ScheduleEventDetailAdapterOnClick;
import com.brivador.android.mainFragments.CustomFieldItemsManagedListFragment;
import com.brivador.android.mainFragments.JobcodeListFragment;
import com.brivador.android.modules.Crew.CrewListMainFragment;
import com.brivador.android.objects.BrivaDorCustomField;
import com.brivador.android.objects.BrivaDorJobcode;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.AlertDialogHelper;
import com.brivador.android.utils.HelperLibrary;
import com.brivador.android.utils.UIHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.IllegalFormatConversionException;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The event JSON object is the only copy of the event's editable state. The adapter, the save
 * methods and the dialogs all read it through the accessors below, so a change made through a
 * setter shows up on the next repaint with no other bookkeeping.
 */
public class ScheduleEventDetailsFragment extends BrivaDorNestedFragment {
    /**
     * Uses the runtime class name, so a subclass's log lines carry the subclass name rather than
     * this one.
     */
    public final String LOG_TAG = getClass().getName();
    /**
     * Character limits passed to the edit dialogs for title, location and notes; the free-form
     * custom field dialog uses its own limit of 120.
     */
    final int MaxScheduleEventTitleLength = 64;
    final int MaxScheduleEventLocationLength = 254;
    final int MaxScheduleEventNotesLength = 2047;
    /**
     * Stays null until setScheduleEventId or reload picks a non-negative id. Most getters catch
     * the resulting NullPointerException and return their default instead.
     */
    private JSONObject scheduleEventJSONObject = null;
    /**
     * -1 means nothing has been chosen yet, 0 means a new unsaved event, and a positive value is
     * the local id of a stored event; setScheduleEventJSONObject loads nothing for negative
     * values.
     */
    private int scheduleEventLocalId = -1;
    /**
     * Every adapter callback except the location one does nothing unless this is true; in view
     * mode the location callback opens a map instead.
     */
    private boolean isEditing = false;
    /**
     * Passed into the bundles of the jobcode list fragments this screen pushes, and kept across
     * recreation through the instance state.
     */
    public Class rootClass;
    /**
     * This class only ever sets this to true, from the custom-field "more" callback. It survives
     * recreation through onSaveInstanceState.
     */
    private boolean isShowingCustomFieldsInEditMode = false;
    /**
     * Built once by initializeFragment; repaint does nothing while it is still null.
     */
    private ScheduleEventDetailsListAdapter scheduleEventDetailsListAdapter = null;
    private LinearLayout scheduleEventDetailsLayout;
    /**
     * Holds the date picked in the platform dialog, as a yyyy-MM-dd string.
     */
    private String startDate;
    /**
     * The platform dialog and the two pickers are kept in fields so the confirm callbacks can read
     * the chosen values after the user presses the button.
     */
    private DatePickerDialog datePickerDialog;
    private DatePicker datePicker;
    private TimePicker timePicker;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Kept so setupColorPicker can skip opening a second color dialog while one is already
     * showing.
     */
    private SimpleListPickerDialog simpleListPickerDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout; the cast means the layout's root view must be a
        // LinearLayout.
        scheduleEventDetailsLayout =
                (LinearLayout) super.onCreateView(R.layout.fragment_schedule_event_details, inflater,
                        container, savedInstanceState);

        // Restores the flags before initializeFragment runs, so a new adapter starts with the
        // restored custom-field visibility.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("rootClass")) {
                rootClass = (Class) savedInstanceState.getSerializable("rootClass");
            }

            if (savedInstanceState.containsKey("showCustomFields")) {
                isShowingCustomFieldsInEditMode = savedInstanceState.getBoolean("showCustomFields");
            }
        }

        // Creates the adapter and attaches it to the list view, but only when no adapter exists
        // yet.
        initializeFragment();

        return scheduleEventDetailsLayout;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Repaints on every resume, so values changed while another fragment was on top are shown.
        repaint();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saves both values so onCreateView can read them back under the same keys.
        savedInstanceState.putSerializable("rootClass", rootClass);
        savedInstanceState.putBoolean("showCustomFields", isShowingCustomFieldsInEditMode);

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // A new receiver is created on each start. LocalBroadcastManager delivers only broadcasts
        // sent inside this app's process.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    // Both actions lead to the same repaint; the filter below lets no other action
                    // through.
                    switch(intent.getAction()) {
                        case "sync_complete":
                        case "force_refresh":
                            repaint();
                            break;
                    }
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("sync_complete");
        intentFilter.addAction("force_refresh");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Clearing the field after unregistering stops onDestroy from unregistering the same
        // receiver a second time.
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters here as well in case the receiver is still set when the fragment is
        // destroyed; if onStop already cleared it, the null check skips this.
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    /**
     * Always re-reads the event, even when the id is unchanged, which throws away any edits not
     * yet saved in the in-memory object.
     */
    public void reload(int localScheduleEventId) {
        scheduleEventLocalId = localScheduleEventId;
        setScheduleEventJSONObject();
    }

    /**
     * Reloads only when the id changes, so calling again with the current id keeps the in-memory
     * edits.
     */
    public void setScheduleEventId(int localScheduleEventId) {
        if (scheduleEventLocalId != localScheduleEventId) {
            scheduleEventLocalId = localScheduleEventId;
            setScheduleEventJSONObject();
        }
    }

    /**
     * Rebuilds the custom-field map for the given jobcode. The data helper receives the current
     * map and returns display items; only items of type "customfield" are kept, each mapping its
     * id to its "previousValue". Any field not among those items is dropped. For example, if the
     * current map holds fields 3 and 7 and only field 3 comes back as a customfield item, the new
     * map contains field 3 alone.
     */
    public void updateCustomFields(int localJobcodeId) {
        HashMap<Integer, String> newLocalCustomFields = new HashMap<Integer, String>();

        ArrayList<JSONObject> displayInformation = dataHelper.getTimecardFields(localJobcodeId, getLocalCustomFields());

        for (JSONObject displayItem : displayInformation) {
            try {
                if (displayItem.getString("type").equals("customfield")) {
                    String localCustomFieldId = displayItem.getString("id");
                    String previousCustomFieldItemValue = displayItem.getString("previousValue");
                    newLocalCustomFields.put(Integer.parseInt(localCustomFieldId), previousCustomFieldItemValue);
                }
            } catch (JSONException e) {
                TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - updateCustomFields - Schedule Event:\n" + scheduleEventJSONObject.toString());
                TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - updateCustomFields - stackTrace: \n" + Log
                        .getStackTraceString(e));
            }
        }

        // Replaces the stored map as a whole rather than merging into it.
        setLocalCustomFields(newLocalCustomFields);
    }

    public void setIsEditing(boolean isEditing) {
        this.isEditing = isEditing;
    }

    public boolean getIsEditing() {
        return isEditing;
    }

    /**
     * Returns 0 when no event is loaded or the key is missing.
     */
    public Integer getUserId() {
        Integer userId = 0;
        try {
            userId = scheduleEventJSONObject.getInt("user_id");
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - getUserId - Schedule Event:\n" + scheduleEventJSONObject.toString());
            TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - getUserId - stackTrace: \n" + Log
                    .getStackTraceString(e));
        } catch (NullPointerException npe) {
            // no schedule event loaded yet
        }
        return userId;
    }

    /**
     * The save methods do not read this key; they pass a user id chosen from the assigned list by
     * getUserIdFromUserIdArray.
     */
    public void setUserId(Integer userId) {
        try {
            scheduleEventJSONObject.put("user_id", userId);
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - setUserId - Schedule Event:\n" + scheduleEventJSONObject.toString());
            TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - setUserId - stackTrace: \n" + Log
                    .getStackTraceString(e));
        }
    }

    /**
     * Returns the stored comma list filtered to users that can be loaded and are active. Users
     * that fail to load are logged and left out. For example, "4,9,12" with user 9 inactive gives
     * "4,12". Returns an empty string when no event is loaded or the key is missing.
     */
    public String getAssignedUserIds() {
        String assignedUserIds = "";
        try {
            ArrayList<String> returnedAssignedUsers = new ArrayList<>();
            String[] assignedUsers = TextUtils.split(scheduleEventJSONObject.getString("assigned_user_ids"), ",");
            for (String assginedUser : assignedUsers) {
                try {
                    BrivaDorUser user = new BrivaDorUser(getContext(), Integer.valueOf(assginedUser));
                    if (user.getActive()) {
                        returnedAssignedUsers.add(assginedUser);
                    }
                } catch (BrivaDorUserException e) {
                    TLog.error(LOG_TAG, "Unable to find user: \n" + Log.getStackTraceString(e));
                }
            }
            assignedUserIds = TextUtils.join(",", returnedAssignedUsers);
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - getAssignedUserIds - Schedule Event:\n" + scheduleEventJSONObject.toString());
            TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - getAssignedUserIds - stackTrace: \n" + Log
                    .getStackTraceString(e));
        } catch (NullPointerException npe) {
            // no schedule event loaded yet
        }
        return assignedUserIds;
    }

    /**
     * Also derives the "unassigned" flag, which is true exactly when the given list is empty.
     */
    public void setAssignedUserIds(String assignedUserIds) {
        try {
            scheduleEventJSONObject.put("assigned_user_ids", assignedUserIds);
            // With an empty string the flag becomes true; any non-empty list, even one holding
            // only inactive users, sets it to false.
            scheduleEventJSONObject.put("unassigned", assignedUserIds.length() == 0);
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - setAssignedUserIds - Schedule Event:\n" + scheduleEventJSONObject.toString());
            TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - setAssignedUserIds - stackTrace: \n" + Log
                    .getStackTraceString(e));
        }
    }

    /**
     * Stores the snapshot that haveUserAssignmentsBeenEdited compares against; it is set when an
     * event is loaded or created.
     */
    public void setOriginalAssignedUserIds(String originalAssignedUserIds) {
        try {
            scheduleEventJSONObject.put("original_assigned_user_ids", originalAssignedUserIds);
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - setOriginalAssignedUserIds - Schedule Event:\n" + scheduleEventJSONObject.toString());
            TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - setOriginalAssignedUserIds - stackTrace: \n" + Log
                    .getStackTraceString(e));
        }
    }

    public String getOriginalAssignedUserIds() {
        String originalAssignedUserIds = "";
        try {
            originalAssignedUserIds = scheduleEventJSONObject.getString("original_assigned_user_ids");
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - getOriginalAssignedUserIds - Schedule Event:\n" + scheduleEventJSONObject.toString());
            TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - getOriginalAssignedUserIds - stackTrace: \n" + Log
                    .getStackTraceString(e));
        }
        return originalAssignedUserIds;
    }

    /**
     * Compares the current filtered assignments with the snapshot. If the string lengths differ,
     * the result is edited. If both are empty, the result is not edited. Otherwise every original
     * id must still be present. For example, "4,12" against "12,4" gives false, while "4,12"
     * against "4,13" gives true because 13 is missing.
     */
    public boolean haveUserAssignmentsBeenEdited() {
        boolean hasBeenEdited = true;

        String userAssignedIdsString = getAssignedUserIds();
        String originalUserAssignedIdsString = getOriginalAssignedUserIds();

        if (userAssignedIdsString.length() == originalUserAssignedIdsString.length()) {
            if (userAssignedIdsString.length() > 0) {
                String[] assignedUserStringArray = TextUtils.split(userAssignedIdsString, ",");
                ArrayList<String> assignedUserArrayList = new ArrayList<String>();
                for (int i = 0; i < assignedUserStringArray.length; i++) {
                    assignedUserArrayList.add(assignedUserStringArray[i]);
                }

                String[] originalAssignedUserStringArray = TextUtils.split(originalUserAssignedIdsString, ",");
                for (int i = 0; i < originalAssignedUserStringArray.length; i++) {
                    if (!assignedUserArrayList.contains(originalAssignedUserStringArray[i])) {
                        // One original id that is no longer assigned is enough to count as edited.
                        return hasBeenEdited;
                    }
                }
            }

            // Reached only when the lengths match and every original id was found, or when both
            // lists are empty.
            hasBeenEdited = false;
        }

        return hasBeenEdited;
    }

    public boolean getUnassigned() {
        boolean unassigned = false;

        try {
            unassigned = scheduleEventJSONObject.getBoolean("unassigned");
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - getUnassigned - Schedule Event:\n" + scheduleEventJSONObject.toString());
            TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - getUnassigned - stackTrace: \n" + Log
                    .getStackTraceString(e));
        }

        return unassigned;
    }

    /**
     * 0 stands for "no jobcode"; the jobcode clear callback writes 0, and the jobcode picker
     * callback treats only values above 0 as set.
     */
    public Integer getJobcodeId() {
        Integer jobcodeId = 0;
        try {
            jobcodeId = scheduleEventJSONObject.getInt("jobcode_id");
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - getJobcodeId - Schedule Event:\n" + scheduleEventJSONObject.toString());
            TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - getJobcodeId - stackTrace: \n" + Log
                    .getStackTraceString(e));
        } catch (NullPointerException npe) {
            // no schedule event loaded yet
        }
        return jobcodeId;
    }

    public void setJobcodeId(Integer jobcodeId) {
        try {
            scheduleEventJSONObject.put("jobcode_id", jobcodeId);
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - setJobcodeId - Schedule Event:\n" + scheduleEventJSONObject.toString());
            TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - setJobcodeId - stackTrace: \n" + Log
                    .getStackTraceString(e));
        }
    }

    /**
     * Parses the ISO 8601 "start" string on every call, so changing the returned Date has no
     * effect until it is passed back to setStartDate.
     */
    public Date getStartDate() {
        Date startTime = null;

        try {
            startTime = dateTimeHelper.dateObjectFromISO8601(scheduleEventJSONObject.getString("start"));
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - getStartTime - Schedule Event:\n" + scheduleEventJSONObject.toString());
            TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - getStartTime - stackTrace: \n" + Log
                    .getStackTraceString(e));
        } catch (NullPointerException npe) {
            // no schedule event loaded yet
        }
        return startTime;
    }

    /**
     * Dates are stored as ISO 8601 strings, so every date edit here is a read, change and write
     * round trip through the string form.
     */
    public void setStartDate(Date startDate) {
        try {
            String startDateString = dateTimeHelper.dateToISO8601String(startDate);
            scheduleEventJSONObject.put("start", startDateString);
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - setStartTime - Schedule Event:\n" + scheduleEventJSONObject.toString());
            TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - setStartTime - stackTrace: \n" + Log
                    .getStackTraceString(e));
        }
    }

    public Date getEndDate() {
        Date endTime = null;

        try {
            endTime = dateTimeHelper.dateObjectFromISO8601(scheduleEventJSONObject.getString("end"));
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - getEndTime - Schedule Event:\n" + scheduleEventJSONObject.toString());
            TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - getEndTime - stackTrace: \n" + Log
                    .getStackTraceString(e));
        } catch (NullPointerException npe) {
            // no schedule event loaded yet
        }

        return endTime;
    }

    public void setEndDate(Date endDate) {
        try {
            String endDateString = dateTimeHelper.dateToISO8601String(endDate);
            scheduleEventJSONObject.put("end", endDateString);
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - setEndTime - Schedule Event:\n" + scheduleEventJSONObject.toString());
            TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - setEndTime - stackTrace: \n" + Log
                    .getStackTraceString(e));
        }
    }

    /**
     * Returns false when no event is loaded or when "all_day" is absent.
     */
    public boolean getAllDay() {
        boolean allDay = false;

        try {
            if (scheduleEventJSONObject != null && scheduleEventJSONObject.getBoolean("all_day")) {
                allDay = true;
            }
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - getAllDay - Schedule Event:\n" + scheduleEventJSONObject.toString());
            TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - getAllDay - stackTrace: \n" + Log
                    .getStackTraceString(e));
        }

        return allDay;
    }

    public boolean getIsDraft() {
        boolean isDraft = false;

        try {
            isDraft = scheduleEventJSONObject.getBoolean("draft");
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - getIsDraft - Schedule Event:\n" + scheduleEventJSONObject.toString());
            TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - getIsDraft - stackTrace: \n" + Log.getStackTraceString(e));
        }

        return isDraft;
    }

    /**
     * Both save methods set this just before saving and read it back with getIsDraft when building
     * the arguments.
     */
    public void setIsDraft(boolean isDraft) {
        try {
            scheduleEventJSONObject.put("draft", isDraft);
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - setIsDraft - Schedule Event:\n" + scheduleEventJSONObject.toString());
            TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - setIsDraft - stackTrace: \n" + Log
                    .getStackTraceString(e));
        }
    }

    public void setAllday(boolean isAllday) {
        try {
            scheduleEventJSONObject.put("all_day", isAllday);
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - setAllday - Schedule Event:\n" + scheduleEventJSONObject.toString());
            TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - setAllday - stackTrace: \n" + Log
                    .getStackTraceString(e));
        }
    }

    /**
     * Falls back to this grey code when no event is loaded or "color" is absent.
     */
    public String getColor() {
        String colorCode = "#888888";
        try {
            colorCode = scheduleEventJSONObject.getString("color");
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - getColor - Schedule Event:\n" + scheduleEventJSONObject.toString());
            TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - getColor - stackTrace: \n" + Log.getStackTraceString(e));
        } catch (NullPointerException npe) {
            // no schedule event loaded yet
        }
        return colorCode;
    }

    public void setColor(String colorCode) {
        try {
            scheduleEventJSONObject.put("color", colorCode);
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - setColor - Schedule Event:\n" + scheduleEventJSONObject.toString());
            TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - setColor - stackTrace: \n" + Log.getStackTraceString(e));
        }
    }

    public String getTitle() {
        String title = "";
        try {
            title = scheduleEventJSONObject.getString("title");
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - getTitle - Schedule Event:\n" + scheduleEventJSONObject.toString());
            TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - getTitle - stackTrace: \n" + Log.getStackTraceString(e));
        } catch (NullPointerException npe) {
            // no schedule event loaded yet
        }
        return title;
    }

    public void setTitle(String title) {
        try {
            scheduleEventJSONObject.put("title", title);
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - setTitle - Schedule Event:\n" + scheduleEventJSONObject.toString());
            TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - setTitle - stackTrace: \n" + Log.getStackTraceString(e));
        }
    }

    /**
     * Holds a time zone ID string; new events get the device's default zone.
     */
    public String getTimezone() {
        String timezone = "";
        try {
            timezone = scheduleEventJSONObject.getString("timezone");
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - getTimezone - Schedule Event:\n" + scheduleEventJSONObject.toString());
            TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - getTimezone - stackTrace: \n" + Log.getStackTraceString(e));
        }
        return timezone;
    }

    public void setTimezone(String timeZone) {
        try {
            scheduleEventJSONObject.put("timezone", timeZone);
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - setTimezone - Schedule Event:\n" + scheduleEventJSONObject.toString());
            TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - setTimezone - stackTrace: \n" + Log.getStackTraceString(e));
        }
    }

    public String getLocation() {
        String location = "";
        try {
            location = scheduleEventJSONObject.getString("location");
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - getLocation - Schedule Event:\n" + scheduleEventJSONObject.toString());
            TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - getLocation - stackTrace: \n" + Log.getStackTraceString(e));
        } catch (NullPointerException npe) {
            // no schedule event loaded yet
        }
        return location;
    }

    public void setLocation(String location) {
        try {
            scheduleEventJSONObject.put("location", location);
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - setLocation - Schedule Event:\n" + scheduleEventJSONObject.toString());
            TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - setLocation - stackTrace: \n" + Log.getStackTraceString(e));
        }
    }

    public String getNotes() {
        String notes = "";
        try {
            notes = scheduleEventJSONObject.getString("notes");
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - getNotes - Schedule Event:\n" + scheduleEventJSONObject.toString());
            TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - getNotes - stackTrace: \n" + Log.getStackTraceString(e));
        } catch (NullPointerException npe) {
            // no schedule event loaded yet
        }
        return notes;
    }

    public void setNotes(String notes) {
        try {
            scheduleEventJSONObject.put("notes", notes);
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - setNotes - Schedule Event:\n" + scheduleEventJSONObject.toString());
            TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - setNotes - stackTrace: \n" + Log.getStackTraceString(e));
        }
    }

    /**
     * Never returns null: parsing is left to the data helper, and an empty map stands in when
     * there is nothing to read. Callers change the returned map and must pass it back to
     * setLocalCustomFields for the change to be stored, as the custom-field callbacks do.
     */
    public HashMap<Integer, String> getLocalCustomFields() {
        HashMap<Integer, String> localCustomFields = null;
        try {
            localCustomFields = dataHelper.getLocalCustomFieldsFromSchedulingEvent(scheduleEventJSONObject);
        } catch (NullPointerException npe) {
            // no schedule event loaded yet
        }

        if (localCustomFields == null) {
            localCustomFields = new HashMap<Integer, String>();
        }

        return localCustomFields;
    }

    public void setLocalCustomFields(HashMap<Integer, String> localCustomFields) {
        dataHelper.setLocalCustomFieldsForSchedulingEvent(scheduleEventJSONObject, localCustomFields);
    }

    /**
     * Returns the field itself, so a caller's changes act directly on the state this fragment
     * edits.
     */
    public JSONObject getScheduleEventJSONObject() {
        return scheduleEventJSONObject;
    }

    /**
     * Returns the id from the data helper's save, or -1 when no event is loaded or a required key
     * is missing. Times are normalized first. When an existing event's assignments have changed,
     * the stored event is archived and the local id reset to 0, so the save creates a new event.
     * That reset must happen before the calendar id is picked below.
     */
    public int saveDraftForSchedulingEvent() {
        int updatedSchedulingEventId = -1;

        if (scheduleEventJSONObject == null) {
            TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - saveDraftForSchedulingEvent - stackTrace: \nScheduling Event JSON Object cannot be null!");
        } else {
            try {
                prepSchedulingEventForSave();

                if (scheduleEventLocalId != 0) {
                    if (haveUserAssignmentsBeenEdited()) {
                        TLog.info(LOG_TAG, "Schedule event user assignments have changed on existing shift. Deleting the original shift.");
                        int scheduleId = dataHelper.archiveSchedulingEvent(scheduleEventLocalId);
                        // A -1 from archiving is logged, but the new event is still saved.
                        if (scheduleId == -1) {
                            TLog.info(LOG_TAG, "An error occurred attempting to delete this shift.");
                        }

                        // From here on this fragment refers to the new event rather than the
                        // archived one.
                        scheduleEventLocalId = 0;
                    }
                }

                // A new event goes into the default calendar; an existing one keeps its stored
                // "schedule_calendar_id", and a missing key throws JSONException.
                int localScheduleCalendarId = scheduleEventLocalId == 0 ? dataHelper.getDefaultScheduleCalendarLocalId() : scheduleEventJSONObject.getInt("schedule_calendar_id");

                setIsDraft(true);

                // The event's user id is taken from the assigned list (see
                // getUserIdFromUserIdArray), and "json_object" is passed on as the stored string.
                updatedSchedulingEventId = dataHelper.saveSchedulingEvent(scheduleEventLocalId, getUserIdFromUserIdArray(getAssignedUserIds()), localScheduleCalendarId, getJobcodeId(), dateTimeHelper.dateToISO8601String(getStartDate()), dateTimeHelper.dateToISO8601String(getEndDate()), true, getIsDraft(), getTimezone(), getTitle(), getNotes(), getColor(), getAllDay(), getAssignedUserIds(), getLocation(), getLocalCustomFields(), scheduleEventJSONObject.getString("json_object"));

            } catch (JSONException e) {
                TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - saveDraftForSchedulingEvent - Schedule Event:\n" + scheduleEventJSONObject.toString());
                TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - saveDraftForSchedulingEvent - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }

        return updatedSchedulingEventId;
    }

    /**
     * Works like saveDraftForSchedulingEvent with the draft flag cleared, but has no archive step,
     * so an existing event keeps its local id even when its assignments have changed.
     */
    public int publishSchedulingEvent() {
        int updatedSchedulingEventId = -1;

        if (scheduleEventJSONObject == null) {
            TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - publishSchedulingEvent - stackTrace: \nScheduling Event JSON Object cannot be null!");
        } else {
            try {
                prepSchedulingEventForSave();

                int localScheduleCalendarId = scheduleEventLocalId == 0 ? dataHelper.getDefaultScheduleCalendarLocalId() : scheduleEventJSONObject.getInt("schedule_calendar_id");

                setIsDraft(false);

                updatedSchedulingEventId = dataHelper.saveSchedulingEvent(scheduleEventLocalId, getUserIdFromUserIdArray(getAssignedUserIds()), localScheduleCalendarId, getJobcodeId(), dateTimeHelper.dateToISO8601String(getStartDate()), dateTimeHelper.dateToISO8601String(getEndDate()), true, getIsDraft(), getTimezone(), getTitle(), getNotes(), getColor(), getAllDay(), getAssignedUserIds(), getLocation(), getLocalCustomFields(), scheduleEventJSONObject.getString("json_object"));

            } catch (JSONException e) {
                TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - publishSchedulingEvent - Schedule Event:\n" + scheduleEventJSONObject.toString());
                TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - publishSchedulingEvent - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }

        return updatedSchedulingEventId;
    }

    /**
     * Returns whatever archiveSchedulingEvent returns for the current local id, or -1 when no
     * event is loaded.
     */
    public int deleteSchedulingEvent() {
        int deletedSchedulingEventId = -1;

        if (scheduleEventJSONObject == null) {
            TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - deleteSchedulingEvent - stackTrace: \nScheduling Event JSON Object cannot be null!");
        } else {
            deletedSchedulingEventId = dataHelper.archiveSchedulingEvent(scheduleEventLocalId);
        }

        return deletedSchedulingEventId;
    }

    /**
     * Pushes the current object and flags into the adapter before notifying it, so each repaint
     * reflects the latest setter calls.
     */
    public void repaint() {
        if (scheduleEventDetailsListAdapter != null) {
            scheduleEventDetailsListAdapter.setSchedulingEvent(scheduleEventJSONObject);
            scheduleEventDetailsListAdapter.setIsEditing(isEditing);
            scheduleEventDetailsListAdapter.setShowCustomFields(isShowingCustomFieldsInEditMode);
            scheduleEventDetailsListAdapter.notifyDataSetChanged();
        }
    }

    // PRIVATE METHODS
    private int getUserIdFromUserIdArray(String userAssignedIdsString) {
        Integer currentUserLocalId = BrivaDorUser.getLoggedInUserId();

        if (userAssignedIdsString.length() > 0) {
            String[] assignedUserArray = TextUtils.split(userAssignedIdsString, ",");

            // check if the assigned user array contains the current user. If so, set that as this event's user id
            for (int i = 0; i < assignedUserArray.length; i++) {
                int userId = Integer.parseInt(assignedUserArray[i]);
                if (userId == currentUserLocalId) {
                    return currentUserLocalId;
                }
            }

            return Integer.parseInt(assignedUserArray[0]);
        }

        return currentUserLocalId;
    }

    /**
     * Every callback below edits the event only through the setters and then calls repaint, so the
     * adapter always draws from the same JSON object.
     */
    private void initializeFragment() {
        if (scheduleEventDetailsListAdapter == null) {
            scheduleEventDetailsListAdapter = new ScheduleEventDetailsListAdapter(getActivity(), new ScheduleEventDetailAdapterOnClick() {
                @Override
                public void scheduleEventDetailsEditTitleClickHandler(View view) {
                    if (isEditing) {
                        TLog.info(LOG_TAG, "BEGIN: scheduleEventDetailsEditTitleClickHandler");
                        alertDialogHelper.createEditDialogForStringValue(getActivity(), "Edit Title", "Enter title", MaxScheduleEventTitleLength, getTitle(), new AlertDialogHelper.StringValuePositiveButtonListener() {
                            @Override
                            public void execute(String value) {
                                setTitle(value);
                                repaint();
                            }
                        });
                        TLog.info(LOG_TAG, "END: scheduleEventDetailsEditTitleClickHandler");
                    }
                }

                @Override
                public void scheduleEventDetailsEditDateClickHandler(View view) {
                    if (isEditing) {
                        TLog.info(LOG_TAG, "BEGIN: scheduleEventDetailsEditDateClickHandler");
                        setupDatePicker();
                        TLog.info(LOG_TAG, "END: scheduleEventDetailsEditDateClickHandler");
                    }
                }

                @Override
                public void scheduleEventDetailsEditStartTimeClickHandler(View view) {
                    if (isEditing) {
                        TLog.info(LOG_TAG, "BEGIN: scheduleEventDetailsEditStartTimeClickHandler");
                        setupTimePicker(true);
                        TLog.info(LOG_TAG, "END: scheduleEventDetailsEditStartTimeClickHandler");
                    }
                }

                @Override
                public void scheduleEventDetailsEditEndTimeClickHandler(View view) {
                    if (isEditing) {
                        TLog.info(LOG_TAG, "BEGIN: scheduleEventDetailsEditEndTimeClickHandler");
                        setupTimePicker(false);
                        TLog.info(LOG_TAG, "END: scheduleEventDetailsEditEndTimeClickHandler");
                    }
                }

                @Override
                public void scheduleEventDetailsEditNotesClickHandler(View view) {
                    if (isEditing) {
                        TLog.info(LOG_TAG, "BEGIN: scheduleEventDetailsEditNotesClickHandler");

                        alertDialogHelper.createEditDialogForStringValue(getActivity(), getString(R.string.activity_schedule_add_note), getString(R.string.notes_hint),
                                MaxScheduleEventNotesLength, getNotes(), new AlertDialogHelper.StringValuePositiveButtonListener() {
                                    @Override
                                    public void execute(String value) {
                                        setNotes(value);
                                        repaint();
                                    }
                                });

                        TLog.info(LOG_TAG, "END: scheduleEventDetailsEditNotesClickHandler");
                    }
                }

                @Override
                public void scheduleEventDetailsEditJobcodeClickHandler(View view) {
                    if (isEditing) {
                        TLog.info(LOG_TAG, "BEGIN: scheduleEventDetailsEditJobcodeClickHandler");

                        ArrayList<Class> fragments = new ArrayList<>();
                        ArrayList<Bundle> bundles = new ArrayList<>();

                        Bundle finalFragmentBundle = new Bundle();
                        finalFragmentBundle.putSerializable("rootClass", rootClass);
                        finalFragmentBundle.putString("local_user_id",
                                String.valueOf(BrivaDorUser.getLoggedInUserId()));

                        if (getJobcodeId() > 0) {
                            try {
                                BrivaDorJobcode jobcode = new BrivaDorJobcode(getContext(), getJobcodeId());
                                finalFragmentBundle.putString("parent_jobcode_id",
                                        String.valueOf(jobcode.getParentId()));
                                do {
                                    jobcode = new BrivaDorJobcode(getContext(), jobcode.getParentId());
                                    Bundle fragmentBundle = new Bundle();
                                    fragmentBundle.putString("parent_jobcode_id",
                                            String.valueOf(jobcode.getParentId()));
                                    fragmentBundle.putString("local_user_id",
                                            String.valueOf(BrivaDorUser.getLoggedInUserId()));
                                    fragmentBundle.putSerializable("rootClass",
                                            rootClass);
                                    // Inserting at index 0 keeps ancestors ahead of their
                                    // children, because the loop walks upward from the jobcode.
                                    fragments.add(0, JobcodeListFragment.class);
                                    bundles.add(0, fragmentBundle);
                                } while (jobcode.getParentId() != 0);
                            } catch (BrivaDorJobcodeException e) {
                                TLog.error(LOG_TAG, "JobcodeFragment - handleJobcodeClick - stacktrace: \n" + Log.getStackTraceString(e));
                            }

                            fragments.add(JobcodeListFragment.class);
                            bundles.add(finalFragmentBundle);

                            layout.startFragments(fragments, bundles);
                        } else {
                            layout.startFragment(JobcodeListFragment.class, finalFragmentBundle);
                        }

                        TLog.info(LOG_TAG, "END: scheduleEventDetailsEditJobcodeClickHandler");
                    }
                }

                @Override
                public void scheduleEventDetailsEditEmployeeClickHandler(View view) {
                    if (isEditing) {
                        int currentUserLocalId = BrivaDorUser.getLoggedInUserId();
                        if (dataHelper.getScheduleManagePreference(currentUserLocalId) == ScheduleHelper
                                .SCHEDULE_MANAGE_PREFERENCE_SELF) {
                            TLog.info(LOG_TAG, "User selected 'edit users' but is not allowed. Can manage self only.");
                            return;
                        }

                        TLog.info(LOG_TAG, "BEGIN: scheduleEventDetailsEditEmployeeClickHandler");

            ArrayList<Integer> extraUsers = new ArrayList<>();
            List<Integer> scheduleEventUsers = new ArrayList<>();

            try {
              // Reads the raw stored list and applies the same active-user filter as
              // getAssignedUserIds.
              String[] assignedUserStringArray = TextUtils.split(scheduleEventJSONObject.getString("assigned_user_ids"), ",");

              for (String assignedUser : assignedUserStringArray) {
                try {
                  BrivaDorUser user = new BrivaDorUser(getContext(), Integer.valueOf(assignedUser));
                  if (user.getActive()) {
                    scheduleEventUsers.add(Integer.parseInt(assignedUser));
                  }
                } catch (BrivaDorUserException e) {
                  TLog.error(LOG_TAG, "Unable to find user: \n" + Log.getStackTraceString(e));
                }
              }
            } catch (JSONException e) {
              TLog.error(LOG_TAG, "Error creating schedule event object.");
            }

            // A manager's visible set is the active users of the groups they manage. Assigned
            // users outside that set, other than the current user, are collected in extraUsers.
            if (BrivaDorUser.isManager(currentUserLocalId)) {
              List<Integer> managedUsers = BrivaDorUser.getAllActiveLocalUserIdsOfGroupsManaged(currentUserLocalId, false);
              for (Integer scheduleEventUserId : scheduleEventUsers) {
                if (!managedUsers.contains(scheduleEventUserId)
                    && scheduleEventUserId != currentUserLocalId) {
                  extraUsers.add(scheduleEventUserId);
                }
              }
            } else {
              // If you are not a manager then you can only manage users in your group.
              try {
                BrivaDorUser user = new BrivaDorUser(getContext(), currentUserLocalId);
                // A non-manager's visible set is the users of their own group, checked the same
                // way; if the current user cannot be loaded, extraUsers stays empty.
                List<Integer> groupUsers = BrivaDorUser.getAllLocalUserIdsWithLocalGroupId(user.getGroupId(), true);
                for (Integer scheduleEventUserId : scheduleEventUsers) {
                  if (!groupUsers.contains(scheduleEventUserId)
                      && scheduleEventUserId != currentUserLocalId) {
                    extraUsers.add(scheduleEventUserId);
                  }
                }
              } catch (BrivaDorUserException e) {
                TLog.error(LOG_TAG, "Error creating user object.");
              }
            }

                        // Opens the crew list as a picker, with the current assignments
                        // preselected and the collected extraUsers passed in under their own key.
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isPickerMode", true);
                        bundle.putInt("viewMode", 1);
                        bundle.putString("preUsersSelected", getAssignedUserIds());
            bundle.putIntegerArrayList("extraUsers", extraUsers);

                        layout.startFragment(CrewListMainFragment.class, bundle);

                        TLog.info(LOG_TAG, "END: scheduleEventDetailsEditEmployeeClickHandler");
                    }
                }

                @Override
                public void scheduleEventDetailsEditColorClickHandler(View view) {
                    if (isEditing) {
                        TLog.info(LOG_TAG, "BEGIN: scheduleEventDetailsColorClickHandler");
                        setupColorPicker();
                        TLog.info(LOG_TAG, "END: scheduleEventDetailsColorClickHandler");
                    }
                }

                @Override
                public void scheduleEventDetailsSwitchAlldayClickHandler(View view) {
                    if (isEditing) {
                        TLog.info(LOG_TAG, "BEGIN: scheduleEventDetailsSwitchAlldayClickHandler");
                        Switch allDaySwitch = (Switch) view.findViewById(R.id.scheduleEventDetailAllDaySwitch);
                        setAllday(allDaySwitch.isChecked());
                        repaint();
                        TLog.info(LOG_TAG, "END: scheduleEventDetailsSwitchAlldayClickHandler");
                    }
                }

                @Override
                public void scheduleEventDetailsLocationClickHandler(View view) {
                    TLog.info(LOG_TAG, "BEGIN: scheduleEventDetailsLocationClickHandler");

                    if (isEditing) {
                        alertDialogHelper.createEditDialogForStringValue(getActivity(), getString(R.string.activity_schedule_add_location), getString(R.string.activity_schedule_location_hint), MaxScheduleEventLocationLength, getLocation(), new AlertDialogHelper.StringValuePositiveButtonListener() {
                            @Override
                            public void execute(String value) {
                                setLocation(value);
                                repaint();
                            }
                        });
                    } else {
                        String location = Uri.encode(getLocation());
                        TLog.info(LOG_TAG, "Invoking Google Maps to show location = " + location);
                        Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + location);
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        mapIntent.setPackage("com.google.android.apps.maps");
                        startActivity(mapIntent);
                    }

                    TLog.info(LOG_TAG, "END: scheduleEventDetailsLocationClickHandler");
                }

                @Override
                public void scheduleEventDetailsCustomFieldsMoreClickHandler(View view) {
                    if (isEditing) {
                        TLog.info(LOG_TAG, "BEGIN: scheduleEventDetailsCustomFieldsMoreClickHandler");
                        isShowingCustomFieldsInEditMode = true;
                        scheduleEventDetailsListAdapter.setShowCustomFields(isShowingCustomFieldsInEditMode);
                        repaint();
                        TLog.info(LOG_TAG, "END: scheduleEventDetailsCustomFieldsMoreClickHandler");
                    }
                }

                @Override
                public void scheduleEventDetailsCustomFieldClearClickHandler(View view) {
                    if (isEditing) {
                        TLog.info(LOG_TAG, "BEGIN: scheduleEventDetailsCustomFieldClearClickHandler");
                        String localCustomFieldIdString = view.getTag().toString();

                        HashMap<Integer, String> localCustomFields = getLocalCustomFields();
                        localCustomFields.put(Integer.parseInt(localCustomFieldIdString), "");
                        setLocalCustomFields(localCustomFields);
                        repaint();

                        TLog.info(LOG_TAG, "END: scheduleEventDetailsCustomFieldClearClickHandler");
                    }
                }

                @Override
                public void scheduleEventDetailsCustomFieldItemClickHandler(View view) {
                    if (isEditing) {
                        TLog.info(LOG_TAG, "BEGIN: scheduleEventDetailsCustomFieldItemClickHandler");
                        try {
                            Bundle bundle = new Bundle();
                            int localJobcodeId = getJobcodeId();
                            final Integer localCustomFieldId = Integer.parseInt(view.getTag().toString());

                            BrivaDorCustomField brivaDorCustomField = new BrivaDorCustomField(getContext(), localCustomFieldId);

                            if (brivaDorCustomField.getType().equals("free-form")) {
                              // The map is read when the user clicks, captured by the dialog
                              // callback, and written back whole when the user confirms.
                              final HashMap<Integer, String> localCustomFields = getLocalCustomFields();
                              String customFieldValue = localCustomFields.get(localCustomFieldId);
                              alertDialogHelper.createEditDialogForStringValue(getActivity(),
                                  brivaDorCustomField.getName(),
                                  getString(R.string.activity_schedule_customfields_hint),
                                  120,
                                  customFieldValue == null ? "" : customFieldValue,
                                  new AlertDialogHelper.StringValuePositiveButtonListener() {
                                    @Override
                                    public void execute(String value) {
                                        localCustomFields.put(localCustomFieldId, value);
                                        setLocalCustomFields(localCustomFields);
                                        repaint();
                                    }
                                  });
                            } else {
                              bundle.putString("customFieldLocalId", localCustomFieldId.toString());
                              if (localJobcodeId != 0) {
                                  bundle.putInt("localJobcodeId", localJobcodeId);
                              }

                              layout.startFragment(CustomFieldItemsManagedListFragment.class, bundle);
                            }
                        } catch (Exception e) {
                            TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - scheduleEventDetailsCustomFieldItemClickHandler - stackTrace: \n" + Log
                                    .getStackTraceString(e));
                        }
                        TLog.info(LOG_TAG, "END: scheduleEventDetailsCustomFieldItemClickHandler");
                    }
                }

                @Override
                public void scheduleEventDetailsJobcodeClearClickHandler(View view) {
                    if (isEditing) {
                        TLog.info(LOG_TAG, "BEGIN: scheduleEventDetailsJobcodeClearClickHandler");
                        setJobcodeId(0);
                        repaint();
                        TLog.info(LOG_TAG, "END: scheduleEventDetailsJobcodeClearClickHandler");
                    }
                }
            });
            // The event object may still be null here when no id has been set yet; the repaint in
            // onResume pushes the loaded object later.
            scheduleEventDetailsListAdapter.setSchedulingEvent(scheduleEventJSONObject);
            scheduleEventDetailsListAdapter.setIsEditing(isEditing);
            scheduleEventDetailsListAdapter.setShowCustomFields(isShowingCustomFieldsInEditMode);

            ListView scheduleEventDetailsListView = (ListView) scheduleEventDetailsLayout.findViewById(R.id.scheduleEventDetailsListView);
            scheduleEventDetailsListView.setAdapter(scheduleEventDetailsListAdapter);
        }
    }

    /**
     * A positive id loads the stored event, 0 builds a new event from defaults, and a negative id
     * leaves the current object as it is.
     */
    private void setScheduleEventJSONObject() {
        if (scheduleEventLocalId > 0) {
            try {
                String scheduleEventJSONString = dataHelper.getScheduleEvent(scheduleEventLocalId);
                scheduleEventJSONObject = new JSONObject(scheduleEventJSONString);

                // An all-day event's start is cut to midnight of its day, and its end is set to
                // 23:59:00 on that same day. For example, a start at 08:30 becomes 00:00.
                if (getAllDay()) {
                    setStartDate(dateTimeHelper.dateObjectFromISO8601(dateTimeHelper.getYearMonthDayFromDateString(scheduleEventJSONObject.getString("start"))));
                    setEndDate(dateTimeHelper.setDateToTime(getStartDate(), 23, 59, 0, 0));
                }

                // The snapshot is taken after loading, from the filtered list, so it is the
                // baseline haveUserAssignmentsBeenEdited compares against.
                setOriginalAssignedUserIds(getAssignedUserIds());
            } catch (JSONException e) {
                TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - setScheduleEventJSONObject - Schedule Event:\n" + scheduleEventJSONObject.toString());
                TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - setScheduleEventJSONObject - stackTrace: \n" + Log
                        .getStackTraceString(e));
            }
        } else if (scheduleEventLocalId == 0) {
            // The saves read "json_object" with getString, which throws JSONException if the key
            // is absent, so a new event gets an empty JSON object string.
            scheduleEventJSONObject = new JSONObject();
            try {
                scheduleEventJSONObject.put("json_object", new JSONObject().toString());
            } catch (JSONException e) {
                TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - setting json_object - Schedule Event:\n" + scheduleEventJSONObject.toString());
                TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - setting json_object - stackTrace: \n" + Log
                        .getStackTraceString(e));
            }

            setAllday(false);
            setStartDate(dataHelper.getScheduleEventDefaultStartTime());
            setEndDate(dataHelper.getScheduleEventDefaultEndTime());
            setColor(dataHelper.getScheduleEventDefaultColorCode());
            setJobcodeId(0);
            setLocation("");
            setLocalCustomFields(new HashMap<Integer, String>());
            setNotes("");
            setTitle("");
            setIsDraft(false);
            setTimezone(TimeZone.getDefault().getID());
            int currentUserLocalId = BrivaDorUser.getLoggedInUserId();
            // A user who may manage only themself starts assigned to themself. Current and
            // original lists hold the same value, so the event does not count as reassigned.
            if (dataHelper.getScheduleManagePreference(currentUserLocalId) == ScheduleHelper
                    .SCHEDULE_MANAGE_PREFERENCE_SELF) {
                TLog.info(LOG_TAG, "User is editing schedule but can manage self only.");
                setAssignedUserIds(String.valueOf(currentUserLocalId));
                setOriginalAssignedUserIds(String.valueOf(currentUserLocalId));
            } else {
                setAssignedUserIds("");
                setOriginalAssignedUserIds("");
            }
        }
    }

    /**
     * Does nothing while the alert helper reports a dialog showing. The calendar starts from the
     * start date cut to yyyy-MM-dd, and its 0-based month is what DatePickerDialog expects.
     */
    private void setupDatePicker() {
        if (!alertDialogHelper.isDialogShowing()) {

            Calendar cal = Calendar.getInstance();
            cal.setTime(dateTimeHelper.dateFromDate(getStartDate(), "yyyy-MM-dd"));

            // the platform date picker dialog can throw IllegalFormatConversionException
            try {
                datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // The dialog's month is 0-based, so index 2 becomes "3". The unpadded
                        // "Y-M-D" string is then reformatted through the yyyy-MM-dd pattern.
                        startDate = "";
                        startDate += String.valueOf(year);
                        startDate += "-";
                        startDate += String.valueOf(monthOfYear + 1);
                        startDate += "-";
                        startDate += String.valueOf(dayOfMonth);

                        startDate = dateTimeHelper.stringFromDateString(startDate, "yyyy-MM-dd", "yyyy-MM-dd");

                        // updateEventDayDate reads the chosen date back from the dialog's own
                        // picker rather than from the string built above.
                        updateEventDayDate();

                        TLog.info(LOG_TAG, "ScheduleEventDetailsFragment - User selected done on alert dialog.  Updating date.");
                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));

                datePickerDialog.show();
            } catch (IllegalFormatConversionException e) {
                TLog.error(LOG_TAG, "ScheduleEventDetailsFragment - setupDatePicker - stacktrace: \n" + Log.getStackTraceString(e));
                // Fall back to the older dialog
                EditDateHoloTheme();
            }
        }
    }

    /**
     * Fills a custom date picker layout with the event's start date and shows it through the alert
     * helper. Done moves both start and end onto the picked day and keeps their times; Cancel
     * changes nothing.
     */
    private void EditDateHoloTheme() {
        if (!alertDialogHelper.isDialogShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            LayoutInflater inflater = getActivity().getLayoutInflater();
            View datePickerLayout = inflater.inflate(R.layout.date_picker, null);

            Date startDate = getStartDate();
            datePicker = UIHelper.setDatePicker(datePickerLayout);

            HelperLibrary.formatDatePicker(
                    datePicker,
                    dateTimeHelper.dateToISO8601String(startDate),
                    false,
                    (TextView) datePickerLayout.findViewById(R.id.datePickerText)
            );

            builder.setView(datePickerLayout);

            builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // As at every other setDateToDate call in this class, the month passed is
                    // 0-based.
                    setStartDate(dateTimeHelper.setDateToDate(getStartDate(), datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth()));
                    setEndDate(dateTimeHelper.setDateToDate(getEndDate(), datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth()));
                    repaint();

                    TLog.info(LOG_TAG, "ScheduleEventDetailsFragment - User selected done on alert dialog.  Updating date.");
                }
            });

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    return;
                }
            });

            // Not cancelable, so back or an outside tap cannot close it; only Done or Cancel can.
            builder.setCancelable(false);

            alertDialogHelper.showDialog(builder, layout, true);
        }
    }

    /**
     * Fills the picker with the hour and minute of the start or end time, read in local time by
     * the Date getters. Done passes the same flag to updateScheduleEventTime, so the matching
     * field is changed.
     */
    private void setupTimePicker(boolean isStartTime) {
        if (!alertDialogHelper.isDialogShowing()) {
            Date dateTime;
            if (isStartTime) {
                dateTime = getStartDate();
            } else {
                dateTime = getEndDate();
            }

            int hour = dateTime.getHours();
            int minute = dateTime.getMinutes();

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            LayoutInflater inflater = getActivity().getLayoutInflater();
            View timePickerLayout = inflater.inflate(R.layout.time_picker, null);
            timePicker = UIHelper.setTimePicker(timePickerLayout);

            timePicker.setCurrentHour(hour);
            timePicker.setCurrentMinute(minute);

            builder.setView(timePickerLayout);

            builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    updateScheduleEventTime(isStartTime);
                }
            });

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    return;
                }
            });

            builder.setCancelable(false);

            alertDialogHelper.showDialog(builder, layout, true);
        }
    }

    /**
     * Opens a new color list unless one is already showing. The data helper builds the color array
     * from the current color. The chosen color is read when the dialog is cancelled, and a null
     * choice leaves the color unchanged.
     */
    private void setupColorPicker() {
        if (simpleListPickerDialog == null || !simpleListPickerDialog.isShowing()) {
            simpleListPickerDialog = new SimpleListPickerDialog(getActivity(), SimpleListPickerAdapter.PickerType.COLOR_PICKER, dataHelper.getScheduleEventColorArray(getColor()));

            // The dialog is not shown while the activity is finishing.
            if (!getActivity().isFinishing()) {
                AlertDialog dialog = simpleListPickerDialog.show();
                dialog.setCancelable(true);
                if (dialog != null) {
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            String colorCode = simpleListPickerDialog.getSelectedItem();
                            if (colorCode != null) {
                                setColor(colorCode);
                                repaint();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Moves both start and end onto the day chosen in the platform dialog and keeps each one's
     * time of day; it repaints even when no dialog exists.
     */
    private void updateEventDayDate() {
        TLog.info(LOG_TAG, "updateEventDayDate");

        if (datePickerDialog != null) {
            setStartDate(dateTimeHelper.setDateToDate(getStartDate(), datePickerDialog.getDatePicker().getYear(), datePickerDialog.getDatePicker().getMonth(), datePickerDialog.getDatePicker().getDayOfMonth()));
            setEndDate(dateTimeHelper.setDateToDate(getEndDate(), datePickerDialog.getDatePicker().getYear(), datePickerDialog.getDatePicker().getMonth(), datePickerDialog.getDatePicker().getDayOfMonth()));
        }

        repaint();
    }

    /**
     * Seconds and milliseconds are set to zero, so choosing 14:05 stores exactly 14:05:00.000.
     */
    private void updateScheduleEventTime(boolean isStartTime) {
        TLog.info(LOG_TAG, "updateScheduleEventTime");

        int hour = timePicker.getCurrentHour();
        int minute = timePicker.getCurrentMinute();

        if (isStartTime) {
            setStartDate(dateTimeHelper.setDateToTime(getStartDate(), hour, minute, 0, 0));
        } else {
            setEndDate(dateTimeHelper.setDateToTime(getEndDate(), hour, minute, 0, 0));
        }

        repaint();
    }

    /**
     * Normalizes times before saving. All-day events run from 00:00 to 23:59 on the start day.
     * Otherwise the end is moved onto the start's date, and an end time earlier than the start
     * time counts as the next day. For example, start 22:00 (1320 minutes) and end 06:00 (360
     * minutes) on the same day put the end at 06:00 the next morning.
     */
    private void prepSchedulingEventForSave() {
        if (getAllDay()) {
            setStartDate(dateTimeHelper.setDateToTime(getStartDate(), 0, 0, 0, 0));
            setEndDate(dateTimeHelper.setDateToTime(getStartDate(), 23, 59, 0, 0));
        } else {
            Date startDate = getStartDate();
            Date endDate = getEndDate();

            int startTimeTotalMinutes = (startDate.getHours() * 60) + startDate.getMinutes();
            int endTimeTotalMinutes = (endDate.getHours() * 60) + endDate.getMinutes();

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(startDate);

            if (startTimeTotalMinutes > endTimeTotalMinutes) {
                // getDay returns the day of the week, so this compares weekdays rather than full
                // dates; when the weekdays differ, the end is left where it is.
                if (startDate.getDay() == endDate.getDay()) {
                    // increment day
                    setEndDate(dateTimeHelper.setDateToDate(endDate, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE)));
                    setEndDate(dateTimeHelper.addDaysToDate(getEndDate(), 1, false));
                }
            } else {
                // An end time equal to or later than the start time is simply moved onto the
                // start's date, keeping its own time.
                setEndDate(dateTimeHelper.setDateToDate(endDate, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE)));
            }
        }
    }
}
