/*
 * Feeds an expandable list with a single group whose header is a plain layout and whose children
 * are all the time off notes, one row per note. Each child row shows the note text and its
 * creation time. When the note's user id finds a stored user, the row also shows that user's icon
 * and full name. setRequestHistoryViewEntries swaps in a new notes list and tells the list to
 * redraw.
 */
package com.brivador.android.rtb.modules.timeOffRequests;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.modules.database.TimeDatabase;
import com.brivador.android.rtb.modules.notes.BrivaDorNote;
import com.brivador.android.rtb.modules.users.DbUser;
import com.brivador.android.rtb.modules.users.UserIconView;
import com.brivador.android.utils.TLog;
import com.brivador.android.utils.helpers.DateTimeHelper;

import java.util.List;

public class TimeOffRequestsHistoryBreakdownListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private LayoutInflater inflater;

    private List<BrivaDorNote> timeOffNotes ;

    TimeOffRequestsHistoryBreakdownListAdapter(Context context, List<BrivaDorNote> historyModels) {
        this.context = context;
        timeOffNotes = historyModels;
        inflater = LayoutInflater.from(context);
    }

    public void setRequestHistoryViewEntries(List<BrivaDorNote> requestHistoryViewEntries) {
        timeOffNotes = requestHistoryViewEntries;
        notifyDataSetChanged();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every note is a child of the one group, so groupPosition is ignored.
        return this.timeOffNotes.size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.timeOffNotes.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // All child and group ids are 0, which fits hasStableIds returning false.
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.time_off_requests_list_item_history_breakdown_view_header, parent, false);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.time_off_request_history_item, parent, false);
        }

        BrivaDorNote note = (BrivaDorNote) getChild(groupPosition, childPosition);

        TextView historyItemNoteTextView = (TextView) convertView.findViewById(R.id.timeoffRequestHistoryNotesView);
        historyItemNoteTextView.setText(note.getNote());

        TextView historyItemSubTitleBreakdownView = (TextView) convertView.findViewById(R.id.timeoffRequestHistorySubtitleTextView);
        // Creation time is shown as weekday, month, day and 12-hour time, with no year.
        historyItemSubTitleBreakdownView.setText(DateTimeHelper.getInstance().stringFromDate(note.getCTime(), "EEE, MMM d, h:mm a"));

        try {
            ((TextView) convertView.findViewById(R.id.timeoffRequestHistoryTitleTextView)).setText("");
            convertView.findViewById(R.id.timeOffRequestHistoryUserProfileImageView).setVisibility(View.INVISIBLE);
            if (note.getUserId() != null) {
                // The user is read from the local database while the row is bound. If none is
                // found, the row keeps the cleared name and hidden icon.
                DbUser user = (DbUser)TimeDatabase.Companion.getUserDao().findById(note.getUserId());
                if (user != null) {
                    UserIconView userImageView = (UserIconView) convertView.findViewById(R.id.timeOffRequestHistoryUserProfileImageView);
                    userImageView.setVisibility(View.VISIBLE);
                    userImageView.setUser(user, false);
                    TextView historyUserNameTextView = (TextView) convertView.findViewById(R.id.timeoffRequestHistoryTitleTextView);
                    historyUserNameTextView.setText(user.getFullName());
                }
            }
        } catch (Exception ex) {
            // A failure in the user lookup is logged, and the row is still returned with its note
            // text and time.
            TLog.error("Error gathering user information.\n" + Log.getStackTraceString(ex));
        }

        return convertView;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
            return timeOffNotes;
    }
    /**
     * Exactly one group holds all notes.
     */
    @Override
    public int getGroupCount() { return 1; }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

}
