/*
 * Turns a map of user ids to error messages into an expandable list, with one header per user's
 * full name and that user's message beneath it. All name resolution happens once in the
 * constructor; the view methods only read the two resulting lists.
 */
package com.brivador.android.adapters;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.exceptions.BrivaDorUserException;
import com.brivador.android.hammerhead.R;
import com.brivador.android.objects.BrivaDorUser;

import java.util.ArrayList;

/**
 * One group per user who has an error message and can be loaded. Each group has exactly one child,
 * which holds that user's message.
 */
public class CrewActionErrorListAdapter extends BaseExpandableListAdapter {

	public final String LOG_TAG = this.getClass().getName();

	// Holds our ListView context so we can inflate our views.
	private Context context;

	/**
	 * Kept parallel to userErrorMessages, so index n in both lists refers to the same user.
	 */
	private ArrayList<String> groupUserNames;
	private ArrayList<String> userErrorMessages;

	BrivaDorDataHelper dataHelper;

	public CrewActionErrorListAdapter(Context context, SparseArray<String> saveTimesheetErrorMessages) {
		this.context = context;
		dataHelper = new BrivaDorDataHelper(this.context);

		groupUserNames = new ArrayList<String>();
		userErrorMessages = new ArrayList<String>();

		// SparseArray iterates its keys in ascending order, so groups are ordered by user id.
		for (int i = 0; i < saveTimesheetErrorMessages.size(); i++) {
			Integer userId = saveTimesheetErrorMessages.keyAt(i);

			try {
				BrivaDorUser brivaDorUser = new BrivaDorUser(context, userId);
				String firstName = brivaDorUser.getFirstName();
				String lastName = brivaDorUser.getLastName();
				groupUserNames.add(firstName + " " + lastName);
			} catch (BrivaDorUserException e) {
				TLog.error(LOG_TAG, "CrewActionErrorListAdapter - CrewActionErrorListAdapter - stackTrace: \n" + Log.getStackTraceString(e));
				// Skipping before the message is added keeps both lists the same length when a
				// user cannot be loaded; that user's error is then not shown.
				continue;
			}

			String errorMessage = saveTimesheetErrorMessages.get(userId);

			userErrorMessages.add(errorMessage);
		}
	}

	@Override
	public int getGroupCount() {
		return groupUserNames.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group has exactly one child, and getChild ignores childPosition.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupUserNames.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return userErrorMessages.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// All group and child ids are 0 and hasStableIds is false, so the list cannot track rows
		// by id.
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View group = convertView;
		// A recycled header is reused, but its text view is looked up again on every bind because
		// no holder is kept.
		if (convertView == null) {
			LayoutInflater infalInflater = LayoutInflater.from(context);
			group = infalInflater.inflate(R.layout.crew_action_error_header_item, null);
		}

		String userName = (String) getGroup(groupPosition);

		TextView groupTitle = (TextView) group.findViewById(R.id.crewActionErrorUserNameHeaderText);
		groupTitle.setText(userName);

		return group;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View row = convertView;
		if (convertView == null) {
			LayoutInflater infalInflater = LayoutInflater.from(context);
			row = infalInflater.inflate(R.layout.crew_action_error_child_item, null);
		}

		String errorMessage = (String) getChild(groupPosition, childPosition);

		TextView errorMessageInfo = (TextView) row.findViewById(R.id.crewActionErrorErrorMessage);
		errorMessageInfo.setText(errorMessage);

		return row;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Message rows cannot be selected; they only display text.
		return false;
	}
}
