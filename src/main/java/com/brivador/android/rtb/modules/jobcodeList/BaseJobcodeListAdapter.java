package com.brivador.android.rtb.modules.jobcodeList;

import android.content.Context;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode;
import com.brivador.android.rtb.modules.settings.SettingService;
import com.brivador.android.rtb.modules.stickyListHeaders.StickyListHeadersAdapter;
import com.brivador.android.utils.TLog;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the base class to be used for the jobcode list adapters since
 * they will generally operate the same.
 */
public class BaseJobcodeListAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

	// Declarations
	protected Context context;
	/**
	 * Row order in this list: nearby jobcodes, then one favorites row, then jobcodes grouped by
	 * first letter, then breaks, then time off at the end.
	 */
	ArrayList<ListViewItemObject> brivaDorJobcodeArrayList;
	Integer numberOfFavoriteJobcodes, numberOfNearbyJobcodes;
	private Integer numberOfBreakJobcodes = 0, numberOfTimeoffJobcodes = 0;
	private JSONArray sectionHeadersDataJSONArray = new JSONArray();
	private SparseIntArray sectionHeadersSparseArray = null;
	private int parentJobcodeId;
	public Boolean isFiltered;
	private Boolean showHeaders;
	protected boolean forceDisplayParentClockIn;

	/* CONSTRUCTOR
	 *  Parameters:
	 *      - _context: the context of the class that the adapter is used in
	 *      - _brivaDorJobcodeArrayList: the jobcode list to display
	 *      - _numberOfFavoriteJobcodes: the number of favorites at the top of the list (after the nearby jobcodes)
	 *      - _numberOfNearbyJobcodes: the number of nearby jobcodes at the very top of the list
	 */
	public BaseJobcodeListAdapter(Context _context, ArrayList<ListViewItemObject> _brivaDorJobcodeArrayList, int _numberOfFavoriteJobcodes, int _numberOfNearbyJobcodes, int _parentJobcodeId, Boolean _isFiltered, Boolean _showHeaders) {

		context = _context;
		brivaDorJobcodeArrayList = _brivaDorJobcodeArrayList;
		numberOfFavoriteJobcodes = _numberOfFavoriteJobcodes;
		numberOfNearbyJobcodes = _numberOfNearbyJobcodes;
		parentJobcodeId = _parentJobcodeId;
		isFiltered = _isFiltered;
		showHeaders = _showHeaders;

		forceDisplayParentClockIn = false;

		initalizeSectionHeaders();
	}

	@Override
	public int getCount() {
		return brivaDorJobcodeArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return brivaDorJobcodeArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change whenever the list is replaced.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Every item's getType() must stay below this count, because it is returned as the view
		// type.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		return brivaDorJobcodeArrayList.get(position).getType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}

	@Override
	public Object[] getSections() {
		String[] sectionHeadersArray = new String[sectionHeadersDataJSONArray.length()];
		try {
			for (int i = 0; i < sectionHeadersDataJSONArray.length(); i++) {
				sectionHeadersArray[i] = sectionHeadersDataJSONArray.getJSONObject(i).getString("title");
			}
		} catch (JSONException e) {
			TLog.error("BaseJobcodeListAdapter - getSections - stackTrace: \n" + Log.getStackTraceString(e));
		}
		return sectionHeadersArray;
	}

	@Override
	public int getSectionForPosition(int position) {
		// SparseIntArray returns 0 for a position that has no entry, so unmapped rows fall into
		// section 0.
		return sectionHeadersSparseArray.get(position);
	}

	@Override
	public int getPositionForSection(int section) {
		try {
			// If the section index is out of range, JSONArray throws JSONException and this
			// returns -1.
			return sectionHeadersDataJSONArray.getJSONObject(section).getInt("position_index");
		} catch (JSONException e) {
			TLog.error("BaseJobcodeListAdapter - getPositionForSection - stackTrace: \n" + Log.getStackTraceString(e));
			return -1;
		}
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		JobcodeHeaderViewHolder holder = null;
		// A recycled view is reused only when its tag is a header holder. Any other view gets a
		// fresh header layout.
		if (convertView == null || !(convertView.getTag() instanceof JobcodeHeaderViewHolder)) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.jobcode_list_header, parent, false);
			holder = new JobcodeHeaderViewHolder();
			holder.sectionHeaderLayout = (LinearLayout) convertView.findViewById(R.id.jobcodeListSectionHeaderLayout);
			holder.sectionHeaderTitle = (TextView) convertView.findViewById(R.id.jobcodeListSectionHeaderTitle);
			convertView.setTag(holder);
		} else {
			holder = (JobcodeHeaderViewHolder) convertView.getTag();
		}
		try {
			int sectionId = getSectionForPosition(position);
			String sectionTitle = sectionHeadersDataJSONArray.getJSONObject(sectionId).getString("title");
			holder.sectionHeaderTitle.setText(sectionTitle);
			// An empty title marks the favorites section. Its header stays on screen but is hidden
			// from screen readers.
			if (sectionTitle.equals("")) {
				// make empty header hidden to screen readers
				View parentLabel = (View)holder.sectionHeaderTitle.getParentForAccessibility();
				if (parentLabel != null) {
					parentLabel.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
				}
			} else {
				View parentLabel = (View)holder.sectionHeaderTitle.getParentForAccessibility();
				if (parentLabel != null) {
					parentLabel.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
				}
			}
			LinearLayout.LayoutParams layoutParams;
			// If you shouldn't show headers show an empty layout
			if(!showHeaders) {
				// With headers turned off, each header is given zero height instead of being
				// removed, so header ids and section lookups still work.
				layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
			} else {
				layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			}

			holder.sectionHeaderLayout.setLayoutParams(layoutParams);
		} catch (Exception e) {
			TLog.error("BaseJobcodeListAdapter - getHeaderView - stackTrace: \n" + Log.getStackTraceString(e));
		}
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// The sparse array stays null when the list was empty on every build so far, so all rows
		// then report header id -1.
		if(sectionHeadersSparseArray != null) {
			return getSectionForPosition(position);
		} else {
			return -1;
		}
	}

	/**
	 * @param _brivaDorJobcodeArrayList - the new jobcode list to display
	 * @param _numberOfFavoriteJobcodes - the new number of favorite jobcodes
	 * @param _numberOfNearbyJobcodes - the new number of nearby jobcodes
	 * Sets the new jobcode list and updates the section headers.
	 */
	public void setJobcodeList(ArrayList<ListViewItemObject> _brivaDorJobcodeArrayList, int _numberOfFavoriteJobcodes, int _numberOfNearbyJobcodes) {
		brivaDorJobcodeArrayList = _brivaDorJobcodeArrayList;
		numberOfFavoriteJobcodes = _numberOfFavoriteJobcodes;
		numberOfNearbyJobcodes = _numberOfNearbyJobcodes;
		// Headers must be rebuilt whenever the list or the counts change, because sections are
		// mapped by row position.
		initalizeSectionHeaders();
	}

	/**
	 * This should be used if you have Break/Timeoff Jobcodes to display in the list.
	 * @param _numberOfBreakJobcodes - set to 0 if we need to hide the break section
	 */
	public void setNumberOfBreakJobcodes(int _numberOfBreakJobcodes) {
		// Read only by initalizeSectionHeaders, so set this before setJobcodeList or rebuild
		// afterwards.
		numberOfBreakJobcodes = _numberOfBreakJobcodes;
	}

	/**
	 * This should be used if you have Break/Timeoff Jobcodes to display in the list.
	 * @param _numberOfTimeoffJobcodes - set to 0 if we need to hide the timeoff section
	 */
	public void setNumberOfTimeoffJobcodes(int _numberOfTimeoffJobcodes) {
		numberOfTimeoffJobcodes = _numberOfTimeoffJobcodes;
	}

	/**
	 * Called on first load and sets the values for the section headers (needs to be recalled when a favorite/ nearby jobcode is added)
	 */
	public void initalizeSectionHeaders() {
		// Verify that a jobcode list is actually in this adapter
		if (brivaDorJobcodeArrayList == null || brivaDorJobcodeArrayList.size() == 0) {
			// With an empty list, the header data from the last build is left as it was, or stays
			// empty on the first build.
			return;
		}

		// Setup the objects
		sectionHeadersDataJSONArray = new JSONArray();
		sectionHeadersSparseArray = new SparseIntArray();

		// Load the Sections
		if (!isFiltered && (numberOfFavoriteJobcodes > 0 || numberOfNearbyJobcodes > 0)) {
			// Has Favorites or Nearby
			initalizeSectionHeadersWithNearbyJobcodesAndFavorites();

		} else {
			// No Favorites
			initalizeSectionHeadersForOnlyJobcodes();
		}
	}

	/**
	 * This sets up the section headers when we have favorites and nearby jobcodes at the top of the list.
	 */
	private void initalizeSectionHeadersWithNearbyJobcodesAndFavorites() {
		int prevItemState = -1;
		char prevChar = ' ', currentChar = ' ';
		// This is the index of the first lettered row. The favorites take a single row. Example: 2
		// nearby rows plus favorites put the favorites at row 2, and letters start at row 3.
		int maxHasFavoritiesJobcodeListCount = (numberOfFavoriteJobcodes > 0) ? (numberOfNearbyJobcodes + 1) : numberOfNearbyJobcodes;
		try {
			int sectionId = 0;
			// Display Nearby Header
			if (numberOfNearbyJobcodes > 0) {
				JSONObject nearbyHeaderJob = new JSONObject();
				nearbyHeaderJob.put("title", this.context.getResources().getString(R.string.activity_jobcode_nearby_title).toUpperCase());
				nearbyHeaderJob.put("position_index", 0);
				sectionHeadersDataJSONArray.put(nearbyHeaderJob);
				for (int j = 0; j < numberOfNearbyJobcodes; j++) {
					sectionHeadersSparseArray.put(j, sectionId);
				}
				sectionId += 1;
			}
			if (numberOfFavoriteJobcodes > 0 && brivaDorJobcodeArrayList.size() > numberOfNearbyJobcodes && numberOfNearbyJobcodes > 0) {
				JSONObject firstFavoriteJob = new JSONObject();
				firstFavoriteJob.put("title", "");
				firstFavoriteJob.put("position_index", sectionHeadersDataJSONArray.length());
				sectionHeadersDataJSONArray.put(firstFavoriteJob);
				sectionHeadersSparseArray.put(numberOfNearbyJobcodes, sectionId);
			} else if (numberOfFavoriteJobcodes > 0) {
				JSONObject favoriteJob = new JSONObject();
				favoriteJob.put("title", "");
				favoriteJob.put("position_index", sectionHeadersDataJSONArray.length());
				sectionHeadersDataJSONArray.put(favoriteJob);
				sectionHeadersSparseArray.put(numberOfNearbyJobcodes, sectionId);
			}
			for (int j = maxHasFavoritiesJobcodeListCount; j < brivaDorJobcodeArrayList.size(); j++) {
				// Breaks and time off fill the end of the list. Example: 20 rows with 3 breaks and
				// 2 time off give a breaks header at row 15 and a time-off header at row 18.
				if (j >= (brivaDorJobcodeArrayList.size() - (numberOfBreakJobcodes + numberOfTimeoffJobcodes))) {
					// If the breaks header needs to get added
					if (numberOfBreakJobcodes > 0 && j == brivaDorJobcodeArrayList.size() - (numberOfBreakJobcodes + numberOfTimeoffJobcodes)) {
						JSONObject headerJob = new JSONObject();
						headerJob.put("title", BrivaDorMobile.getContext().getResources().getString(R.string.breaks));
						headerJob.put("position_index", sectionHeadersDataJSONArray.length());
						sectionHeadersDataJSONArray.put(headerJob);
						// If the timeoffs header needs to get added
					}else if(j == brivaDorJobcodeArrayList.size()  -numberOfTimeoffJobcodes) {
						JSONObject headerJob = new JSONObject();
						headerJob.put("title", BrivaDorMobile.getContext().getResources().getString(R.string.timeoff_summary));
						headerJob.put("position_index", sectionHeadersDataJSONArray.length());
						sectionHeadersDataJSONArray.put(headerJob);
					}

				} else {
					// Get Values
					String jobcodeName = ((BrivaDorJobcode) brivaDorJobcodeArrayList.get(j).getObject()).getName();
					// The first character is lowercased in the US locale. Anything outside a–z,
					// such as digits or accented letters, goes under '#'. An empty name throws
					// here, and the catch stops the build with the sections made so far.
					currentChar = (Pattern.compile("[a-zA-Z]").matcher(jobcodeName.toLowerCase(Locale.US).subSequence(0, 1)).matches()) ? jobcodeName.toLowerCase(Locale.US).charAt(0) : '#';

					// Conditions to create Section Header
					if(j == maxHasFavoritiesJobcodeListCount || (prevItemState == 0 && prevChar != currentChar)) {
						JSONObject headerJob = new JSONObject();
						headerJob.put("title", String.valueOf(currentChar).toUpperCase());
						headerJob.put("position_index", j);
						sectionHeadersDataJSONArray.put(headerJob);
					}

					// Update variables
					prevItemState = brivaDorJobcodeArrayList.get(j).getType();
					prevChar = currentChar;

				}

				// Put SectionID into SparseArray
				sectionHeadersSparseArray.put(j, sectionHeadersDataJSONArray.length()-1);
			}
		} catch (Exception e) {
			TLog.error("BaseJobcodeListAdapter - initalizeSectionHeadersWithNearbyJobcodes - stackTrace: \n" + Log.getStackTraceString(e));
		}
	}

	/**
	 * This sets up the section headers when we have NO favorite or nearby jobcodes at the top of the list.
	 */
	private void initalizeSectionHeadersForOnlyJobcodes() {
		try {
			// forceDisplayParentClockIn is reset to false in the constructor, so a subclass must
			// set it before calling initalizeSectionHeaders again.
			if (SettingService.INSTANCE.getInt("general", "parent_clockin_display", 0) == 1 || forceDisplayParentClockIn) { // if parent clock in settings is on, build parent jobcode section header
				for (int j = 0; j < brivaDorJobcodeArrayList.size(); j++) {
					BrivaDorJobcode jobcode = (BrivaDorJobcode) brivaDorJobcodeArrayList.get(j).getObject();
					if (parentJobcodeId == jobcode.getLocalId()) {
						JSONObject headerJob = new JSONObject();
						headerJob.put("title", "Parent");
						headerJob.put("position_index", sectionHeadersDataJSONArray.length());
						sectionHeadersDataJSONArray.put(headerJob);
						sectionHeadersSparseArray.put(j, sectionHeadersDataJSONArray.length()-1);
					}
				}
			}

			char prevChar = ' ', currentChar = ' ';
			for (int j = 0; j < brivaDorJobcodeArrayList.size(); j++) {
				BrivaDorJobcode jobcode = (BrivaDorJobcode) brivaDorJobcodeArrayList.get(j).getObject();
				// The parent row keeps the section given above. Without a parent section it has no
				// entry and resolves to section 0.
				if(parentJobcodeId != jobcode.getLocalId()) { // Skip the parent jobcode, it is handled above
					if (j >= brivaDorJobcodeArrayList.size() - (numberOfBreakJobcodes + numberOfTimeoffJobcodes)) {
						// If the breaks header needs to get added
						if (numberOfBreakJobcodes > 0 && j == brivaDorJobcodeArrayList.size() - (numberOfBreakJobcodes + numberOfTimeoffJobcodes)) {
							JSONObject headerJob = new JSONObject();
							headerJob.put("title", BrivaDorMobile.getContext().getResources().getString(R.string.breaks));
							headerJob.put("position_index", sectionHeadersDataJSONArray.length());
							sectionHeadersDataJSONArray.put(headerJob);
						} else if (j == brivaDorJobcodeArrayList.size() - numberOfTimeoffJobcodes) {
							// If the timeoffs header needs to get added
							JSONObject headerJob = new JSONObject();
							headerJob.put("title", BrivaDorMobile.getContext().getResources().getString(R.string.timeoff_summary));
							headerJob.put("position_index", sectionHeadersDataJSONArray.length());
							sectionHeadersDataJSONArray.put(headerJob);
						}
					} else {

						// Get Values
						String jobcodeName = jobcode.getName();
						currentChar = (Pattern.compile("[a-zA-Z]").matcher(jobcodeName.toLowerCase(Locale.US).subSequence(0, 1)).matches()) ? jobcodeName.toLowerCase(Locale.US).charAt(0) : '#';

						// Conditions to create Section Header

						if (j == 0 || prevChar != currentChar) {
							JSONObject headerJob = new JSONObject();
							headerJob.put("title", String.valueOf(currentChar).toUpperCase());
							headerJob.put("position_index", j);
							sectionHeadersDataJSONArray.put(headerJob);
						}

						// Update variables
						prevChar = currentChar;
					}

					// Put SectionID into SparseArray
					sectionHeadersSparseArray.put(j, sectionHeadersDataJSONArray.length() - 1);
				}
			}
		} catch (Exception e) {
			TLog.error("BaseJobcodeListAdapter - initalizeSectionHeadersForNoFavorites - stackTrace: \n" + Log.getStackTraceString(e));
		}
	}

	/**
	 * Holder for JobcodeList Header ListView Recycling
	 */
	private static class JobcodeHeaderViewHolder {
		LinearLayout sectionHeaderLayout;
		TextView sectionHeaderTitle;
	}


	/**
	 * This does not rebuild headers. The section layout changes only on the next
	 * initalizeSectionHeaders, although subclass rows read the flag on their next bind.
	 */
	public void setIsFiltered(Boolean filtered) {
		isFiltered = filtered;
	}
}
