/*
 * Shows the crew's first names as one comma-separated string, either on a tappable selector or as
 * read-only text, depending on isSelectable. Callers supply crew ids through setCrewIds, and the
 * text is rebuilt on resume and whenever the user id changes or selectability or visibility is
 * set. Tapping the selector finishes this fragment through the enclosing layout. The local user id
 * is kept across recreation through the saved instance state.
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
import com.brivador.android.objects.BrivaDorUser;

public class SelectCrewFragment extends BrivaDorNestedFragment {

	private final String SAVEINSTANCEKEY_LOCALUSERID = "localUserId";
	public final String LOG_TAG = getClass().getName();
	BrivaDorDataHelper dataHelper;

	private RelativeLayout selectCrewLayout;
	/**
	 * -1 means no user has been set, and onSaveInstanceState writes nothing in that case.
	 */
	private Integer localUserId = -1;
	/**
	 * Null until setCrewIds is called, which gives an empty name string; it is not written to the
	 * saved state.
	 */
	private Integer[] crewUserIds;
	private Boolean isSelectable = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		dataHelper = new BrivaDorDataHelper(getActivity());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		selectCrewLayout = (RelativeLayout) super.onCreateView(R.layout.fragment_select_crew, inflater, container, savedInstanceState);

		if (savedInstanceState != null && savedInstanceState.containsKey(SAVEINSTANCEKEY_LOCALUSERID)) {
			// Runs only when a previous onSaveInstanceState saved an id other than -1.
			localUserId = savedInstanceState.getInt(SAVEINSTANCEKEY_LOCALUSERID);
		}

		addSelectCrewClickHandler();

		return selectCrewLayout;

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();

		updateCrewDisplayName();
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
		if (localUserId != -1) { savedInstanceState.putInt(SAVEINSTANCEKEY_LOCALUSERID, localUserId); }

		super.onSaveInstanceState(savedInstanceState);
	}

	public void setUserId(int userId) {
		// The Integer field is unboxed for this comparison, so ids are compared by value, and an
		// unchanged id skips the refresh.
		if (localUserId != userId) {
			localUserId = userId;

			updateCrewDisplayName();
		}
	}

	public void setIsSelectable(boolean isSelectable) {
		this.isSelectable = isSelectable;

		updateCrewDisplayName();
	}

	public void setIsVisible(boolean isVisible) {
		// Uses the layout field, so calling this before onCreateView fails.
		selectCrewLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);

		updateCrewDisplayName();
	}

	/**
	 * Stores the ids without refreshing; the names appear on the next onResume, a changed
	 * setUserId, setIsSelectable or setIsVisible.
	 */
	public void setCrewIds(Integer[] crewUserIds) {
		this.crewUserIds = crewUserIds;
	}

	private void updateCrewDisplayName() {

		String crewFirstNameCsv = "";

		if(crewUserIds != null) {
			// Ids whose first names are A and B give "A, B"; a failed lookup is logged and
			// skipped, and a comma is added only after text already exists, so a failure never
			// leaves a leading separator.
			for (Integer crewUserId : crewUserIds) {

				BrivaDorUser user;
				try {
					user = new BrivaDorUser(getContext(), crewUserId);
					String firstName = user.getFirstName();
					if(crewFirstNameCsv.length() != 0) {
						crewFirstNameCsv += ", ";
					}
					crewFirstNameCsv += firstName;
				} catch (BrivaDorUserException e) {
					TLog.error(LOG_TAG, "Error accessing BrivaDorUser with local id (" + crewUserId + ") - stackTrace: \n" + Log.getStackTraceString(e));
				}
			}
		}

		// Both views get the same text, and exactly one of them is visible, chosen by
		// isSelectable.
		TextView nonSelectableTextView = (TextView) selectCrewLayout.findViewById(R.id.selectCrewReadOnlyText);
		TextView selectableTextVIew = (TextView) selectCrewLayout.findViewById(R.id.selectCrewSelectorButton);

		nonSelectableTextView.setText(crewFirstNameCsv);
		selectableTextVIew.setText(crewFirstNameCsv);

		nonSelectableTextView.setVisibility(isSelectable ? View.GONE : View.VISIBLE);
		selectableTextVIew.setVisibility(isSelectable ? View.VISIBLE : View.GONE);

	}

	private void addSelectCrewClickHandler() {

		TextView selectCrewSelectButton  = (TextView) selectCrewLayout.findViewById(R.id.selectCrewSelectorButton);
		// The selector does not pick anything here; a tap only closes this fragment.
		selectCrewSelectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// go back to the previous fragment
				layout.finishFragment();
			}
		});
	}
}
