/*
 * Feeds an expandable list that shows, for each user whose timesheet save failed, a header with
 * the user's full name and one child row with the error text. The constructor looks up each user
 * id key through the user DAO once and fills two parallel lists; every view method afterwards only
 * reads those lists by group index.
 */
package com.brivador.android.rtb.modules.crew;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.modules.database.TimeDatabase;
import com.brivador.android.rtb.modules.users.DbUser;

import java.util.ArrayList;

public class CrewActionErrorListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList<String> groupUserNames;
    private ArrayList<String> userErrorMessages;

    /**
     * Runs one database lookup per entry on the calling thread. Keys with no stored user are
     * dropped, so the group count can be smaller than the SparseArray size. Example: keys 7 and 9
     * with only user 7 stored give one group.
     */
    public CrewActionErrorListAdapter(Context context, SparseArray<String> saveTimesheetErrorMessages) {
        this.context = context;
        this.groupUserNames = new ArrayList<>();
        this.userErrorMessages = new ArrayList<>();

        // SparseArray keeps its keys in ascending order, so groups appear sorted by user id, not
        // by name.
        for(int i=0; i<saveTimesheetErrorMessages.size(); i++) {
            int key = saveTimesheetErrorMessages.keyAt(i);
            DbUser foundUser = TimeDatabase.Companion.getUserDao().findById(key);

            // Names and messages are matched by index, so both are added together
            if (foundUser != null) {
                groupUserNames.add(foundUser.getFullName());
                userErrorMessages.add(saveTimesheetErrorMessages.get(key));
            }
        }
    }

    @Override
    public int getGroupCount() {
        return groupUserNames.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupUserNames.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childPosition is ignored because each group has exactly one child, read from the same
        // index as the group's name.
        return userErrorMessages.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Must stay in step with getChild, which returns a single message per group whatever
        // childPosition is.
        return 1;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflating with a null parent means layout params declared on the layout's root are
            // not applied.
            convertView = inflater.inflate(R.layout.crew_action_error_header_item, null);
        }

        String userName = (String) getGroup(groupPosition);
        TextView userNameTextView = convertView.findViewById(R.id.crewActionErrorUserNameHeaderText);
        userNameTextView.setText(userName);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A recycled row is reused and only its text is replaced.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.crew_action_error_child_item, null);
        }

        String errorMessage = (String) getChild(groupPosition, childPosition);
        TextView errorMessageTextView = convertView.findViewById(R.id.crewActionErrorErrorMessage);
        errorMessageTextView.setText(errorMessage);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows only display messages, so taps on them are not selectable.
        return false;
    }
}
