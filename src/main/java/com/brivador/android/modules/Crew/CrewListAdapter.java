package com.brivador.android.modules.Crew;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.hammerhead.R;
import com.brivador.android.objects.BrivaDorJobcode;
import com.brivador.android.objects.BrivaDorUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ConstantConditions")
public class CrewListAdapter extends BaseAdapter {

    public final String LOG_TAG = getClass().getName();
    public int viewMode = 0;

    /**
     * This is where the crew list json given to the adapter is stored
     */
    private JSONArray crewListArray;

    /**
     * This store the crew's selection state
     */
    private HashMap<Integer, HashMap<String, Boolean>> usersSelected = new HashMap<>();
    /**
     * usersSelected holds one flag per (user, group) pair because one user can be listed under
     * several groups. groupsSelected holds one flag per group name seen in the list, and
     * checkGroupSelectedStatus derives it from usersSelected.
     */
    private HashMap<String, Boolean> groupsSelected = new HashMap<>();

    private BrivaDorDataHelper dataHelper;
    private Context context;
    private CrewListMainFragment parent;
    private Boolean isPickerMode;
    private Boolean displayGroups;
    private ArrayList<BrivaDorJobcode> breakJobcodes;
    private Boolean canEditTimesheets;
    private int loggedInUserId;

    private static class CrewListViewHolder {
        int onTheClockColor;
        int onBreakColor;
        TextView crewName;
        TextView crewJobcodeView;
        TextView crewDayTotalView;
        TextView crewTaskTotalView;
        TextView sectionHeader;
        CheckBox crewListUserSelectionCheckbox;
        CheckBox crewListGroupCheckBox;
        LinearLayout sectionLayout;
        LinearLayout crewListInformationLayout;
        LinearLayout crewJobcodeTaskTotalLayout;
        View crewListIsOnTheClock;
    }

    public CrewListAdapter(Context ctx, CrewListMainFragment crewListMainFragment, Boolean pickerMode) {

        context = ctx;
        parent = crewListMainFragment;
        isPickerMode = pickerMode;
        dataHelper = new BrivaDorDataHelper(context);
        loggedInUserId = BrivaDorUser.getLoggedInUserId();
        // Loaded only once, so break jobcodes changed later are not seen by this adapter.
        // loggedInUserId is likewise cached for the adapter's lifetime.
        breakJobcodes = BrivaDorJobcode.getManualBreakJobcodes(true);
    }

    /**
     * Assigns the crew list json to the adapter and sets up a map for selection states
     * @param crewListArray: The crew list json array
     */
    public void setCrewListSelection(JSONArray crewListArray) {

        this.crewListArray = crewListArray;
        // canEditTimesheets is assigned only here, and it is unboxed in getView, isEnabled and
        // setAllSelected, so this method must run before the list is shown. crewListArray is also
        // null until then, and getCount reads it.
        canEditTimesheets = BrivaDorUser.canEditTimesheets(BrivaDorUser.getLoggedInUserId());

        JSONObject crewUserObject;
        // Existing entries are kept, so a selection made before the list is reloaded survives.
        // Only new (user, group) pairs are added as false, and entries for users no longer listed
        // stay in the map.
        for (int i = 0; i < this.crewListArray.length(); i++) {
            try {
                crewUserObject = crewListArray.getJSONObject(i);
                Integer userId = crewUserObject.getInt("_id");
                String groupName = crewUserObject.getString("group_name");

                // if this user is not in the map at all, then insert them as well as their groupname and set group
                // to false because you can not guarantee that a group contains all the users, so the selection of
                // the group checkbox should be false on initial load
                if (!usersSelected.containsKey(userId)) {

                    HashMap<String, Boolean> groupsUserBelongsTo = new HashMap<>();
                    groupsUserBelongsTo.put(groupName, false);
                    usersSelected.put(userId, groupsUserBelongsTo);

                } else {

                    HashMap<String, Boolean> groupsUserBelongsTo = usersSelected.get(userId);
                    if (!groupsUserBelongsTo.containsKey(groupName)) {
                        groupsUserBelongsTo.put(groupName, false);
                        usersSelected.put(userId, groupsUserBelongsTo);
                    }
                }

                // add the group name and set the value to false because you can not guarantee that a group contains all
                // the users, so the selection of the group checkbox should be false on initial load
                if (!groupsSelected.containsKey(groupName))
                    groupsSelected.put(groupName, false);

            } catch (JSONException e) {
                // A row missing "_id" or "group_name" gets no selection entry, while getView and
                // the toggles read one for every row.
                TLog.error(LOG_TAG,
                        "CrewListAdapter - " + "setCrewListSelection" + " - stackTrace: \n" +
                                Log.getStackTraceString(e));
            }
        }

        // Recomputed after the map is filled so group boxes reflect selections kept from an
        // earlier list.
        checkGroupSelectedStatus();

        notifyDataSetChanged();
    }

    /**
     * Returns the crew list json array held by the adapter
     * @return: JSONArray of the crew list
     */
    public JSONArray getCrewListSelection() {
        return crewListArray;
    }

    /**
     * Sets the parent fragment that is notified of selection changes
     * @param crewListMainFragment: the parent fragment
     */
    public void setParent(CrewListMainFragment crewListMainFragment) {
        // Every toggle calls back into parent, so it must be non-null before the first click.
        this.parent = crewListMainFragment;
    }

    public void setDisplayGroups(Boolean displayGroups) {
        this.displayGroups = displayGroups;
    }

    /**
     * This is triggered when a user clicks on a crew member directly
     * This toggles the current selection value in the usersSelected hashmap
     * @param userId: This is what we use to key into the hashmap and toggle the value
     */
    private void toggleUserSelectionValue(Integer userId, String groupNameOfSelectedUserId) {
        HashMap<String, Boolean> groupsUserBelongsTo = usersSelected.get(userId);
        // Only the flag for the row's listed group is toggled, so the same user shown under
        // another group keeps that row's state unless the mirroring below touches it.
        groupsUserBelongsTo.put(groupNameOfSelectedUserId, !groupsUserBelongsTo.get(groupNameOfSelectedUserId));

        // If the user's own group differs from the group they are listed under, give their own group
        // the same selection value
        String brivadorGroupUserBelongsTo = BrivaDorUser.getGroupName(userId);
        if (!brivadorGroupUserBelongsTo.equalsIgnoreCase(groupNameOfSelectedUserId)) {
            // The own group key is added if this user had no row under it yet. The comparison
            // ignores case, so group names that differ only in case count as the same and nothing
            // is mirrored.
            groupsUserBelongsTo.put(brivadorGroupUserBelongsTo, groupsUserBelongsTo.get(groupNameOfSelectedUserId));
        }

        // make sure to update the usersSelected hashmap
        usersSelected.put(userId, groupsUserBelongsTo);
        // Runs before notifyDataSetChanged so the redraw shows the recomputed group boxes,
        // including the own group changed above.
        checkGroupSelectedStatus();
        notifyDataSetChanged();
        // update the select all / remove all button if there is one
        parent.checkSelectAllButtonStatus();
        parent.toggleButtonStates();
    }

    /**
     * This is triggered when the user clicks on a group checkbox
     * This will toggle the group selection value and set all users inside of that group to the same value
     * @param crewGroupName: the selected CrewGroupName
     */
    private void toggleGroupSelected(String crewGroupName) {

        // toggle the group checkbox selected
        groupsSelected.put(crewGroupName, !groupsSelected.get(crewGroupName));

        // toggle all the users we get out of the group based on the group checkbox selection
        boolean isGroupChecked = groupsSelected.get(crewGroupName);
        ArrayList<Integer> userIdsOfSelectedGroup = getUserIdsOfGroupName(crewGroupName);
        for (Integer userId : userIdsOfSelectedGroup) {
            HashMap<String, Boolean> groupsUserBelongsTo = usersSelected.get(userId);
            // the logged in user can only be selected if they may edit timesheets
            boolean isUserChecked = isGroupChecked && (userId != loggedInUserId || canEditTimesheets);
            groupsUserBelongsTo.put(crewGroupName, isUserChecked);

            // If the user's own group differs from the group they are listed under, give their own group
            // the same selection value
            String brivadorGroupUserBelongsTo = BrivaDorUser.getGroupName(userId);
            if (!brivadorGroupUserBelongsTo.equalsIgnoreCase(crewGroupName)) {
                groupsUserBelongsTo.put(brivadorGroupUserBelongsTo, isUserChecked);
            }

            usersSelected.put(userId, groupsUserBelongsTo);
        }

        // Recomputed rather than trusting isGroupChecked because mirroring may have changed users'
        // own groups, whose boxes also need updating.
        checkGroupSelectedStatus();
        notifyDataSetChanged();
        //update the select all / remove all button if there is one
        parent.checkSelectAllButtonStatus();
        parent.toggleButtonStates();
    }

    /**
     * This is called when one a crew member in list directly and when clicking on a group checkbox
     * This will update the group checkbox true or false
     */
    private void checkGroupSelectedStatus() {

        // for each of the key value pairs in the group map
        Set groupsSet = groupsSelected.entrySet();
        // Only values of existing keys are replaced while iterating, which is not a structural
        // change, so the entry-set iterator stays valid. Adding a new group key inside this loop
        // would throw ConcurrentModificationException.
        for (Iterator iterator = groupsSet.iterator(); iterator.hasNext(); ) {

            Map.Entry keyValuePair = (Map.Entry) iterator.next();
            String crewGroupName = (String) keyValuePair.getKey();
            // A group with no rows in crewListArray keeps this true and is marked checked. Rows
            // are matched through getUserIdsOfGroupName, which compares names exactly.
            boolean allUsersChecked = true;

            // iterate over the users in the group we hit above
            ArrayList<Integer> userIdsOfGroup = getUserIdsOfGroupName(crewGroupName);
            for (Integer userId : userIdsOfGroup) {
                // a logged in user who may not be selected does not keep the group unchecked
                if (userId == loggedInUserId && !canEditTimesheets) continue;

                // get their true or false selected value
                HashMap<String, Boolean> groupsUserBelongsTo = usersSelected.get(userId);

                // if they are false, mark allUsersChecked as false, because they are not all checked
                if (!groupsUserBelongsTo.get(crewGroupName)) {
                    allUsersChecked = false;
                }
            }

            // put this value in groupsSelected based on what we figured out in the previous loop above
            groupsSelected.put(crewGroupName, allUsersChecked);
        }
    }

    /**
     * Marks every user and every group as selected
     */
    public void setAllSelected() {

        // make the groups map and the user map true
        Set userSet = usersSelected.entrySet();
        for (Iterator usersIterator = userSet.iterator(); usersIterator.hasNext(); ) {

            Map.Entry userEntrySet = (Map.Entry) usersIterator.next();
            Integer userId = (Integer) userEntrySet.getKey();
            HashMap<String, Boolean> groupsUserBelongsTo = usersSelected.get(userId);

            Set groupsUserBelongsToSet = groupsUserBelongsTo.entrySet();
            for (Iterator groupsUsersBelongsToIterator = groupsUserBelongsToSet.iterator(); groupsUsersBelongsToIterator.hasNext(); ) {
                Map.Entry groupsUsersBelongToKeyValuePair = (Map.Entry) groupsUsersBelongsToIterator.next();
                String groupName = (String) groupsUsersBelongToKeyValuePair.getKey();

                // the logged in user can only be selected if they may edit timesheets
                if (userId == loggedInUserId) {
                    // Every group flag of the logged-in user follows canEditTimesheets, matching
                    // isEnabled for that user's row at position 0.
                    groupsUserBelongsTo.put(groupName, canEditTimesheets);
                } else {
                    groupsUserBelongsTo.put(groupName, true);
                }
            }

            // make sure to update the actual usersSelected with the changes
            usersSelected.put(userId, groupsUserBelongsTo);
        }

        // make all the groups selected
        Set groupsSet = groupsSelected.entrySet();
        for (Iterator groupsIterator = groupsSet.iterator(); groupsIterator.hasNext(); ) {
            Map.Entry groupsKeyValuePair = (Map.Entry) groupsIterator.next();
            groupsSelected.put((String) groupsKeyValuePair.getKey(), true);
        }
        // recompute the group boxes from the user selections
        checkGroupSelectedStatus();
        notifyDataSetChanged();
    }

    /**
     * Marks every user and every group as unselected
     */
    public void removeAllSelected() {

        // make the groups map and the user map false
        Set userSet = usersSelected.entrySet();
        for (Iterator usersIterator = userSet.iterator(); usersIterator.hasNext(); ) {

            Map.Entry usersKeyValuePair = (Map.Entry) usersIterator.next();
            Integer userId = (Integer) usersKeyValuePair.getKey();
            HashMap<String, Boolean> groupsUserBelongsTo = usersSelected.get(userId);

            Set groupsUserBelongsToSet = groupsUserBelongsTo.entrySet();
            for (Iterator groupsUserBelongsToIterator = groupsUserBelongsToSet.iterator(); groupsUserBelongsToIterator.hasNext(); ) {
                Map.Entry groupsUserBelongsToKeyValuePair = (Map.Entry) groupsUserBelongsToIterator.next();
                String groupName = (String) groupsUserBelongsToKeyValuePair.getKey();
                groupsUserBelongsTo.put(groupName, false);
            }

            // make sure to update the actual usersSelected with the changes
            usersSelected.put(userId, groupsUserBelongsTo);
        }

        // make all the groups unselected
        Set groupsSet = groupsSelected.entrySet();
        for (Iterator groupsIterator = groupsSet.iterator(); groupsIterator.hasNext(); ) {
            Map.Entry groupsKeyValuePair = (Map.Entry) groupsIterator.next();
            groupsSelected.put((String) groupsKeyValuePair.getKey(), false);
        }
        notifyDataSetChanged();
    }

    /**
     * Collects the users that are selected in at least one group
     * @return: This will be the user_ids of that are selected
     */
    public Integer[] getUsersSelected() {

        // A user selected in more than one group is returned once. Order follows HashMap
        // iteration, not the order of the crew list.
        List<Integer> userIds = new ArrayList<>();

        Set userSet = usersSelected.entrySet();
        for (Iterator usersIterator = userSet.iterator(); usersIterator.hasNext(); ) {

            Map.Entry keyValuePair = (Map.Entry) usersIterator.next();
            Integer userId = (Integer) keyValuePair.getKey();

            HashMap<String, Boolean> groupsUserBelongsTo = usersSelected.get(userId);

            Set groupsUserBelongsToSet = groupsUserBelongsTo.entrySet();
            for (Iterator groupsUserBelongsToIterator = groupsUserBelongsToSet.iterator(); groupsUserBelongsToIterator.hasNext(); ) {
                Map.Entry groupsUserBelongsToKeyValuePair = (Map.Entry) groupsUserBelongsToIterator.next();
                String groupName = (String) groupsUserBelongsToKeyValuePair.getKey();
                if (groupsUserBelongsTo.get(groupName) && !userIds.contains(userId)) {
                    userIds.add(userId);
                    //break and move on to the next user
                    break;
                }
            }
        }

        return userIds.toArray(new Integer[userIds.size()]);
    }

    /**
     * Returns the selection state so it can be kept and restored later
     * @return: The hashmap of users selected that we populate when we hit toggleUserSelectionValue()
     */
    public HashMap getUsersSelectedHashmap() {
        // The live map is returned, not a copy, so changes the caller makes show up in the
        // adapter.
        return usersSelected;
    }

    /**
     * Restores a previously kept selection state
     */
    public void setUsersSelectedHashmap(HashMap<Integer, HashMap<String, Boolean>> newSelectedUsers) {
        // The new map replaces the old one outright. It must hold a flag for every (user, group)
        // row of the current crew list, since getView and checkGroupSelectedStatus unbox those
        // flags.
        usersSelected = newSelectedUsers;
        // update the visuals
        checkGroupSelectedStatus();
        notifyDataSetChanged();
    }

    /**
     * Marks the given previously selected users as checked in all of their groups
     * @param preUsersSelected: the user_ids that should start out selected
     */
    public void setPreUsersSelected(ArrayList<Integer> preUsersSelected) {

        // iterate over each user
        Set userSet = usersSelected.entrySet();
        // Only users already registered by setCrewListSelection are touched. Ids in
        // preUsersSelected with no entry are ignored, so call this after the crew list is set.
        for (Iterator userIterator = userSet.iterator(); userIterator.hasNext(); ) {
            Map.Entry preUsersSetKeyValuePairs = (Map.Entry) userIterator.next();
            // get their user_id
            Integer localUserId = (Integer) preUsersSetKeyValuePairs.getKey();
            // if they are in the list of preUsersSelected
            if (preUsersSelected.contains(localUserId)) {
                // set all the groups that the user is in to be be selected
                HashMap<String, Boolean> localUserValuePair = (HashMap<String, Boolean>) preUsersSetKeyValuePairs.getValue();
                Set userValuePairSet = localUserValuePair.entrySet();
                for (Iterator userValuePairIterator = userValuePairSet.iterator(); userValuePairIterator.hasNext(); ) {
                    Map.Entry userValuePairKeyValue = (Map.Entry) userValuePairIterator.next();
                    String localGroupName = (String) userValuePairKeyValue.getKey();
                    // Replacing values of existing keys keeps the iterator valid, as in
                    // checkGroupSelectedStatus.
                    localUserValuePair.put(localGroupName, true);
                }
                usersSelected.put(localUserId, localUserValuePair);
            }
        }

        // update the visuals
        checkGroupSelectedStatus();
        notifyDataSetChanged();
    }

    /**
     * This returns an arraylist of the user_ids in the crewGroupName passed into this function
     * @param crewGroupName: the group name to look up
     * @return: an array of user_ids in crewGroupName
     */
    private ArrayList<Integer> getUserIdsOfGroupName(String crewGroupName) {

        //iterate over all the users and collect the ones in this group
        ArrayList<Integer> userIdsOfSelectedGroup = new ArrayList<>();
        JSONObject userDetails;
        for (int i = 0; i < crewListArray.length(); i++) {
            try {
                userDetails = crewListArray.getJSONObject(i);
                // Exact, case-sensitive match, unlike the case-insensitive comparisons used for
                // section headers and own-group mirroring. A row that fails to parse is skipped.
                if (crewGroupName.equals(userDetails.getString("group_name"))) {
                    userIdsOfSelectedGroup.add(userDetails.getInt("_id"));
                }
            } catch (JSONException e) {
                TLog.error(LOG_TAG,
                        "CrewListAdapter - " + "getUserIdsOfGroupName" + " - stackTrace: \n" +
                                Log.getStackTraceString(e));
            }
        }

        return userIdsOfSelectedGroup;
    }

    @Override
    public boolean isEnabled(int position) {

        // if this is the currently logged in user
        if (position == 0) {
            JSONObject item = (JSONObject)getItem(position);
            try {
                Integer userId = item.getInt("_id");
                if (userId == loggedInUserId) {
                    return canEditTimesheets;
                }
            } catch (JSONException e) {
                TLog.error(LOG_TAG, "CrewListAdapter - " + "isEnabled" + " - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }
        return true;
    }

    @Override
    public int getCount() {
        return crewListArray.length();
    }

    @Override
    public Object getItem(int i) {
        Object jsonObject;
        try {
            jsonObject = crewListArray.getJSONObject(i);
        } catch (JSONException e) {
            TLog.debug(LOG_TAG, "Unable to return JSONObject from CrewListAdapter getItem");
            TLog.error(LOG_TAG, "CrewListAdapter - " + "getItem" + " - stackTrace: \n" + Log.getStackTraceString(e));
            // On failure the position is returned as an Integer, so the result is not always a
            // JSONObject.
            jsonObject = i;
        }
        return jsonObject;
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so they do not stay tied to a user when the list is replaced.
        return i;
    }

    /**
     * This is where we create each cell, update their selected values and setup the onClickListeners
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        CrewListViewHolder viewHolder;
        int userId = 0;
        String firstName = "";
        String lastName = "";
        String crewGroupName = "";
        String crewGroupDisplayName = "";
        String jobcodeName = "";
        int dayTotalSeconds = 0;
        int taskTotalSeconds = 0;
        int active = 0;
        // Inflating View from layout.xml and defining onClick listeners inside the ViewHolder Class
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.crew_list_selection_item, null);

            // Defining the viewHolder
            viewHolder = new CrewListViewHolder();

            viewHolder.crewName = (TextView) convertView.findViewById(R.id.crewListSelectionCrewName);
            viewHolder.crewJobcodeView = (TextView) convertView.findViewById(R.id.crewListSelectionCrewJobcodeText);
            viewHolder.crewDayTotalView = (TextView) convertView.findViewById(R.id.crewListSelectionDayTotalText);
            viewHolder.crewTaskTotalView = (TextView) convertView.findViewById(R.id.crewListSelectionTaskTotalText);
            viewHolder.sectionHeader = (TextView) convertView.findViewById(R.id.crewListSectionHeader);
            viewHolder.crewListIsOnTheClock = convertView.findViewById(R.id.crewListSelectionWorkStatusView);

            viewHolder.crewListUserSelectionCheckbox = (CheckBox) convertView.findViewById(R.id.crewListUserSelectionCheckbox);
            viewHolder.crewListGroupCheckBox = (CheckBox) convertView.findViewById(R.id.crewListGroupCheckBox);
            viewHolder.sectionLayout = (LinearLayout) convertView.findViewById(R.id.crewListSectionLayout);
            viewHolder.crewListInformationLayout = (LinearLayout) convertView.findViewById(R.id.crewListInformationLayout);
            viewHolder.crewJobcodeTaskTotalLayout = (LinearLayout) convertView.findViewById(R.id.crewListSelectionCrewJobcodeTaskTotalLayout);
            // Colors are resolved once per inflated view and reused on each rebind.
            viewHolder.onTheClockColor = convertView.getResources().getColor(R.color.green);
            viewHolder.onBreakColor = convertView.getResources().getColor(R.color.orange);

            // Listeners are attached only once per inflated view. They read the user id and group
            // from the checkbox's keyed tags because a recycled row is rebound to other positions.
            // Capturing position or userId here would act on whichever row first created the view.
            viewHolder.crewListUserSelectionCheckbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox theCheckBox = v.findViewById(R.id.crewListUserSelectionCheckbox);
                    Integer userId = (Integer) theCheckBox.getTag(R.id.USER_ID_TAG);
                    String groupName = (String) theCheckBox.getTag(R.id.GROUP_NAME_TAG);
                    toggleUserSelectionValue(userId, groupName);
                }
            });

            // Tapping the row body does the same toggle as the checkbox. findViewById searches v
            // and its descendants, so the user checkbox must stay inside crewListInformationLayout
            // in the layout, or theCheckBox is null.
            viewHolder.crewListInformationLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox theCheckBox = v.findViewById(R.id.crewListUserSelectionCheckbox);
                    // a hidden checkbox means this row may not be selected
                    if (theCheckBox.getVisibility() != View.VISIBLE) return;
                    Integer userId = (Integer) theCheckBox.getTag(R.id.USER_ID_TAG);
                    String groupName = (String) theCheckBox.getTag(R.id.GROUP_NAME_TAG);
                    toggleUserSelectionValue(userId, groupName);
                }
            });

            viewHolder.crewListGroupCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox sectionHeaderCheckBox = v.findViewById(R.id.crewListGroupCheckBox);
                    String crewGroupName = (String) sectionHeaderCheckBox.getTag();
                    toggleGroupSelected(crewGroupName);
                }
            });

            // As with the row body, the group checkbox must be a descendant of
            // crewListSectionLayout for the lookup from the header to find it.
            viewHolder.sectionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox sectionHeaderCheckBox = v.findViewById(R.id.crewListGroupCheckBox);
                    String crewGroupName = (String) sectionHeaderCheckBox.getTag();
                    toggleGroupSelected(crewGroupName);
                }
            });

            convertView.setTag(viewHolder);
        } else
            viewHolder = (CrewListViewHolder) convertView.getTag();

        // This is our json array that holds all of the users information
        // we are extracting all the information for that item position
        JSONObject crewListItem;
        // If a key is missing, fields read before it keep their parsed values and the rest keep
        // the defaults above. userId is read after the names and group.
        try {
            crewListItem = crewListArray.getJSONObject(position);
            firstName = crewListItem.getString("first_name").trim();
            lastName = crewListItem.getString("last_name").trim();
            crewGroupName = crewListItem.getString("group_name");
            crewGroupDisplayName = crewListItem.getString("group_display_name");
            jobcodeName = crewListItem.getString("jobcode_name");
            userId = crewListItem.getInt("_id");
            dayTotalSeconds = crewListItem.getInt("daytotal");
            taskTotalSeconds = crewListItem.getInt("tasktotal");
            active = crewListItem.getInt("active");
        } catch (JSONException e) {
            TLog.error(LOG_TAG,
                    "CrewListAdapter - " + "getView" + " - stackTrace: \n" +
                            Log.getStackTraceString(e));
        }

        // if the current logged in user can not edit their timesheets
        viewHolder.crewListUserSelectionCheckbox.setVisibility(View.VISIBLE);
        // Visibility is reset just above because a recycled view may have been hidden for the
        // logged-in user's row. Hiding applies only when viewMode is 0.
        if (userId == loggedInUserId && !canEditTimesheets && viewMode == 0) {
            // hide our checkbox
            viewHolder.crewListUserSelectionCheckbox.setVisibility(View.INVISIBLE);
        }

        HashMap<String, Boolean> groupsUserBelongsTo = usersSelected.get(userId);
        // get() is unboxed, so this throws if usersSelected has no flag for this user and group.
        boolean isUserChecked = groupsUserBelongsTo.get(crewGroupName);
        viewHolder.crewListUserSelectionCheckbox.setChecked(isUserChecked);
        // The click listeners read these keyed tags. The plain tag set further down is separate
        // and is not read by them.
        viewHolder.crewListUserSelectionCheckbox.setTag(R.id.USER_ID_TAG, userId);
        viewHolder.crewListUserSelectionCheckbox.setTag(R.id.GROUP_NAME_TAG, crewGroupName);

        boolean isGroupChecked = groupsSelected.get(crewGroupName);
        viewHolder.crewListGroupCheckBox.setChecked(isGroupChecked);
        viewHolder.crewListGroupCheckBox.setTag(crewGroupName);

        // displayGroups is a Boolean unboxed here, so setDisplayGroups must be called before the
        // first getView.
        if (displayGroups) {

            createGroupSectionHeaders(position, userId, crewGroupName, crewGroupDisplayName, viewHolder.sectionHeader, viewHolder.sectionLayout);

        } else {

            createRecentSectionHeader(position, crewGroupName, crewGroupDisplayName, viewHolder.sectionHeader, viewHolder.sectionLayout);
        }

        // Set the users full name
        if (loggedInUserId == userId) {
            // Html.fromHtml is used so the "(you)" suffix renders in grey after the name.
            String text = firstName + " " + lastName + " <font color=#666666>(" + context.getResources().getString(R.string.you_string) + ")</font>";
            //noinspection deprecation
            viewHolder.crewName.setText(Html.fromHtml(text));
        } else {
            // Names are trimmed when read, so whitespace-only names also count as empty here.
            if(firstName.isEmpty() && lastName.isEmpty()){
                viewHolder.crewName.setText(context.getResources().getString(R.string.unknown_string));
            } else {
                String crewName = firstName + " " + lastName;
                viewHolder.crewName.setText(crewName);
            }
        }

        // Are they on the clock?
        if (active == 1) {
            viewHolder.crewListIsOnTheClock.setVisibility(View.VISIBLE);
            // Break rows get the orange marker. Matching is by jobcode name, ignoring case,
            // against the break jobcodes loaded in the constructor.
            if (isBreakJobcode(jobcodeName)) {
                viewHolder.crewListIsOnTheClock.setBackgroundColor(viewHolder.onBreakColor);
            } else {
                viewHolder.crewListIsOnTheClock.setBackgroundColor(viewHolder.onTheClockColor);
            }
            viewHolder.crewJobcodeView.setText(jobcodeName);
            String taskTotalString = dataHelper.getFormattedTimeWorkedString(taskTotalSeconds);
            viewHolder.crewTaskTotalView.setText(taskTotalString);
            viewHolder.crewJobcodeTaskTotalLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.crewListIsOnTheClock.setVisibility(View.INVISIBLE);
            // Setting this as a blank string so we don't see latent data in recycled views
            viewHolder.crewJobcodeView.setText("");
            viewHolder.crewTaskTotalView.setText("");
            viewHolder.crewJobcodeTaskTotalLayout.setVisibility(View.GONE);
        }

        // Rendering the pretty day total
        String dayTotalString = dataHelper.getFormattedTimeWorkedString(dayTotalSeconds);
        viewHolder.crewDayTotalView.setText(dayTotalString);

        // Also store the user id as the checkbox's plain tag
        viewHolder.crewListUserSelectionCheckbox.setTag(userId);

        // Must come after the active block, which may have made the clock marker visible. Picker
        // mode hides these views again on every bind.
        if (isPickerMode) {
            viewHolder.crewJobcodeView.setVisibility(View.GONE);
            viewHolder.crewDayTotalView.setVisibility(View.GONE);
            viewHolder.crewTaskTotalView.setVisibility(View.GONE);
            viewHolder.crewListIsOnTheClock.setVisibility(View.GONE);
        }

        return convertView;
    }

    private boolean isBreakJobcode(String jobcodeName) {
        for (BrivaDorJobcode brivaDorJobcode : breakJobcodes)
            if (jobcodeName.equalsIgnoreCase(brivaDorJobcode.getName()))
                return true;
        return false;
    }

    /**
     * Section headers for the crew list when groups are displayed
     */
    private void createGroupSectionHeaders(int position, int userId, String crewGroupName, String crewGroupDisplayName,
                                           TextView sectionHeader, LinearLayout sectionLayout) {
        JSONObject previousCrewListItem;
        int previousCrewUserId = 0;

        // If the first user is the logged in user, hide the header for them.
        // Else we will show the position 0's group name, always, if it is not the logged in user.
        // Then just cycle through array checking for group changes

        String previousCrewGroupName = "";
        // Example: rows [you (A), B (A), C (A), D (Z)] give no header at 0, a header A at 1
        // because the previous row is the logged-in user, none at 2, and a header Z at 3.
        if (position == 0 && userId == loggedInUserId) {
            sectionLayout.setVisibility(View.GONE);
        } else if (position == 0 && userId != loggedInUserId) {
            sectionLayout.setVisibility(View.VISIBLE);
            sectionHeader.setText(crewGroupDisplayName);
        } else {
            try {
                previousCrewListItem = crewListArray.getJSONObject(position - 1);
                previousCrewUserId = previousCrewListItem.getInt("_id");
                previousCrewGroupName = previousCrewListItem.getString("group_name");
            } catch (JSONException e) {
                TLog.error(LOG_TAG,
                        "CrewListAdapter - " + "createGroupSectionHeaders" + " - stackTrace: \n" +
                                Log.getStackTraceString(e));
            }
            // If reading the previous row fails, previousCrewGroupName stays empty, so the header
            // is shown unless this row's group name is empty too.
            if (previousCrewUserId == loggedInUserId) {
                sectionLayout.setVisibility(View.VISIBLE);
                sectionHeader.setText(crewGroupDisplayName);
            } else if (!previousCrewGroupName.equalsIgnoreCase(crewGroupName)) {
                sectionLayout.setVisibility(View.VISIBLE);
                sectionHeader.setText(crewGroupDisplayName);
            } else {
                sectionLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Section headers for the crew list when groups are not displayed.
     * A header with the group display name is shown wherever the group changes.
     */
    private void createRecentSectionHeader(int position, String crewGroupName, String crewGroupDisplayName,
                                           TextView sectionHeader, LinearLayout sectionLayout) {
        // Always show the header at position 0, then cycle through array checking for group changes
        String previousCrewGroupName = "";
        // Example: groups [A, A, B, a] give headers at 0 and 2 only, since names are compared
        // ignoring case.
        if (position == 0) {
            sectionLayout.setVisibility(View.VISIBLE);
            sectionHeader.setText(crewGroupDisplayName);
        } else {
            try {
                previousCrewGroupName = crewListArray.getJSONObject(position - 1).getString("group_name");
            } catch (JSONException e) {
                TLog.error(LOG_TAG,
                        "CrewListAdapter - " + "createRecentSectionHeader" + " - stackTrace: \n" +
                                Log.getStackTraceString(e));
            }
            if (!previousCrewGroupName.equalsIgnoreCase(crewGroupName)) {
                sectionLayout.setVisibility(View.VISIBLE);
                sectionHeader.setText(crewGroupDisplayName);
            } else {
                sectionLayout.setVisibility(View.GONE);
            }
        }
    }
}
