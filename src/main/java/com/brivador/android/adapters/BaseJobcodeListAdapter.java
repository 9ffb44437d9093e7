package com.brivador.android.adapters;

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

import com.stickylistheaders.StickyListHeadersAdapter;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.hammerhead.R;
import com.brivador.android.objects.ListViewItemObject;
import com.brivador.android.objects.BrivaDorJobcode;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds jobcode rows and builds sticky section headers: an optional nearby section, an optional
 * favorites section, then one section per first letter, with '#' for names not starting with A-Z.
 */
public class BaseJobcodeListAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

	public final String LOG_TAG = this.getClass().getName();

    // context
	protected Context context;

	// data
	protected ArrayList<ListViewItemObject> brivaDorJobcodeArrayList;
	protected Integer numberOfNearbyJobcodes = 0;
	protected Integer numberOfFavoriteJobcodes = 0;
	/**
	 * The regular, PTO and break counts are stored, but header building here uses only the
	 * favorite and nearby counts.
	 */
	protected Integer numberOfRegularJobcodes = 0;
    protected Integer numberOfPtoJobcodes = 0;
    protected Integer numberOfBreakJobcodes = 0;
    protected Boolean isFiltered = false;
	protected Boolean showHeaders = true;
    /**
     * Each entry holds a "title" and a "position_index". sectionHeadersSparseArray maps a list
     * position to the index of its entry here.
     */
    private JSONArray sectionHeadersDataJSONArray = new JSONArray();
	private SparseIntArray sectionHeadersSparseArray = null;

	// data helper
	protected BrivaDorDataHelper dataHelper;

	// constructor
	public BaseJobcodeListAdapter(Context context, ArrayList<ListViewItemObject> brivaDorJobcodeArrayList, int numberOfFavoriteJobcodes, int numberOfNearbyJobcodes, Boolean isFiltered, Boolean showHeaders) {

		super();

		this.context = context;
		this.dataHelper = new BrivaDorDataHelper(this.context);

		this.brivaDorJobcodeArrayList = brivaDorJobcodeArrayList;
		this.numberOfFavoriteJobcodes = numberOfFavoriteJobcodes;
		this.numberOfNearbyJobcodes = numberOfNearbyJobcodes;

		this.isFiltered = isFiltered;
		this.showHeaders = showHeaders;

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
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Returns the recycled view unchanged, which may be null.
		return view;
	}

	@Override
	public int getItemViewType(int position) {
		return brivaDorJobcodeArrayList.get(position).getType();
	}

	@Override
	public int getViewTypeCount() {
		// getType() of every row must lie in 0 to 2.
		return 3;
	}

	/**
     * Sticky section header stuff
     */
    @Override
    public Object[] getSections() {

        // get section headers data
		String[] sectionHeaders = new String[sectionHeadersDataJSONArray.length()];

        try {
            for(int i=0; i<sectionHeadersDataJSONArray.length(); i++) {
                sectionHeaders[i] = sectionHeadersDataJSONArray.getJSONObject(i).getString("title");
            }
        } catch (JSONException e) {
			TLog.error(LOG_TAG, "BaseJobcodeListAdapter - getSections - stackTrace: \n" + Log.getStackTraceString(e));
        }

        return sectionHeaders;
    }

	@Override
	public int getSectionForPosition(int position) {
		// SparseIntArray yields 0 for a position that was never mapped, so such rows fall in the
		// first section.
		return sectionHeadersSparseArray.get(position);
	}

	@Override
	public int getPositionForSection(int section) {

		int position = -1;

		try {

			// get the position index
			position = sectionHeadersDataJSONArray.getJSONObject(section).getInt("position_index");

		} catch(JSONException exception) {
			TLog.error(LOG_TAG, "BaseJobcodeListAdapter - getPositionForSection - stackTrace: \n" + Log.getStackTraceString(exception));
		}

		return position;

	}

    @Override
	public View getHeaderView(int position, View view, ViewGroup parent) {

		JobcodeHeaderViewHolder headerViewHolder;

		// determine whether we need to create view or re-use current one
		if (view == null || !(view.getTag() instanceof JobcodeHeaderViewHolder)) {

			// inflate the layout
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.jobcode_list_header, null);

			// set up the holder
			headerViewHolder = new JobcodeHeaderViewHolder();
			headerViewHolder.sectionHeaderLayout = (LinearLayout) view.findViewById(R.id.jobcodeListSectionHeaderLayout);
			headerViewHolder.sectionHeaderTitle = (TextView) view.findViewById(R.id.jobcodeListSectionHeaderTitle);

			// store the data
			view.setTag(headerViewHolder);

		} else {

			headerViewHolder = (JobcodeHeaderViewHolder) view.getTag();

		}

		try {

			// get the current section
			int section = getSectionForPosition(position);

			// get section header JSONObject
			JSONObject sectionHeaderDataJSONObject = sectionHeadersDataJSONArray.getJSONObject(section);

			// set title
			headerViewHolder.sectionHeaderTitle.setText(sectionHeaderDataJSONObject.getString("title"));

            // adjust view height
            LinearLayout.LayoutParams sectionHeaderLayoutParams;

            // With showHeaders false the header is still built but given zero height, so sections
            // and header ids stay the same.
            if(showHeaders) {
                sectionHeaderLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            } else {
                sectionHeaderLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 0);
            }

            headerViewHolder.sectionHeaderLayout.setLayoutParams(sectionHeaderLayoutParams);

		} catch (Exception e) {
			TLog.error(LOG_TAG, "BaseJobcodeListAdapter - getHeaderView - stackTrace: \n" + Log.getStackTraceString(e));
		}

		return view;
	}

	@Override
	public long getHeaderId(int position) {
		// -1 when headers were never built, which happens only if every list given so far was
		// empty.
		return (this.sectionHeadersSparseArray != null ? getSectionForPosition(position) : -1);
	}

	/**
	 * Holds the views of a section header
	 */
	private static class JobcodeHeaderViewHolder {
		TextView sectionHeaderTitle;
		LinearLayout sectionHeaderLayout;
	}

	public void setJobcodeList(ArrayList<ListViewItemObject> brivaDorJobcodeArrayList, int numberOfFavoriteJobcodes, int numberOfNearbyJobcodes) {

		// set data
		this.brivaDorJobcodeArrayList = brivaDorJobcodeArrayList;
		this.numberOfFavoriteJobcodes = numberOfFavoriteJobcodes;
		this.numberOfNearbyJobcodes = numberOfNearbyJobcodes;

		// initalize section headers
		initalizeSectionHeaders();

	}

	public void setNumberOfRegularJobcodes(int numberOfRegularJobcodes) {

		// set data
		this.numberOfRegularJobcodes = numberOfRegularJobcodes;

	}

    public void setNumberOfPtoJobcodes(int numberOfPtoJobcodes) {

        // set data
        this.numberOfPtoJobcodes = numberOfPtoJobcodes;

    }

    public void setNumberOfBreakJobcodes(int numberOfBreakJobcodes) {

        // set data
        this.numberOfBreakJobcodes = numberOfBreakJobcodes;

    }

    public void setIsFiltered(Boolean isFiltered) {

        // set data
        this.isFiltered = isFiltered;

    }

    private void initalizeSectionHeaders() {

		// make sure jobcodes exist to work with
		if(brivaDorJobcodeArrayList == null || brivaDorJobcodeArrayList.size() == 0) {
			// A null or empty list keeps whatever headers were built before.
			return;
		}

		// initalize JSONArray to house section headers
		this.sectionHeadersDataJSONArray = new JSONArray();
		this.sectionHeadersSparseArray = new SparseIntArray();

		// Filtered lists, and lists with neither nearby nor favorite rows, get letter sections
		// only.
		if(! isFiltered && (numberOfFavoriteJobcodes > 0 || numberOfNearbyJobcodes > 0)) {

			// initalize section headers with nearby jobcodes and favorites sections
			initalizeSectionHeadersWithNearbyJobcodesAndFavorites();

		} else {

			// initalize section headers for only the list of jobcodes
			initalizeSectionHeadersForOnlyJobcodes();

		}

	}

	private void initalizeSectionHeadersWithNearbyJobcodesAndFavorites() {

		// figure out how much to offset based on nearby and favorites
		int RECENT_AND_FAVORITES_OFFSET = (numberOfFavoriteJobcodes > 0 ? numberOfNearbyJobcodes+1: numberOfNearbyJobcodes);

		try {

			// number of headers added above the regular jobcodes
			int positionIndex = 0;

			if(numberOfNearbyJobcodes > 0) {

				// add jobcode section header nearby
				JSONObject sectionHeaderJSONObjectNearbyJobcodes = new JSONObject();
				sectionHeaderJSONObjectNearbyJobcodes.put("title", this.context.getResources().getString(R.string.activity_jobcode_nearby_title).toUpperCase());
                sectionHeaderJSONObjectNearbyJobcodes.put("position_index", 0);

                this.sectionHeadersDataJSONArray.put(sectionHeaderJSONObjectNearbyJobcodes);

                // save index starting position for header in positionIndex array
                for(int i=0; i<numberOfNearbyJobcodes; i++) {
                    this.sectionHeadersSparseArray.put(i, 0);
                }

				// progress position index
				positionIndex++;

			}

			// Both branches add an untitled favorites header that covers only one row, position
			// numberOfNearbyJobcodes, right after the nearby rows.
			if(numberOfFavoriteJobcodes > 0 && this.brivaDorJobcodeArrayList.size() > numberOfNearbyJobcodes && numberOfNearbyJobcodes > 0) {

				// set up dummy to establish future section headers based on position index
				JSONObject sectionHeaderJSONObject = new JSONObject();
				sectionHeaderJSONObject.put("title", "");
				sectionHeaderJSONObject.put("position_index", this.sectionHeadersDataJSONArray.length());

                this.sectionHeadersDataJSONArray.put(sectionHeaderJSONObject);

				// save index starting position for header in positionIndex array
				this.sectionHeadersSparseArray.put(numberOfNearbyJobcodes, positionIndex);

				// progress position index
				positionIndex++;

			} else if(numberOfFavoriteJobcodes > 0) {

				// add jobcode section header favorite
				JSONObject sectionHeaderJSONObjectFavorites = new JSONObject();
				sectionHeaderJSONObjectFavorites.put("title", "");
                sectionHeaderJSONObjectFavorites.put("position_index", this.sectionHeadersDataJSONArray.length());

                this.sectionHeadersDataJSONArray.put(sectionHeaderJSONObjectFavorites);

				// save index starting position for header in positionIndex array
				this.sectionHeadersSparseArray.put(numberOfNearbyJobcodes, positionIndex);

				// progress position index
				positionIndex++;

			}

			// section header vars
			char firstCharacter = ' ';
			char firstCharacterPrevious = ' ';
			int previousListItemType = -1;

			// add additional section headers based from first letter of jobcode
			for(int i=RECENT_AND_FAVORITES_OFFSET; i<this.brivaDorJobcodeArrayList.size(); i++) {

				// get jobcode
				BrivaDorJobcode brivaDorJobcode = (BrivaDorJobcode) this.brivaDorJobcodeArrayList.get(i).getObject();

				// get first character
				String jobcodeName = brivaDorJobcode.getName();

				// get the first character for comparison
				Pattern pattern = Pattern.compile("[a-zA-Z]");

				// An empty name throws here. The catch below then stops header building for all
				// remaining rows.
				boolean isAlphabetical = pattern.matcher(jobcodeName.toLowerCase(Locale.US).subSequence(0, 1)).matches();

				if(isAlphabetical) {
					// Locale.US keeps lower-casing independent of the device locale.
					firstCharacter = jobcodeName.toLowerCase(Locale.US).charAt(0);
				} else {
					firstCharacter = '#';
				}

				// check whether we should add a new header
				if(i == RECENT_AND_FAVORITES_OFFSET || (previousListItemType == 0 && firstCharacterPrevious != firstCharacter)) {

					// add new section header
					JSONObject sectionHeaderJSONObject = new JSONObject();
					sectionHeaderJSONObject.put("title", String.valueOf(firstCharacter).toUpperCase());
                    sectionHeaderJSONObject.put("position_index", i);

                    this.sectionHeadersDataJSONArray.put(sectionHeaderJSONObject);

				}

				// set reference to current first character and item type for comparison
				firstCharacterPrevious = firstCharacter;
				previousListItemType = this.brivaDorJobcodeArrayList.get(i).getType();

				// save index starting position for header in positionIndex array
                this.sectionHeadersSparseArray.put(i, this.sectionHeadersDataJSONArray.length()-1);

			}

		} catch (Exception e) {
			TLog.error(LOG_TAG, "BaseJobcodeListAdapter - initalizeSectionHeadersWithNearbyJobcodes - stackTrace: \n" + Log.getStackTraceString(e));
		}

	}

	private void initalizeSectionHeadersForOnlyJobcodes() {

		try {

			// section header vars
			char firstCharacter = ' ';
			char firstCharacterPrevious = ' ';

			// add section headers based from first letter of jobcode
			for(int i=0; i<this.brivaDorJobcodeArrayList.size(); i++) {

				// get jobcode
				BrivaDorJobcode brivaDorJobcode = (BrivaDorJobcode) this.brivaDorJobcodeArrayList.get(i).getObject();

				// get first character
				String jobcodeName = brivaDorJobcode.getName();

				// get the first character for comparison
				Pattern pattern = Pattern.compile("[a-zA-Z]");

				boolean isAlphabetical = pattern.matcher(jobcodeName.toLowerCase(Locale.US).subSequence(0, 1)).matches();

				if(isAlphabetical) {
					firstCharacter = jobcodeName.toLowerCase(Locale.US).charAt(0);
				} else {
					firstCharacter = '#';
				}

				// check whether we should add a new header
				if(i == 0 || firstCharacterPrevious != firstCharacter) {

					// add new section header
					JSONObject sectionHeaderJSONObject = new JSONObject();
					sectionHeaderJSONObject.put("title", String.valueOf(firstCharacter).toUpperCase());
                    sectionHeaderJSONObject.put("position_index", i);

                    this.sectionHeadersDataJSONArray.put(sectionHeaderJSONObject);

				}

				// set reference to current first character for comparison
				firstCharacterPrevious = firstCharacter;

				// save index starting position for header in positionIndex array
                this.sectionHeadersSparseArray.put(i, this.sectionHeadersDataJSONArray.length()-1);

			}

		} catch (Exception e) {
			TLog.error(LOG_TAG, "BaseJobcodeListAdapter - initalizeSectionHeadersForNoFavorites - stackTrace: \n" + Log.getStackTraceString(e));
		}

	}

}
