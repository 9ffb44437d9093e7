package com.brivador.android.mainFragments;

import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.View;

import com.brivador.android.BrivaDorFragment;
import com.brivador.android.BrivaDorMobile;
import com.brivador.android.adapters.BaseJobcodeListAdapter;
import com.brivador.android.data.TLog;
import com.brivador.android.exceptions.BrivaDorJobcodeException;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.Jobcode.JobcodeListItemObject;
import com.brivador.android.objects.ListViewItemObject;
import com.brivador.android.objects.BrivaDorJobcode;
import com.brivador.android.objects.BrivaDorLocation;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.UIHelper;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

/**
 * This is the base for jobcode list screens. It fills one list from nearby, favorite, assigned,
 * PTO and break jobcodes, and it listens to the toolbar search view.
 */
public class BaseJobcodeListFragment extends BrivaDorFragment implements SearchView.OnQueryTextListener {

    public final String LOG_TAG = getClass().getName();

    protected ArrayList<ListViewItemObject> brivaDorJobcodeArrayList;
    protected ArrayList<ListViewItemObject> brivaDorNearbyJobcodeArrayList;
    /**
     * This is the number of rows the nearby section takes at the head of brivaDorJobcodeArrayList,
     * including any placeholder or "view more" row. Other code uses it as the index of the
     * favorites header.
     */
    protected Integer numberOfNearbyJobcodes = 0;
    protected Integer numberOfFavoriteJobcodes = 0;
    protected Integer numberOfRegularJobcodes = 0;
    protected Integer numberOfPtoJobcodes = 0;
    protected Integer numberOfBreakJobcodes = 0;
    protected Integer parentJobcodeId = 0;
    protected BaseJobcodeListAdapter jobcodeListAdapter = null;
    /**
     * This is the page size for assigned and filtered queries; page n starts at row n * 50.
     */
    protected final Integer jobcodeQueryLimit = 50;
    protected Boolean moreJobcodesToLoad = true;
    protected Boolean hasDisplayedPtoJobcodes = false;
    protected Boolean hasDisplayedBreakJobcodes = false;
    protected String filteredJobcodeText = "";
    public boolean nearbyParentJobcodeTopLevel = false;
    public boolean nearbyParentJobcodeFullList = false;


    /**
     * The page number becomes a row offset, so page 2 gives offset 100. Both paths update the
     * returned numberOfRegularJobcodes.
     */
    public Integer loadJobcodes(Integer currentPage) {
        Integer offset = currentPage * jobcodeQueryLimit;
        if(filteredJobcodeText.isEmpty()) {
            loadAssignedJobcodes(offset);
        }
        else {
            numberOfRegularJobcodes = loadFilteredAssignedJobcodes(offset);
            if(numberOfRegularJobcodes < jobcodeQueryLimit) {
                moreJobcodesToLoad = false;
            }
        }

        return numberOfRegularJobcodes;
    }

    /**
     * Method to load all assigned jobcodes for the logged in user with the given parentID
     * Loads all jobcodes in batches of limit 50
     * @param offset - offset of the first jobcode to load
     */
    protected void loadAssignedJobcodes(Integer offset) {
        // Results are appended, so the caller must reset brivaDorJobcodeArrayList before loading
        // page 0.
        ArrayList<BrivaDorJobcode> brivadorJobcodesAssigned = BrivaDorJobcode.getUserAssignedJobcodes(BrivaDorUser.getLoggedInUserId(), parentJobcodeId, offset, jobcodeQueryLimit);
        if(brivadorJobcodesAssigned != null) {
            for(BrivaDorJobcode brivadorJobcode: brivadorJobcodesAssigned) {
                ListViewItemObject regularJobcodeItem = new ListViewItemObject(0, brivadorJobcode);
                regularJobcodeItem.addValue(ListViewItemObject.listItemJobcodeTypeKey, ListViewItemObject.listItemJobcodeTypeRegular);
                brivaDorJobcodeArrayList.add(regularJobcodeItem);
            }
            //If we get less results than the limit we set, then there are no more jobcodes to load
            if(brivadorJobcodesAssigned.size() < jobcodeQueryLimit) {
                moreJobcodesToLoad = false;
            }
        }
        // This holds only the current page's count, not a running total. A null result counts as 0
        // and leaves moreJobcodesToLoad unchanged.
        numberOfRegularJobcodes = (brivadorJobcodesAssigned != null ? brivadorJobcodesAssigned.size() : 0);
    }


    /**
     * Executes assigned jobcodes filtered query and formats the result into ListViewItemObject jobcodes for the list view adapter
     */
    protected Integer loadFilteredAssignedJobcodes(Integer offset) {
        Integer jobcodeCount = 0;
        Boolean displayPtoJobcodes = false;
        Boolean displayBreakJobcodes = false;
        //Only display PTO/break jobcodes if this fragment supports them and a user has the appropriate permissions enabled
        if (getArguments().getBoolean("display_pto_jobcodes")){
            if(dataHelper.canEnterPTO()){
                displayPtoJobcodes = true;
            }
        }
        if (getArguments().getBoolean("display_break_jobcodes")){
            if(dataHelper.canEnterManualBreaks()){
                displayBreakJobcodes = true;
            }
        }
        // Lowercasing with Locale.US keeps the search text independent of locale-specific case
        // rules such as the Turkish dotless i.
        ArrayList<BrivaDorJobcode> brivadorJobcodesFiltered = BrivaDorJobcode.getFilteredAssignedJobcodes(BrivaDorUser.getLoggedInUserId(), filteredJobcodeText.toLowerCase(Locale.US), offset, jobcodeQueryLimit, displayPtoJobcodes, displayBreakJobcodes);
        if(brivadorJobcodesFiltered != null) {
            for(BrivaDorJobcode brivadorJobcode: brivadorJobcodesFiltered) {
                ListViewItemObject regularJobcodeItem = new ListViewItemObject(0, brivadorJobcode);
                regularJobcodeItem.addValue(ListViewItemObject.listItemJobcodeTypeKey, ListViewItemObject.listItemJobcodeTypeRegular);
                brivaDorJobcodeArrayList.add(regularJobcodeItem);
            }
            // This path returns its count and leaves moreJobcodesToLoad and
            // numberOfRegularJobcodes untouched.
            jobcodeCount = brivadorJobcodesFiltered.size();
        }

        return jobcodeCount;
    }

    /**
     * Execute a nearby jobcodes query and format the result into ListViewItemObject jobcodes
     * for the list view adapter.
     * @param topLevel determines whether we are loading jobcodes on the top level view or the full list view
     * @return number of nearby jobcodes
     */
    protected int loadNearby(boolean topLevel, double latitude, double longitude, float accuracy) {
        //Remove no nearby jobcodes list item as we are adding new nearby jobcodes
        if(brivaDorJobcodeArrayList != null && brivaDorJobcodeArrayList.size() > 0 && numberOfNearbyJobcodes == 1) {
            // numberOfNearbyJobcodes == 1 is the marker that both placeholder branches below leave
            // behind. Only row 0 is dropped, because placeholders are always inserted at index 0.
            brivaDorJobcodeArrayList.remove(0);
        }
        //If the location was not retrieved, display "Unable to determine location"
        if (latitude == -1 && longitude == -1 && accuracy == -1) {

            // The placeholder is inserted at row 0 and counted as one nearby row, so the favorites
            // header index and the removal check above both stay correct.
            brivaDorJobcodeArrayList.add(0, new ListViewItemObject(2,
                    new JobcodeListItemObject(5,
                            layout.getResources().getString(R.string.activity_jobcode_no_location_title))));
            numberOfNearbyJobcodes = 1;
            return numberOfNearbyJobcodes;
        }
        // The three lists are read in parallel by index i, so they must be the same length. If
        // "local_object_ids" is absent, numberOfNearbyJobcodes keeps its previous value.
        Map<String, ArrayList> nearbyJobcodeData = BrivaDorLocation.getNearbyLocationData(BrivaDorMobile.getContext(), "jobcodes", latitude, longitude, accuracy);
        boolean atTopLevelAndMoreThan3Jobcoes = false;
        int nearbyRowsAdded = 0;
        if(nearbyJobcodeData.containsKey("local_object_ids") && nearbyJobcodeData.get("local_object_ids") != null) {
            ArrayList<Integer> localJobcodeIds = nearbyJobcodeData.get("local_object_ids");
            ArrayList<Integer> localLocationIds = nearbyJobcodeData.get("local_location_ids");
            ArrayList<Double> distancesToJobcodesInMeters = nearbyJobcodeData.get("distances_to_objects_meters");
            // Rows are inserted at the next nearby row index, so nearby jobcodes go in front of
            // whatever is already in the list, in the order returned.
            for (int i = 0; i < localJobcodeIds.size(); i++) {
                try {
                    BrivaDorJobcode jobcode = new BrivaDorJobcode(BrivaDorMobile.getContext(), localJobcodeIds.get(i));
                    //Convert the retrieved jobcode into a ListViewItemObject so we can display its type on the list
                    ListViewItemObject nearbyJobcodeItem = new ListViewItemObject(0, jobcode);
                    nearbyJobcodeItem.addValue(ListViewItemObject.listItemJobcodeTypeKey, ListViewItemObject.listItemJobcodeTypeNearby);
                    nearbyJobcodeItem.addValue(ListViewItemObject.listItemLocalLocationId, String.valueOf(localLocationIds.get(i)));
                    nearbyJobcodeItem.addValue(ListViewItemObject.listItemDistanceToJobcodeMeters, String.valueOf(distancesToJobcodesInMeters.get(i)));

                    // Every nearby jobcode is kept here whether or not it is shown inline. This
                    // list is appended to and never cleared in this class.
                    brivaDorNearbyJobcodeArrayList.add(nearbyJobcodeItem);

                    // At top level only the first three nearby jobcodes are shown inline, and slot
                    // 3 becomes the "view more" row. With 7 nearby, rows 0-2 are jobcodes, row 3
                    // is "view more", and the count becomes 4.
                    if (topLevel) {
                        if (nearbyRowsAdded < 3) {
                            brivaDorJobcodeArrayList.add(nearbyRowsAdded++, nearbyJobcodeItem);
                            if(jobcode.getHasChildren()) {
                                // These flags are only ever set to true; nothing in this class
                                // resets them.
                                nearbyParentJobcodeTopLevel = true;
                            }
                        } else if (nearbyRowsAdded == 3) {
                            //Add view more nearby jobcodes item as long as there are more than 3 nearby jobcodes
                            brivaDorJobcodeArrayList.add(nearbyRowsAdded++, new ListViewItemObject(1, new JobcodeListItemObject(0, layout.getResources().getString(R.string.activity_jobcode_view_more_title))));
                            atTopLevelAndMoreThan3Jobcoes = true;
                        }
                    } else {
                        brivaDorJobcodeArrayList.add(nearbyRowsAdded++, nearbyJobcodeItem);
                        if(jobcode.getHasChildren()) {
                            nearbyParentJobcodeFullList = true;
                        }
                    }
                } catch (BrivaDorJobcodeException e) {
                    // A jobcode that fails to load is logged and skipped, and the loop continues
                    // with the next id.
                    TLog.error(LOG_TAG, "BaseJobcodeListFragment - loadNearby - exception creating jobcode with local id: " + String.valueOf(localJobcodeIds.get(i)) + " stackTrace: \n" + Log.getStackTraceString(e));
                }
            }
            //If user is at top level and there are more than 3 nearby jobcodes, set numNearbyJobcodes = 4 so we factor in the view more item
            if (atTopLevelAndMoreThan3Jobcoes) {
                numberOfNearbyJobcodes = 4;
            } else {
                // Without the "view more" row, the count is the number of rows inserted above,
                // excluding any jobcodes that failed to load.
                numberOfNearbyJobcodes = nearbyRowsAdded;
            }
            //No nearby jobcodes found
            if (numberOfNearbyJobcodes == 0) {
                String messageString = String.format(layout.getResources().getString(R.string.activity_jobcode_no_nearby_jobcodes_title), BrivaDorJobcode.getJobcodeLabel(true));
                brivaDorJobcodeArrayList.add(0, new ListViewItemObject(2, new JobcodeListItemObject(4, messageString)));
                // The placeholder counts as one row, which is the same marker the removal at the
                // top of this method looks for.
                numberOfNearbyJobcodes = 1;
            }
        }
        return numberOfNearbyJobcodes;
    }

    /**
     * Execute a get favorite jobcodes query and format the result into ListViewItemObject jobcodes
     * for the list view adapter.
     * @param topLevel determines whether we are loading jobcodes on the top level view or the full list view
     * @return number of favorite jobcodes
     */
    protected int loadFavorites(boolean topLevel) {
        // At top level only a single favorites header row is added; elsewhere the favorites
        // themselves are appended. Either way numberOfFavoriteJobcodes holds the full favorite
        // count.
        ArrayList<BrivaDorJobcode> brivadorJobcodesFavorites = BrivaDorJobcode.getJobcodeFavorites(BrivaDorUser.getLoggedInUserId());
        if(brivadorJobcodesFavorites != null) {
            //if there are favorites and we are at the top level
            if(brivadorJobcodesFavorites.size() > 0 && topLevel) {
                brivaDorJobcodeArrayList.add(new ListViewItemObject(1, new JobcodeListItemObject(1, layout.getResources().getString(R.string.activity_jobcode_favorite_title))));
            }
            else {
                //add favorites to the list
                for (BrivaDorJobcode brivadorJobcode : brivadorJobcodesFavorites) {
                    ListViewItemObject nearbyJobcodeItem = new ListViewItemObject(0, brivadorJobcode);
                    nearbyJobcodeItem.addValue(ListViewItemObject.listItemJobcodeTypeKey, ListViewItemObject.listItemJobcodeTypeRegular);
                    brivaDorJobcodeArrayList.add(nearbyJobcodeItem);
                }
            }
            numberOfFavoriteJobcodes = brivadorJobcodesFavorites.size();
        }
        // A null result leaves numberOfFavoriteJobcodes at its old value, but 0 is returned.
        return (brivadorJobcodesFavorites == null) ? 0 : numberOfFavoriteJobcodes;
    }

    /**
     * Execute a get break jobcodes query and format the result into ListViewItemObject jobcodes
     * for the list view adapter.
     * @return number of break jobcodes
     */
    public int loadBreakJobcodes() {
        // Break rows are tagged as regular jobcodes, the same as PTO rows below.
        ArrayList<BrivaDorJobcode> brivadorJobcodesBreaks = BrivaDorJobcode.getManualBreakJobcodes(true);
        if (brivadorJobcodesBreaks != null) {
            for(BrivaDorJobcode brivadorJobcode: brivadorJobcodesBreaks) {
                ListViewItemObject nearbyJobcodeItem = new ListViewItemObject(0, brivadorJobcode);
                nearbyJobcodeItem.addValue(ListViewItemObject.listItemJobcodeTypeKey, ListViewItemObject.listItemJobcodeTypeRegular);
                brivaDorJobcodeArrayList.add(nearbyJobcodeItem);
            }
            return brivadorJobcodesBreaks.size();
        }
        return 0;
    }

    /**
     * Execute a get pto jobcodes query and format the result into ListViewItemObject jobcodes
     * for the list view adapter.
     * @return number of pto jobcodes
     */
    public int loadPtoJobcodes() {
        ArrayList<BrivaDorJobcode> brivadorJobcodesPto = BrivaDorJobcode.getAssignedJobcodesByType("pto", true);
        if (brivadorJobcodesPto != null) {
            for(BrivaDorJobcode brivadorJobcode: brivadorJobcodesPto) {
                ListViewItemObject nearbyJobcodeItem = new ListViewItemObject(0, brivadorJobcode);
                nearbyJobcodeItem.addValue(ListViewItemObject.listItemJobcodeTypeKey, ListViewItemObject.listItemJobcodeTypeRegular);
                brivaDorJobcodeArrayList.add(nearbyJobcodeItem);
            }
            return brivadorJobcodesPto.size();
        }
        return 0;
    }
    /**
     * This is an empty hook for subclasses. It is called after a favorite toggle below top level
     * and when the search text is cleared.
     */
    protected void refreshView() {}

    /**
     * Resets the endless scroll load state so the list can load again from the start
     */
    public void resetEndlessScroll() {
        moreJobcodesToLoad = true;
        hasDisplayedPtoJobcodes = false;
        hasDisplayedBreakJobcodes = false;
    }

    @Override
    public void repaint() {
        redrawNavigationBar();
    }

    /**
     * Re-draws the navigation bar on screen and sets up the jobcode search view
     */
    @Override
    protected void redrawNavigationBar() {
        super.redrawNavigationBar();
        layout.setActionMenuItemVisibility(R.id.toolbar_textIcon, View.GONE);
        layout.setActionMenuItemVisibility(R.id.toolbar_searchIcon, View.VISIBLE);
        SearchView searchView = (SearchView) layout.findViewById(R.id.toolbar).findViewById(R.id.toolbar_searchIcon);
        //If the search view is collapsed, set up its listener and hint
        if(searchView.isIconified()) {
            searchView.setOnQueryTextListener(this); //listen for query text changes on the searchView
            searchView.setMaxWidth(Integer.MAX_VALUE); //Lets the searchview fill the available width
            String hintBase = layout.getResources().getString(R.string.activity_jobcode_list_search_hint); //Gets the base hint
            String jobcodeLabel = BrivaDorJobcode.getJobcodeLabel(false); //Gets the lowercase jobcode label
            String fullSearchHint = hintBase + " " + jobcodeLabel + "s"; //Appends the plural jobcode label to the base hint
            searchView.setQueryHint(fullSearchHint); //Sets the searchview hint to use the full text hint
        } else {
            //If search view is open focus on it and show the keyboard
            searchView.requestFocus();
            UIHelper.showKeyboard(getActivity());
        }
    }


    /* Toggles the user clicking on their favorite jobcodes list item */
    public void favoriteJobCodeItemClick(int position, boolean isChecked, boolean topLevel) {
        try{
            ListViewItemObject favoriteJobcodeItem = (ListViewItemObject) jobcodeListAdapter.getItem(position);
            BrivaDorJobcode tsheetJobcode = (BrivaDorJobcode) favoriteJobcodeItem.getObject();
            tsheetJobcode.setIsFavorite(!isChecked);
            tsheetJobcode.save();
            ListViewItemObject nearbyJobcodeItem = new ListViewItemObject(0, tsheetJobcode);
            nearbyJobcodeItem.addValue(ListViewItemObject.listItemJobcodeTypeKey, ListViewItemObject.listItemJobcodeTypeRegular);
            brivaDorJobcodeArrayList.set(position, nearbyJobcodeItem);
            if(topLevel) {
                //Store previous favorite count to be used to determine if we should update top level jobcode adapter
                Integer oldNumberFavoriteJobcodes = numberOfFavoriteJobcodes;
                // isChecked is the state before the tap, so the count moves one step toward the
                // new state. For example, unfavoriting the last favorite takes the count from 1 to
                // 0 and removes the header.
                numberOfFavoriteJobcodes = (isChecked) ? numberOfFavoriteJobcodes - 1 : numberOfFavoriteJobcodes + 1;
                if(oldNumberFavoriteJobcodes == 0 && numberOfFavoriteJobcodes > 0) { //if first item was favorited, add the Favorites header
                    // The favorites header sits right after the nearby section, at index
                    // numberOfNearbyJobcodes. With 3 nearby jobcodes plus "view more", it is row
                    // 4.
                    brivaDorJobcodeArrayList.add(numberOfNearbyJobcodes, new ListViewItemObject(1, new JobcodeListItemObject(1, layout.getResources().getString(R.string.activity_jobcode_favorite_title))));
                } else if (oldNumberFavoriteJobcodes > 0 && numberOfFavoriteJobcodes == 0) { //Remove favorites header if no favorites remain
                    brivaDorJobcodeArrayList.remove((int)numberOfNearbyJobcodes);
                } else { //Otherwise replace the current favorites header
                    // A fresh header object replaces the old one, so the adapter redraws the row.
                    brivaDorJobcodeArrayList.set(numberOfNearbyJobcodes, new ListViewItemObject(1, new JobcodeListItemObject(1, layout.getResources().getString(R.string.activity_jobcode_favorite_title))));
                }
            }
            // The favorite count goes to the adapter only at top level; elsewhere it gets 0.
            jobcodeListAdapter.setJobcodeList(brivaDorJobcodeArrayList, (topLevel ? numberOfFavoriteJobcodes : 0), numberOfNearbyJobcodes);
            jobcodeListAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            TLog.error(LOG_TAG, "BaseJobcodeListFragment - favoriteJobCodeItemClick - stackTrace: \n" + Log.getStackTraceString(e));
        }

        //Reload the list when not at the top level and no filter is applied
        if(!topLevel && filteredJobcodeText.isEmpty()){
            refreshView();
        }
    }

    /**
     * Called when the user submits the search query; clears focus from the searchView
     * @param query - the submitted text
     * @return true as the submit has been handled
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        SearchView searchView = (SearchView) layout.findViewById(R.id.toolbar).findViewById(R.id.toolbar_searchIcon);
        // Filtering already happens on every text change, so submit only drops focus.
        searchView.clearFocus();
        return true;
    }


    /**
     * Method used to catch changes to the current text of the searchView as they happen.
     * Will refresh the jobcode view
     * Reinitializes variable on refresh
     * @param filterText - the new text on change
     * @return true as the change has been handled
     */
    @Override
    public boolean onQueryTextChange(String filterText) {
        // Each keystroke restarts at page 0 with a new list. The adapter gets 0 favorites and 0
        // nearby rows while filtered.
        filteredJobcodeText = filterText;
        if (filterText.length() > 0) {
            brivaDorJobcodeArrayList = new ArrayList<>();
            moreJobcodesToLoad = true;
            loadJobcodes(0);
            jobcodeListAdapter.setIsFiltered(true);
            jobcodeListAdapter.setJobcodeList(brivaDorJobcodeArrayList, 0, 0);
            jobcodeListAdapter.notifyDataSetChanged();
            // This runs after page 0 has loaded, so the scroll and PTO/break flags end up reset
            // for the next scroll.
            resetEndlessScroll();
        }
        else {
            // These are the same resets as resetEndlessScroll. refreshView then rebuilds the
            // unfiltered list.
            moreJobcodesToLoad = true;
            hasDisplayedPtoJobcodes = false;
            hasDisplayedBreakJobcodes = false;
            jobcodeListAdapter.setIsFiltered(false);
            refreshView();
            SearchView searchView = (SearchView) layout.findViewById(R.id.toolbar).findViewById(R.id.toolbar_searchIcon);
            //If search view is currently being displayed focus on it
            if(!searchView.isIconified()){
                searchView.requestFocus();
            }
        }
        return true;
    }

}
