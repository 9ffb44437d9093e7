/*
 * Binds a JSON array of crew members to list rows that show each member's name, work status and
 * time totals under group section headers, and tracks which members are checked.
 * setCrewListSelection loads the rows and seeds two maps: a per-user, per-group selection flag and
 * a per-group header flag. The row and header click listeners flip those maps, recompute the group
 * flags, redraw the list and tell the parent fragment so its buttons follow. The logged-in user
 * may be selected only when they can edit timesheets. getUsersSelected reduces the maps to
 * distinct user ids. setCrewListSelection and setDisplayGroups must both run before the list first
 * asks for a row.
 */
package com.brivador.android.rtb.modules.crew;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.modules.database.TimeDatabase;
import com.brivador.android.rtb.modules.jobcode.JobcodeService;
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode;
import com.brivador.android.rtb.modules.permissions.PermissionService;
import com.brivador.android.rtb.modules.users.DbGroup;
import com.brivador.android.rtb.modules.users.UserService;
import com.brivador.android.utils.TLog;
import com.brivador.android.utils.helpers.BrivaDorDataHelper;
import com.brivador.android.utils.helpers.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The hosting list drives this adapter through getCount, getItem and getView, and row views are
 * recycled through CrewListViewHolder.
 */
public class CrewListAdapter extends BaseAdapter{

    private Context context;
    private CrewListMainFragment parent;
    private JSONArray crewListArray;
    private BrivaDorDataHelper dataHelper;
    /**
     * Read once in the constructor, so each later comparison uses the user who was logged in when
     * the adapter was built.
     */
    private int loggedInUserId;
    /**
     * Stays null until setCrewListSelection runs; the selection and drawing code unboxes it, so
     * that call must come first.
     */
    private Boolean canEditTimesheets;
    /**
     * Package-visible and set from outside; only the value 0 hides the logged-in user's own
     * checkbox when they cannot edit timesheets.
     */
    int viewMode = 0;
    /**
     * Keyed by user id, then by group name, because one user can appear in several rows, one per
     * group, and each row's checkbox reads only its own group's entry.
     */
    private HashMap<Integer, HashMap<String, Boolean>> usersSelected = new HashMap<>();
    /**
     * One header checkbox value per group name, derived from usersSelected by
     * checkGroupSelectedStatus after each change.
     */
    private HashMap<String, Boolean> groupsSelected = new HashMap<>();
    private Boolean isPickerMode;
    private Boolean displayGroups;
    private List<BrivaDorJobcode> breakJobcodes;

    CrewListAdapter(Context context, CrewListMainFragment parent, Boolean isPickerMode){
        this.context = context;
        this.parent = parent;
        this.isPickerMode = isPickerMode;
        this.dataHelper = new BrivaDorDataHelper(this.context);
        this.loggedInUserId = UserService.getLoggedInUserId();
        // Fetched once here, so break jobcodes added later are not used for row colouring until a
        // new adapter is built.
        this.breakJobcodes = JobcodeService.INSTANCE.getBreakJobcodes(this.loggedInUserId, true);
    }

    /**
     * Entries are only added, never removed, so a user and group pair that was checked before a
     * reload stays checked. For example, if user 5 in group "A" is true and the new list still has
     * that row, it stays true.
     */
    void setCrewListSelection(JSONArray crewList){

        this.crewListArray = crewList;
        // Re-read on every load, so a permission change takes effect the next time the list is
        // set.
        canEditTimesheets = PermissionService.INSTANCE.canEditTimesheets(UserService.getLoggedInUserId());

        for(int i = 0; i < crewListArray.length(); i++) {

            try {

                JSONObject crewMember = crewListArray.getJSONObject(i);
                Integer userId = crewMember.getInt("_id");
                String groupName = crewMember.getString("group_name");

                // Missing pairs are seeded as false, and existing values are left unchanged.
                if(!usersSelected.containsKey(userId)){
                    HashMap<String, Boolean> indexHashmap = new HashMap<>();
                    indexHashmap.put(groupName, false);
                    usersSelected.put(userId, indexHashmap);
                }
                else{
                    HashMap<String, Boolean> indexHashmap = usersSelected.get(userId);
                    if(!indexHashmap.containsKey(groupName)){
                        indexHashmap.put(groupName, false);
                        usersSelected.put(userId, indexHashmap);
                    }
                }

                if(!groupsSelected.containsKey(groupName)){
                    groupsSelected.put(groupName, false);
                }

            } catch (JSONException e) {
                // A row that fails to parse is logged and skipped, so it gets no selection entry.
                TLog.error("CrewListAdapter - setCrewListSelection - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }

        // Recomputes the group flags from the member flags before redrawing, so the header
        // checkboxes match the rows.
        checkGroupSelectedStatus();
        notifyDataSetChanged();
    }

    /**
     * The user must already have an entry for this group, as seeded by setCrewListSelection,
     * because the current value is unboxed before it is flipped.
     */
    private void toggleUserSelectionValue(Integer userId, String groupNameOfSelectedUserId ){
        HashMap<String, Boolean> indexHashmap = usersSelected.get(userId);
        indexHashmap.put(groupNameOfSelectedUserId, !indexHashmap.get(groupNameOfSelectedUserId));

        String loggedInUserGroup;
        String userGroupName = null;
        // Looks up the logged-in user's group name by id. A group id of 0 or less, or no matching
        // group, leaves the name null and skips the mirroring below.
        int loggedInUserGroupId = UserService.getLoggedInUser().getGroupId();
        if (loggedInUserGroupId > 0) {
            DbGroup userGroup = TimeDatabase.Companion.getGroupsDao().findById(loggedInUserGroupId);
            if (userGroup != null) {
                loggedInUserGroup = userGroup.getName();
                userGroupName = loggedInUserGroup;
            }
        }

        // always set selection of logged in user's group to same as currently selected crewListAdapter row
        if ((userGroupName != null) && (!userGroupName.equalsIgnoreCase(groupNameOfSelectedUserId))) {
            // put adds the entry if it is missing. Example: user 9 has {A:false}, the logged-in
            // user's group is "B", and tapping 9 in A gives {A:true, B:true}; tapping again sets
            // both back to false.
            indexHashmap.put(userGroupName, indexHashmap.get(groupNameOfSelectedUserId));
        }

        usersSelected.put(userId, indexHashmap);

        // Group flags are refreshed before notifyDataSetChanged so the redraw shows current
        // headers; the parent then updates its select-all and action buttons.
        checkGroupSelectedStatus();
        notifyDataSetChanged();

        parent.checkSelectAllButtonStatus();
        parent.toggleButtonStates();
    }

    /**
     * Flips the group flag, then applies that value to every member's entry for this group and to
     * their entry for the logged-in user's group. The logged-in user gets false unless they can
     * edit timesheets.
     */
    private void toggleGroupSelected(String crewGroupName){

        groupsSelected.put(crewGroupName, !groupsSelected.get(crewGroupName));

        boolean groupSelectedValue = groupsSelected.get(crewGroupName);

        // Scans the whole crew array for rows whose group name matches exactly.
        ArrayList<Integer> userIds = getUserIdsOfGroupName(crewGroupName);

        for(Integer userId : userIds) {

            HashMap<String, Boolean> indexHashmap = usersSelected.get(userId);
            // the logged in user can only be selected if they may edit timesheets
            boolean userSelectedValue = groupSelectedValue && (userId != loggedInUserId || canEditTimesheets);
            indexHashmap.put(crewGroupName, userSelectedValue);

            String loggedInUserGroup;
            String userGroupName = null;
            // The logged-in user's group is resolved again for each member of the group, one
            // database lookup per loop pass.
            int loggedInUserGroupId = UserService.getLoggedInUser().getGroupId();
            if (loggedInUserGroupId > 0) {
                DbGroup userGroup = TimeDatabase.Companion.getGroupsDao().findById(loggedInUserGroupId);
                if (userGroup != null) {
                    loggedInUserGroup = userGroup.getName();
                    userGroupName = loggedInUserGroup;
                }
            }

            // always set selection of logged in user's group to same as currently selected crewListAdapter row
            if ((userGroupName != null) && (!userGroupName.equalsIgnoreCase(crewGroupName))) {
                indexHashmap.put(userGroupName, userSelectedValue);
            }

            usersSelected.put(userId, indexHashmap);
        }

        // The recompute can override the flipped flag. If a group holds only the logged-in user
        // and they cannot edit timesheets, that user is skipped, so the group reads true.
        checkGroupSelectedStatus();
        notifyDataSetChanged();

        parent.checkSelectAllButtonStatus();
        parent.toggleButtonStates();
    }

    /**
     * A group is selected only when every selectable row in it is selected. A group with no rows
     * in the current list stays true. Only values are replaced during the loop, so iterating the
     * entry set is safe.
     */
    private void checkGroupSelectedStatus(){
        // Example: group "A" has users 3 (true) and 4 (false), so A becomes false; once 4 is
        // toggled true, A becomes true.
        for (Map.Entry<String, Boolean> groupEntry : groupsSelected.entrySet()) {
            String groupName = groupEntry.getKey();
            ArrayList<Integer> userIds = getUserIdsOfGroupName(groupName);
            Boolean groupSelectedValue = true;

            for(Integer userId : userIds) {
                // a logged in user who may not be selected does not keep the group unchecked
                if (userId == loggedInUserId && !canEditTimesheets) continue;
                // Each listed user needs an entry for this group, since the value is unboxed
                // without a null check.
                if (!usersSelected.get(userId).get(groupName)) {
                    groupSelectedValue = false;
                }
            }
            groupsSelected.put(groupName, groupSelectedValue);
        }
    }

    /**
     * Sets every stored entry, including those mirrored into the logged-in user's group, but does
     * not call checkGroupSelectedStatus or the parent callbacks; every group flag is simply forced
     * true.
     */
    void setAllSelected(){
        for (Map.Entry<Integer, HashMap<String, Boolean>> userEntry : usersSelected.entrySet()) {

            Integer userId = userEntry.getKey();
            HashMap<String, Boolean> indexHashmap = usersSelected.get(userId);

            for (Map.Entry<String, Boolean> groupEntry : indexHashmap.entrySet()) {

                String groupName = groupEntry.getKey();

                // The logged-in user's entries follow the timesheet permission instead of turning
                // true.
                if (userId == loggedInUserId) {
                    indexHashmap.put(groupName, canEditTimesheets);
                } else {
                    indexHashmap.put(groupName, true);
                }

                usersSelected.put(userId, indexHashmap);
            }
        }

        for(Map.Entry<String, Boolean> groupEntry : groupsSelected.entrySet()) {
            String groupName = groupEntry.getKey();
            groupsSelected.put(groupName, true);
        }

        notifyDataSetChanged();
    }

    /**
     * Clears every member entry and group flag; like setAllSelected, it leaves the parent's button
     * updates to the caller.
     */
    void removeAllSelected(){
        for (Map.Entry<Integer, HashMap<String, Boolean>> userEntry : usersSelected.entrySet()) {

            Integer userId = userEntry.getKey();

            HashMap<String, Boolean> indexHashmap = usersSelected.get(userId);

            for (Map.Entry<String, Boolean> groupEntry : indexHashmap.entrySet()) {
                String groupName = groupEntry.getKey();
                indexHashmap.put(groupName, false);
            }

            usersSelected.put(userId, indexHashmap);
        }

        for(Map.Entry<String, Boolean> groupEntry : groupsSelected.entrySet()) {
            String groupName = groupEntry.getKey();
            groupsSelected.put(groupName, false);
        }

        notifyDataSetChanged();
    }

    /**
     * A user counts as selected when any one of their group entries is true. Example: user 7 with
     * {A:false, B:true} is returned once. The order follows HashMap iteration, not list order.
     */
    Integer[] getUsersSelected(){

        List<Integer> usersSelectedArrayList = new ArrayList<>();

        for (Map.Entry<Integer, HashMap<String, Boolean>> userEntry : usersSelected.entrySet()) {

            Integer userId = userEntry.getKey();

            HashMap<String, Boolean> indexHashmap = usersSelected.get(userId);

            for (Map.Entry<String, Boolean> groupEntry : indexHashmap.entrySet()) {
                String groupName = groupEntry.getKey();

                if(indexHashmap.get(groupName)){
                    if(!usersSelectedArrayList.contains(userId)){ // add each selected user only once
                        usersSelectedArrayList.add(userId);
                    }
                    // One true entry is enough, so the remaining groups for this user are not
                    // checked.
                    break;
                }
            }
        }

        return usersSelectedArrayList.toArray(new Integer[usersSelectedArrayList.size()]);
    }

    /**
     * Adopts the caller's map itself, so later changes through either reference are shared. The
     * map needs an entry for every shown row's user and group, because getView and the group check
     * read them unguarded.
     */
    void setUsersSelectedHashmap(HashMap<Integer, HashMap<String, Boolean>> usersSelectedHashmap){
        usersSelected = usersSelectedHashmap;
        checkGroupSelectedStatus();

        notifyDataSetChanged();
    }

    /**
     * The parameter shadows the field, so the field is reached through this. Every group entry of
     * each listed id is set true, including the logged-in user's regardless of permission, and ids
     * not already in the map are ignored. Example: [5] with {5:{A:false,B:false}, 6:{A:false}}
     * gives 5 all true and leaves 6 unchanged.
     */
    void setPreUsersSelected(ArrayList<Integer> usersSelected){
        for (Map.Entry<Integer, HashMap<String, Boolean>> userEntry : this.usersSelected.entrySet()) {

            Integer userId = userEntry.getKey();

            if (usersSelected.contains(userId)){
                HashMap<String, Boolean> indexHashmap = userEntry.getValue();

                for (Map.Entry<String, Boolean> groupEntry : indexHashmap.entrySet()) {
                    String groupName = groupEntry.getKey();
                    userEntry.getValue().put(groupName, true);
                }

                this.usersSelected.put(userId, userEntry.getValue());
            }
        }

        checkGroupSelectedStatus();
        notifyDataSetChanged();
    }

    /**
     * Returns ids in list order and uses a case-sensitive match; rows that fail to parse are
     * logged and left out.
     */
    private ArrayList<Integer> getUserIdsOfGroupName(String crewGroupName) {

        ArrayList<Integer> userIds = new ArrayList<>();

        for(int i = 0; i < crewListArray.length(); i++){
            try {
                JSONObject crewMember = crewListArray.getJSONObject(i);
                if(crewGroupName.equals(crewMember.getString("group_name"))) {
                    userIds.add(crewMember.getInt("_id"));
                }
            }catch(JSONException e){
                TLog.error("CrewListAdapter - getUserIdsOfGroupName - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }

        return userIds;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only the row at position 0 is examined: it is disabled when it holds the logged-in user
        // and they cannot edit timesheets. Every other row is enabled.
        if(position == 0) {

            JSONObject crewMember = (JSONObject) getItem(position);

            try {
                int userId = crewMember.getInt("_id");

                if (userId == loggedInUserId) {
                    if (canEditTimesheets) {
                       return true;
                   } else {
                        return false;
                    }
                }
            } catch (JSONException e){
                TLog.error("CrewListAdapter - isEnabled - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }
        return true;
    }

    @Override
    public int getCount() {
        // Reads the array directly, so the list must not query the adapter before
        // setCrewListSelection.
        return this.crewListArray.length();
    }

    @Override
    public Object getItem(int position) {
        try {
            return this.crewListArray.getJSONObject(position);
        } catch (JSONException e) {
            TLog.debug("Unable to return JSONObject from CrewListAdapter getItem");
            TLog.error("CrewListAdapter - getItem - stackTrace: \n" + Log.getStackTraceString(e));
        }

        // On a parse failure the position is returned as an Integer, so callers may receive
        // something other than a JSONObject.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes whenever rows move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CrewListViewHolder holder;

        // Listeners are attached only when a row is first inflated. They read the tags at click
        // time, so a recycled row acts on the member it currently shows.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.crew_list_selection_item, parent, false);

            holder = new CrewListViewHolder();
            holder.crewName = (TextView) convertView.findViewById(R.id.crewListSelectionCrewName);
            holder.crewJobcodeView = (TextView) convertView.findViewById(R.id.crewListSelectionCrewJobcodeText);
            holder.crewDayTotalView = (TextView) convertView.findViewById(R.id.crewListSelectionDayTotalText);
            holder.crewTaskTotalView = (TextView) convertView.findViewById(R.id.crewListSelectionTaskTotalText);
            holder.sectionHeader = (TextView) convertView.findViewById(R.id.crewListSectionHeader);
            holder.crewListIsOnTheClock = convertView.findViewById(R.id.crewListSelectionWorkStatusView);
            holder.crewListUserSelectionCheckbox = (CheckBox) convertView.findViewById(R.id.crewListUserSelectionCheckbox);
            holder.crewListGroupCheckBox = (CheckBox) convertView.findViewById(R.id.crewListGroupCheckBox);
            holder.sectionLayout = (LinearLayout) convertView.findViewById(R.id.crewListSectionLayout);
            holder.crewListInformationLayout = (LinearLayout) convertView.findViewById(R.id.crewListInformationLayout);
            holder.crewJobcodeTaskTotalLayout = (LinearLayout) convertView.findViewById(R.id.crewListSelectionCrewJobcodeTaskTotalLayout);
            // Theme colours are resolved once per inflated row and reused on every later bind.
            holder.onTheClockColor = UIHelper.resolveColorFor(context, R.attr.trackTimeGreenButton);
            holder.onBreakColor = UIHelper.resolveColorFor(context, R.attr.trackTimeOrangeButton);
            holder.crewListUserSelectionCheckbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // v is the checkbox itself, and findViewById returns a view whose own id
                    // matches.
                    CheckBox checkbox = (CheckBox) v.findViewById(R.id.crewListUserSelectionCheckbox);
                    Integer userId = (Integer) checkbox.getTag(R.id.USER_ID_TAG);
                    String groupName = (String) checkbox.getTag(R.id.GROUP_NAME_TAG);

                    toggleUserSelectionValue(userId, groupName);
                }
            });

            // Allow onClick view of Crew Member listing info section
            holder.crewListInformationLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The lookup searches inside the information layout, so the row checkbox must
                    // be a child of it for this tap to work.
                    CheckBox checkbox = (CheckBox) v.findViewById(R.id.crewListUserSelectionCheckbox);
                    // a hidden checkbox means this row may not be selected
                    if (checkbox.getVisibility() != View.VISIBLE) return;
                    Integer userId = (Integer) checkbox.getTag(R.id.USER_ID_TAG);
                    String groupName = (String) checkbox.getTag(R.id.GROUP_NAME_TAG);

                    toggleUserSelectionValue(userId, groupName);
                }
            });

            holder.crewListGroupCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox groupCheckbox = (CheckBox) v.findViewById(R.id.crewListGroupCheckBox);
                    // Reads the plain tag that getView sets to the row's group name.
                    String groupName = (String) groupCheckbox.getTag();
                    toggleGroupSelected(groupName);
                }
            });

            holder.sectionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox groupCheckbox = (CheckBox) v.findViewById(R.id.crewListGroupCheckBox);
                    String groupName = (String) groupCheckbox.getTag();
                    toggleGroupSelected(groupName);
                }
            });

            convertView.setTag(holder);
        }
        else {
            holder = (CrewListViewHolder) convertView.getTag();
        }

        // These defaults remain for any field after the first missing key, because the parse stops
        // at the first getString or getInt that throws.
        String crewName = "";
        String crewJobcodeText = "";
        String crewGroupName = "";
        String crewGroupDisplayName = "";
        int crewDayTotal = 0;
        int crewTaskTotal = 0;
        int workStatus = 0;
        int userId = 0;

        try {
            JSONObject crewMember = this.crewListArray.getJSONObject(position);
            crewName = crewMember.getString("full_name").trim();
            crewGroupName = crewMember.getString("group_name");
            crewGroupDisplayName = crewMember.getString("group_display_name");
            crewJobcodeText = crewMember.getString("jobcode_name");
            userId = crewMember.getInt("_id");
            crewDayTotal = crewMember.getInt("daytotal");
            crewTaskTotal = crewMember.getInt("tasktotal");
            workStatus = crewMember.getInt("active");
        }catch (JSONException e) {
            TLog.error("CrewListAdapter - getView - stackTrace: \n" + Log.getStackTraceString(e));
        }

        // Visibility is reset on every bind because a recycled row may have hidden its checkbox
        // for the logged-in user.
        holder.crewListUserSelectionCheckbox.setVisibility(View.VISIBLE);

        if (userId == loggedInUserId) {

            if (!canEditTimesheets) {

                if (viewMode == 0) {

                    // user can't edit own time, so hide own checkbox
                    holder.crewListUserSelectionCheckbox.setVisibility(View.INVISIBLE);
                }
            }
        }

        // Each row reads the entry for its own group, so the same user can show different states
        // in different groups.
        boolean checkboxValue = usersSelected.get(userId).get(crewGroupName);
        holder.crewListUserSelectionCheckbox.setChecked(checkboxValue);
        // The keyed tags carry the user and group to the click listeners.
        holder.crewListUserSelectionCheckbox.setTag(R.id.USER_ID_TAG, userId);
        holder.crewListUserSelectionCheckbox.setTag(R.id.GROUP_NAME_TAG, crewGroupName);

        boolean groupCheckboxValue = groupsSelected.get(crewGroupName);
        holder.crewListGroupCheckBox.setChecked(groupCheckboxValue);
        holder.crewListGroupCheckBox.setTag(crewGroupName);

        // displayGroups is unboxed here, so setDisplayGroups must run before the first bind.
        if(displayGroups){
            createGroupSectionHeaders(position, userId, crewGroupName, crewGroupDisplayName, holder.sectionHeader, holder.sectionLayout);
        } else {
            createRecentSectionHeader(position, crewGroupName, crewGroupDisplayName, holder.sectionHeader, holder.sectionLayout);
        }


        if(loggedInUserId == userId){
            holder.crewName.setText(crewName);

            // Appends a localized "you" label in the theme's gray colour after the logged-in
            // user's name.
            Spannable spannableSubstring = new SpannableString(" (" + this.context.getResources().getString(R.string.you_string) + ")");
            spannableSubstring.setSpan(new ForegroundColorSpan(UIHelper.resolveColorFor(context, R.attr.drawableGrayColor)), 0, spannableSubstring.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.crewName.append(spannableSubstring);
        }
        else {
            holder.crewName.setText(crewName);
        }
        // An active status of 1 shows the status bar, jobcode and task total. The bar uses the
        // orange colour when the jobcode name matches a break jobcode and green otherwise.
        if (workStatus == 1){

            holder.crewListIsOnTheClock.setVisibility(View.VISIBLE);

            if (isBreakJobcode(crewJobcodeText)) {
                holder.crewListIsOnTheClock.setBackgroundColor(holder.onBreakColor);
            } else {
                holder.crewListIsOnTheClock.setBackgroundColor(holder.onTheClockColor);
            }

            holder.crewJobcodeView.setText(crewJobcodeText);
            String hoursWorked = this.dataHelper.getFormattedTimeWorkedString(crewTaskTotal);
            holder.crewTaskTotalView.setText(hoursWorked);
            holder.crewJobcodeTaskTotalLayout.setVisibility(View.VISIBLE);

        } else {

            // Cleared explicitly so a recycled row does not keep another member's jobcode or
            // total.
            holder.crewListIsOnTheClock.setVisibility(View.INVISIBLE);
            holder.crewJobcodeView.setText("");
            holder.crewTaskTotalView.setText("");
            holder.crewJobcodeTaskTotalLayout.setVisibility(View.GONE);
        }


        // The day total is shown for every row, whether or not the member is active.
        String hoursWorked = this.dataHelper.getFormattedTimeWorkedString(crewDayTotal);
        holder.crewDayTotalView.setText(hoursWorked);

        // This plain tag is separate from the keyed tags above and is not read by the listeners.
        holder.crewListUserSelectionCheckbox.setTag(userId);

        // Applied after the status handling so it overrides the visibility set there; isPickerMode
        // is fixed at construction.
        if (isPickerMode) {
            holder.crewJobcodeView.setVisibility(View.GONE);
            holder.crewDayTotalView.setVisibility(View.GONE);
            holder.crewTaskTotalView.setVisibility(View.GONE);
            holder.crewListIsOnTheClock.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Compares the row's jobcode name with each break jobcode name, ignoring case, and stops at
     * the first match.
     */
    private boolean isBreakJobcode(String crewJobcodeText) {
        boolean breakJobcodeFound = false;

        for (BrivaDorJobcode jobcode : breakJobcodes) {
            if (crewJobcodeText.equalsIgnoreCase(jobcode.getName())) {
                breakJobcodeFound = true;
                break;
            }
        }

        return breakJobcodeFound;
    }

    /**
     * Example with rows [logged-in user (A), Bob (A), Sue (B)]: row 0 hides its header, row 1
     * shows "A" because the logged-in user is above it at position 0, and row 2 shows "B" because
     * its group differs from the row above.
     */
    private void createGroupSectionHeaders(int position, int userId, String groupName, String groupDisplayName, TextView sectionHeaderText, LinearLayout sectionView){

        if(position == 0 & userId == loggedInUserId){
            sectionView.setVisibility(View.GONE);
        }
        else if(position == 0 && userId != loggedInUserId){
            sectionView.setVisibility(View.VISIBLE);
            sectionHeaderText.setText(groupDisplayName);
        }
        else{

            int prevUserId = 0;
            String previousRowGroupName = "";

            try {
                // If the previous row fails to parse, its group stays "" and this row shows a
                // header.
                JSONObject previousCrewMember = this.crewListArray.getJSONObject(position - 1);
                prevUserId = previousCrewMember.getInt("_id");
                previousRowGroupName = previousCrewMember.getString("group_name");
            }catch (JSONException e) {
                TLog.error("CrewListAdapter - createGroupSectionHeaders - stackTrace: \n" + Log.getStackTraceString(e));
            }

            if(prevUserId == loggedInUserId && position == 1){
                sectionView.setVisibility(View.VISIBLE);
                sectionHeaderText.setText(groupDisplayName);
            }
            else if(!previousRowGroupName.equalsIgnoreCase(groupName)){
                sectionView.setVisibility(View.VISIBLE);
                sectionHeaderText.setText(groupDisplayName);
            }
            else{
                sectionView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows a header at row 0 and wherever the group name differs from the row above, ignoring
     * case. Example: groups [A, a, B] give headers on rows 0 and 2 only.
     */
    private void createRecentSectionHeader(int position, String groupName, String groupDisplayName, TextView sectionHeaderText, LinearLayout sectionView){
        if(position == 0){
            sectionView.setVisibility(View.VISIBLE);
            sectionHeaderText.setText(groupDisplayName);
        }
        else {
            String prevGroupName = "";

            try {
                JSONObject previousCrewMember = this.crewListArray.getJSONObject(position - 1);
                prevGroupName = previousCrewMember.getString("group_name");
            } catch (JSONException e) {
                TLog.error("CrewListAdapter - createRecentSectionHeader - stackTrace: \n" + Log.getStackTraceString(e));
            }

            if(prevGroupName.equalsIgnoreCase(groupName)){
                sectionView.setVisibility(View.GONE);
            }
            else{
                sectionView.setVisibility(View.VISIBLE);
                sectionHeaderText.setText(groupDisplayName);
            }
        }
    }

    /**
     * Returns the adapter's own array, not a copy.
     */
    JSONArray getCrewListSelection(){
        return this.crewListArray;
    }

    /**
     * Returns the live selection map, so a caller's changes alter what the adapter draws.
     */
    HashMap getUsersSelectedHashmap(){
        return usersSelected;
    }

    /**
     * Chooses between group headers and plain section headers for the next bind.
     */
    void setDisplayGroups(Boolean displayGroups){
        this.displayGroups = displayGroups;
    }

    /**
     * Later selection changes notify this fragment instead of the one given to the constructor.
     */
    public void setParent (CrewListMainFragment parent){
        this.parent = parent;
    }

    /**
     * Caches a row's child views and its two resolved status colours, so each bind avoids lookups
     * and theme resolution.
     */
    private static class CrewListViewHolder {
        TextView crewName;
        TextView crewJobcodeView;
        TextView crewDayTotalView;
        TextView crewTaskTotalView;
        TextView sectionHeader;
        View crewListIsOnTheClock;
        LinearLayout sectionLayout;
        LinearLayout crewListInformationLayout;
        LinearLayout crewJobcodeTaskTotalLayout;
        CheckBox crewListUserSelectionCheckbox;
        CheckBox crewListGroupCheckBox;
        int onTheClockColor;
        int onBreakColor;
    }

}
