/*
 * Shows the items of one custom field as a list the user picks from, returning the chosen item to
 * the previous screen. onCreateView reads the field id and an optional jobcode from the arguments,
 * then init builds the list with loadCustomFieldItems, which can restrict the items to the
 * jobcode's filtered set. brivaDorCustomFieldItemArrayList and numberOfFavorites are shared by
 * loading, search and the adapter: favorites fill the first numberOfFavorites slots. Toggling a
 * favorite saves the item and rebuilds the list, and search text narrows only the entries after
 * the favorites.
 */
package com.brivador.android.mainFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.stickylistheaders.StickyListHeadersListView;
import com.brivador.android.BrivaDorFragment;
import com.brivador.android.adapters.CustomFieldItemsManagedListAdapter;
import com.brivador.android.data.TLog;
import com.brivador.android.exceptions.BrivaDorCustomFieldException;
import com.brivador.android.exceptions.BrivaDorCustomFieldItemException;
import com.brivador.android.exceptions.BrivaDorJobcodeException;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsEngine;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsLabel;
import com.brivador.android.objects.BrivaDorCustomField;
import com.brivador.android.objects.BrivaDorCustomFieldItem;
import com.brivador.android.objects.BrivaDorJobcode;
import com.brivador.android.utils.UIHelper;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomFieldItemsManagedListFragment extends BrivaDorFragment implements SearchView.OnQueryTextListener {

    public final String LOG_TAG = getClass().getName();
    /**
     * Holds favorites at indices 0 to numberOfFavorites - 1, then the field's items; each reload
     * swaps in a new instance and hands it to the adapter.
     */
    private ArrayList<BrivaDorCustomFieldItem> brivaDorCustomFieldItemArrayList;
    private CustomFieldItemsManagedListAdapter customFieldItemsManagedListAdapter;
    private int customFieldLocalId;
    /**
     * Sent as the "required" flag in the selected item's JSON.
     */
    private boolean customFieldIsRequired = false;
    /**
     * Stays null when no jobcode argument is given or it fails to parse or load;
     * loadCustomFieldItems then applies no filter.
     */
    private JSONObject jobcodeItem;
    /**
     * Count of leading favorite entries in the list, passed to the adapter with it; reset on every
     * load.
     */
    private int numberOfFavorites = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class inflates the layout; the result is kept in the shared view field that
        // init searches.
        view = super.onCreateView(R.layout.activity_custom_field_items_managed_list, inflater, container, savedInstanceState);

        // The id arrives as a string; Integer.valueOf throws NumberFormatException if it is absent
        // or not numeric.
        customFieldLocalId = Integer.valueOf(getArguments().getString("customFieldLocalId"));
        // Set our title
        try {
            // A failed lookup only leaves the title unset; the rest of the screen is still built.
            setTitle((new BrivaDorCustomField(this.layout, customFieldLocalId)).getName());
        } catch (BrivaDorCustomFieldException e) {
            TLog.error(LOG_TAG, "Couldn't retrieve custom field to set the title on the managed list fragment. Stacktrace: \n" + Log.getStackTraceString(e));
        }

        // retrieve the jobcode and custom field being used
        try {
            // jobcode passed as a JSON string argument
            if (getArguments().getString("jobcodeItem") != null) {
                // A jobcode JSON string takes precedence over localJobcodeId when both are
                // present.
                String jobcodeItemString = getArguments().getString("jobcodeItem");
                this.jobcodeItem = new JSONObject(jobcodeItemString);
            }
            // otherwise load the jobcode from its local id argument
            else if (getArguments().containsKey("localJobcodeId")) {
                // getInt falls back to 0 if the key holds no int.
                int localJobcodeId = getArguments().getInt("localJobcodeId", 0);
                try {
                    // On BrivaDorJobcodeException jobcodeItem stays null, so the list is shown
                    // unfiltered.
                    BrivaDorJobcode brivaDorJobcode = new BrivaDorJobcode(getContext(), localJobcodeId);
                    this.jobcodeItem = brivaDorJobcode.toTableJSON();
                } catch (BrivaDorJobcodeException e) {
                    TLog.error(LOG_TAG, "CustomFieldItemsManagedListFragment - onCreateView - JobcodeId: " + localJobcodeId +
                            " stackTrace: \n" + Log.getStackTraceString(e));
                }
            }
        } catch (JSONException e) {
            // The field is assigned only after a successful parse, so malformed JSON leaves
            // jobcodeItem null.
            TLog.error(LOG_TAG, "CustomFieldItemsManagedListFragment - onCreateView - stackTrace: \n" + Log.getStackTraceString(e));
        }

        // init must run after jobcodeItem is set, because loadCustomFieldItems reads it to filter
        // the items.
        init();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible, so a screen view is recorded on every
        // return to it.
        AnalyticsEngine.shared.trackScreen(AnalyticsLabel.MANAGELIST_CUSTOMFIELD);
    }

    /**
     * Configure the UI for the first time with all the custom field items.
     */
    private void init() {
        // repaint runs first so the toolbar and search field are set up before the list is filled.
        this.repaint();
        brivaDorCustomFieldItemArrayList = new ArrayList<>();
        loadCustomFieldItems();

        // The adapter receives the same list object and the favorite count just computed by
        // loadCustomFieldItems.
        customFieldItemsManagedListAdapter = new CustomFieldItemsManagedListAdapter(getActivity(), this, brivaDorCustomFieldItemArrayList, numberOfFavorites);

        StickyListHeadersListView customFieldItemsManagedList = (StickyListHeadersListView) view.findViewById(R.id.customFieldItemsManagedList);
        customFieldItemsManagedList.setAdapter(customFieldItemsManagedListAdapter);
        customFieldItemsManagedList.setOnItemClickListener(new customFieldItemClick());
    }

    @Override
    protected void redrawNavigationBar() {
        super.redrawNavigationBar();

        // set up the layout for the search field
        SearchView searchView = (SearchView) this.layout.findViewById(R.id.toolbar).findViewById(R.id.toolbar_searchIcon);
        // If the search field is still expanded when the toolbar is redrawn, focus and the
        // keyboard are restored to it.
        if (searchView.isIconified() == false) {
            searchView.requestFocus();
            UIHelper.showKeyboard(getActivity());
        }

        // show the search button and the buttonContainer
        this.layout.setActionMenuItemVisibility(R.id.toolbar_searchIcon, View.VISIBLE);
        this.layout.setActionMenuItemVisibility(R.id.toolbar_buttonContainer, View.VISIBLE);
        searchView.setOnQueryTextListener(this);
        // MAX_VALUE lets the expanded search field take the full toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setQueryHint("Search");
    }

    /**
     * Loads the favorite custom field items
     *
     * @param filteredCustomFieldItemLocalIds
     */
    private void loadCustomFieldItemFavorites(ArrayList<String> filteredCustomFieldItemLocalIds) {
        // if we are adding favorites reset
        this.numberOfFavorites = 0;

        // add favorite only items
        ArrayList<BrivaDorCustomFieldItem> favoriteCustomFieldItems = BrivaDorCustomFieldItem.getCustomFieldItemsFavorites(this.customFieldLocalId);
        // Appends without clearing, so callers must supply a fresh list. An empty id list means no
        // filter; otherwise only favorites whose local id string is listed are kept. Example:
        // filter ["12","15"] and favorites 12 and 20 add only 12, so numberOfFavorites becomes 1.
        if (favoriteCustomFieldItems != null) {
            for (BrivaDorCustomFieldItem favoriteCustomFieldItem : favoriteCustomFieldItems) {
                String customFieldItemId = String.valueOf(favoriteCustomFieldItem.getLocalId());

                if (filteredCustomFieldItemLocalIds.isEmpty()) {
                    brivaDorCustomFieldItemArrayList.add(favoriteCustomFieldItem);
                    numberOfFavorites++;
                } else if (filteredCustomFieldItemLocalIds.contains(customFieldItemId)) {
                    brivaDorCustomFieldItemArrayList.add(favoriteCustomFieldItem);
                    numberOfFavorites++;
                }
            }
        }
    }

    /**
     * Loads all the custom field items associated with a custom field
     */
    private void loadCustomFieldItems() {
        try {
            // check for filtered custom field items in the jobcode
            ArrayList<String> filteredCustomFieldItemLocalIds = new ArrayList<>();
            // The filter is read through nested JSON: "json_object" holds a JSON string whose
            // "filtered_customfielditems" string maps custom field ts ids to arrays of item ts
            // ids. A missing key throws JSONException, caught below, before anything is loaded, so
            // the list stays empty.
            if (this.jobcodeItem != null) {
                // filtered custom field items
                JSONObject jsonObject = new JSONObject(this.jobcodeItem.getString("json_object"));
                String filteredCustomFieldTsIdsString = jsonObject.getString("filtered_customfielditems");
                // loop through selected filtered custom field items if they exist
                if (!filteredCustomFieldTsIdsString.isEmpty()) {
                    JSONObject filteredCustomFieldTsIds = new JSONObject(filteredCustomFieldTsIdsString);
                    // convert customFieldId to tsId
                    int customFieldTsId = dataHelper.getTsIdFromLocalId("customfields", customFieldLocalId);
                    // Keys are ts ids as strings; with no entry for this field the id list stays
                    // empty and every item is shown.
                    if (filteredCustomFieldTsIds.has(String.valueOf(customFieldTsId))) {
                        // get the filtered customfielditems
                        JSONArray filteredCustomFieldItemTsIds = (JSONArray) filteredCustomFieldTsIds.get(String.valueOf(customFieldTsId));
                        // retrieve the lid for the tsId of the filtered custom field item
                        for (int i = 0; i < filteredCustomFieldItemTsIds.length(); i++) {
                            // get the ts_id
                            int filteredCustomFieldItemTsId = (int) filteredCustomFieldItemTsIds.get(i);
                            // convert ts_id to lid
                            int customFieldLocalId = dataHelper.getLocalIdFromTsId("customfielditems", filteredCustomFieldItemTsId);
                            // add filtered custom field item lid to array
                            if (customFieldLocalId != 0) {
                                String filteredCustomFieldItemLocalId = String.valueOf(customFieldLocalId);
                                filteredCustomFieldItemLocalIds.add(filteredCustomFieldItemLocalId);
                            }
                        }
                    }
                }
            }

            // load favorites first so they head the list
            loadCustomFieldItemFavorites(filteredCustomFieldItemLocalIds);

            // Non-favorites use the same rule: every item when the id list is empty, else only
            // listed local ids, compared as strings.
            ArrayList<BrivaDorCustomFieldItem> customFieldItems = BrivaDorCustomFieldItem.getCustomFieldItems(this.customFieldLocalId);
            if (customFieldItems != null) {
                for (BrivaDorCustomFieldItem customFieldItem : customFieldItems) {
                    String customFieldItemId = String.valueOf(customFieldItem.getLocalId());

                    if (filteredCustomFieldItemLocalIds.isEmpty()) {
                        brivaDorCustomFieldItemArrayList.add(customFieldItem);
                    }
                    else if (filteredCustomFieldItemLocalIds.contains(customFieldItemId)) {
                        brivaDorCustomFieldItemArrayList.add(customFieldItem);
                    }
                }
            }
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "CustomFieldItemsManagedListFragment - loadCustomFieldItems - stackTrace: \n" +
                                        Log.getStackTraceString(e));
        }
    }

    /**
     * Rebuilds the list so it is resorted with the correct favorite headers
     */
    private void reloadLayoutWithFavorites() {
        // Reloading into a new list, then passing it with the fresh numberOfFavorites, keeps the
        // adapter's favorite header count in step with the data.
        brivaDorCustomFieldItemArrayList = new ArrayList<>();
        loadCustomFieldItems();
        customFieldItemsManagedListAdapter.setCustomFieldItemsArray(brivaDorCustomFieldItemArrayList, numberOfFavorites);
        customFieldItemsManagedListAdapter.notifyDataSetChanged();
    }

    /******
     * EVENT HANDLING
     ******/

    /**
     * Touching an item returns to the previous screen with the selected customFieldItem
     */
    private class customFieldItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A null item at the tapped position only logs diagnostics and the screen stays open.
            if (customFieldItemsManagedListAdapter.getItem(position) != null) {
                try {
                    BrivaDorCustomFieldItem brivaDorCustomFieldItem = (BrivaDorCustomFieldItem) customFieldItemsManagedListAdapter.getItem(position);
                    JSONObject brivaDorCustomFieldItemJSON = brivaDorCustomFieldItem.toTableJSON();
                    // The item's table JSON gains a "required" key so the receiving screen knows
                    // whether the field must be filled.
                    brivaDorCustomFieldItemJSON.put("required", customFieldIsRequired);

                    Bundle bundle = new Bundle();
                    bundle.putString("selectedCustomFieldManagedListItem", brivaDorCustomFieldItemJSON.toString());
                    // The JSON travels back as a string under
                    // "selectedCustomFieldManagedListItem"; any failure before this is logged and
                    // the screen stays open.
                    layout.finishFragment(bundle);
                } catch (Exception e) {
                    TLog.error(LOG_TAG, "CustomFieldItemsManagedListFragment - adding required flag - stackTrace: \n" + Log.getStackTraceString(e));
                }
            }
            else {
                TLog.debug2(LOG_TAG, "Custom field id: " + customFieldLocalId);
                TLog.debug2(LOG_TAG, "Current count of custom field item array: " + customFieldItemsManagedListAdapter.getCount());
                if (customFieldItemsManagedListAdapter.getCount() > 0 && customFieldItemsManagedListAdapter.getItem(0) != null) {
                    BrivaDorCustomFieldItem brivaDorCustomFieldItem = (BrivaDorCustomFieldItem) customFieldItemsManagedListAdapter.getItem(0);
                    TLog.debug2(LOG_TAG, "Custom field item name at position 0: " + brivaDorCustomFieldItem.getName());
                }
            }
        }
    }

    /**
     * Called when the favorite button of an item is clicked
     * @param position
     * @param isChecked
     */
    public void favoriteCustomFieldItemClick(int position, boolean isChecked) {
        // The stored favorite value is the negation of isChecked; the adapter's entry is replaced
        // with the saved item so the row shows the new state.
        if (customFieldItemsManagedListAdapter.getItem(position) != null) {
            try {
                BrivaDorCustomFieldItem brivaDorCustomFieldItem = (BrivaDorCustomFieldItem) customFieldItemsManagedListAdapter.getItem(position);
                brivaDorCustomFieldItem.setIsFavorite(!isChecked);
                brivaDorCustomFieldItem.save();
                customFieldItemsManagedListAdapter.setItem(brivaDorCustomFieldItem, position);
            } catch (BrivaDorCustomFieldItemException e) {
                TLog.error(LOG_TAG, "CustomFieldItemManagedListActivity - favoriteCustomFieldItemClick - stackTrace: \n" + Log.getStackTraceString(e));
            }

            // if has focus don't reload yet otherwise the list will lose the search filter
            SearchView searchView = (SearchView) this.layout.findViewById(R.id.toolbar).findViewById(R.id.toolbar_searchIcon);
            // While the search field has focus the regrouping is skipped to keep the search
            // results; clearing the query later calls reloadLayoutWithFavorites.
            if (!searchView.hasFocus()) {
                reloadLayoutWithFavorites();
            }
        }
        else {
            TLog.debug2(LOG_TAG, "Custom field id: " + customFieldLocalId);
            TLog.debug2(LOG_TAG, "Current count of custom field item array: " + customFieldItemsManagedListAdapter.getCount());
            if (customFieldItemsManagedListAdapter.getCount() > 0 && customFieldItemsManagedListAdapter.getItem(0) != null) {
                BrivaDorCustomFieldItem brivaDorCustomFieldItem = (BrivaDorCustomFieldItem) customFieldItemsManagedListAdapter.getItem(0);
                TLog.debug2(LOG_TAG, "Custom field item name at position 0: " + brivaDorCustomFieldItem.getName());
            }
        }
    }

    // overriding for BrivaDorFragment
    @Override
    public void repaint() {
        // This screen's only repaint work is the toolbar and search field.
        redrawNavigationBar();
    }

    // implement the interface for the search filter
    @Override
    public boolean onQueryTextSubmit(String s) {
        // set up the layout for the search field
        SearchView searchView = (SearchView) this.layout.findViewById(R.id.toolbar).findViewById(R.id.toolbar_searchIcon);
        // Dropping focus lets later favorite toggles rebuild the list again; returning true marks
        // the submit as handled.
        searchView.clearFocus();

        return true;
    }
    @Override
    public boolean onQueryTextChange(String s) {

        // Matching is a case-insensitive substring test under Locale.US, so the query "Ab" matches
        // "cab".
        if (s.length() > 0) {
            // filter the action items
            ArrayList<BrivaDorCustomFieldItem> brivaDorCustomFieldItemsFiltered = new ArrayList<>();

            // The scan starts after the favorites, so they are neither searched nor shown.
            // Example: 2 favorites in a 5-entry list means indices 2 to 4 are checked.
            for (int i = this.numberOfFavorites; i < this.brivaDorCustomFieldItemArrayList.size(); i++) {
                BrivaDorCustomFieldItem brivaDorCustomFieldItem = this.brivaDorCustomFieldItemArrayList.get(i);
                String customFieldItemName = brivaDorCustomFieldItem.getName().toLowerCase(Locale.US);
                if (customFieldItemName.contains(s.toLowerCase(Locale.US))) {
                    brivaDorCustomFieldItemsFiltered.add(brivaDorCustomFieldItem);
                }
            }

            // A favorite count of 0 tells the adapter the filtered list has no favorite section.
            customFieldItemsManagedListAdapter.setCustomFieldItemsArray(brivaDorCustomFieldItemsFiltered, 0);
            customFieldItemsManagedListAdapter.notifyDataSetChanged();
        }
        else {
            // restore the full list with original favorites
            this.reloadLayoutWithFavorites();
        }

        return true;
    }
}
