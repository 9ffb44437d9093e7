/*
 * Shows one user's full name, either on a tappable selector or as read-only text, and keeps the
 * chosen local user id across recreation through the saved instance state. A tap on the selector
 * starts UserListFragment with the current id as a string argument. Callers change the id with
 * setUserId and read it back with getUserId. The displayed name is rebuilt on resume and whenever
 * the id changes or selectability or visibility is set.
 */
package com.brivador.android.nestedFragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.exceptions.BrivaDorUserException;
import com.brivador.android.hammerhead.R;
import com.brivador.android.mainFragments.UserListFragment;
import com.brivador.android.objects.BrivaDorUser;

public class SelectUserFragment extends BrivaDorNestedFragment {

	private final String SAVEINSTANCEKEY_LOCALUSERID = "localUserId";
	public final String LOG_TAG = getClass().getName();
	BrivaDorDataHelper dataHelper;

	private RelativeLayout selectUserLayout;
	/**
	 * 0, or any value up to 0, means no user: getUserId returns 0 and no name lookup is made.
	 */
	private Integer localUserId = 0;
	private Boolean isSelectable = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		dataHelper = new BrivaDorDataHelper(getActivity());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		selectUserLayout = (RelativeLayout) super.onCreateView(R.layout.fragment_select_user, inflater, container, savedInstanceState);

		// TODO move this to onstart
		if (savedInstanceState != null && savedInstanceState.containsKey(SAVEINSTANCEKEY_LOCALUSERID)) {
			// Runs only when a previous onSaveInstanceState stored an id.
			localUserId = savedInstanceState.getInt(SAVEINSTANCEKEY_LOCALUSERID);
		}

		addSelectUserClickHandler();

		return selectUserLayout;

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();

		updateUserDisplayName();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {

		TLog.info(LOG_TAG, "Saving instance state");
		// Only -1 is skipped, so the default 0 is saved and restored like any other id.
		if (localUserId != -1) { savedInstanceState.putInt(SAVEINSTANCEKEY_LOCALUSERID, localUserId); }

		super.onSaveInstanceState(savedInstanceState);
	}

	public void handleSelectUserClick() {
		TLog.debug2(LOG_TAG, "BEGIN: selectUserClickHandler");

		// create and start the fragment
		Bundle bundle = new Bundle();
		// The id is passed as text, so "0" goes through when no user has been chosen.
		bundle.putString("local_user_id", localUserId.toString());
		layout.startFragment(UserListFragment.class, bundle); // start and pass in the user id

		TLog.debug2(LOG_TAG, "END: selectUserClickHandler");
	}

	public void setUserId(int userId) {
		// The Integer field is unboxed for this comparison, so an unchanged id by value skips the
		// refresh.
		if (localUserId != userId) {
			localUserId = userId;

			updateUserDisplayName();
		}
	}

	public void setIsSelectable(boolean isSelectable) {
		this.isSelectable = isSelectable;

		updateUserDisplayName();
	}

	public void setIsVisible(boolean isVisible) {
		// Uses the layout field, so calling this before onCreateView fails.
		selectUserLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);

		updateUserDisplayName();
	}

	public Integer getUserId() {
		// Negative ids collapse to 0; for example, -1 is returned as 0.
		return localUserId > 0 ? localUserId : 0;
	}

	private void updateUserDisplayName() {

		String userDisplayName = "";

		// A lookup that throws BrivaDorUserException is logged and leaves the name empty, the same
		// as having no user.
		if (localUserId > 0) {
			BrivaDorUser user;
			try {
				user = new BrivaDorUser(getContext(), localUserId);
				userDisplayName = user.getFullName();
			} catch (BrivaDorUserException e) {
				TLog.error(LOG_TAG, "SelectUserFragment - updateUserDisplayName - stackTrace: \n" + Log.getStackTraceString(e));
			}
		}

		TextView nonSelectableTextView = (TextView) selectUserLayout.findViewById(R.id.selectUserReadOnlyText);
		TextView selectableTextVIew = (TextView) selectUserLayout.findViewById(R.id.selectUserSelectorButton);

		nonSelectableTextView.setText(userDisplayName);
		selectableTextVIew.setText(userDisplayName);

		// Both views carry the same text, and isSelectable decides which one is visible.
		nonSelectableTextView.setVisibility(isSelectable ? View.GONE : View.VISIBLE);
		selectableTextVIew.setVisibility(isSelectable ? View.VISIBLE : View.GONE);

	}

	private void addSelectUserClickHandler() {

		TextView selectUserSelectButton  = (TextView) selectUserLayout.findViewById(R.id.selectUserSelectorButton);
		// The listener delegates to handleSelectUserClick, so callers can open the user list
		// through the same path without a tap.
		selectUserSelectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { handleSelectUserClick(); }
		});
	}
}
