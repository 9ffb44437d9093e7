/*
 * Feeds a list of custom field items to a sticky-header list that also has a fast-scroll index.
 * The first numFavoriteCustomFieldItems entries form one favourites section, and the rest are
 * grouped by the lower-cased first letter of their name, with a "#" group for any other first
 * character. initalizeSectionHeaders builds two structures: a JSON array of section titles and
 * start positions, and a map from each list position to its section index. The header, indexer and
 * id methods all read those two structures. Each row's star icon reports taps back to the fragment
 * with the row's position and the favourite state it had when the row was bound.
 */
package com.brivador.android.adapters;

import android.content.Context;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.stickylistheaders.StickyListHeadersAdapter;
import com.brivador.android.data.TLog;
import com.brivador.android.hammerhead.R;
import com.brivador.android.mainFragments.CustomFieldItemsManagedListFragment;
import com.brivador.android.objects.BrivaDorCustomFieldItem;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomFieldItemsManagedListAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

    public final String LOG_TAG = this.getClass().getName();

    // Stores our context so we can inflate our views.
    private Context context;
    /**
     * Receives favourite toggles from the star icon.
     */
    private CustomFieldItemsManagedListFragment fragment;
    /**
     * Count of leading list entries treated as favourites; the item list must hold them first.
     */
    private int numFavoriteCustomFieldItems = 0;
    private JSONArray sectionHeadersDataJSONArray = new JSONArray();
    /**
     * Maps each list position to its section index; any position never put here reads as 0.
     */
    private SparseIntArray sectionHeadersSparseArray = new SparseIntArray();
    private ArrayList<BrivaDorCustomFieldItem> brivaDorCustomFieldItemArrayList;

    public CustomFieldItemsManagedListAdapter(Context context, CustomFieldItemsManagedListFragment fragment, ArrayList<BrivaDorCustomFieldItem> brivaDorCustomFieldItemArrayList, int numFavoriteCustomFieldItems) {

        this.context = context;
        this.fragment = fragment;
        this.brivaDorCustomFieldItemArrayList = brivaDorCustomFieldItemArrayList;
        this.numFavoriteCustomFieldItems = numFavoriteCustomFieldItems;

        initalizeSectionHeaders();
    }

    /**
     * *** ISectionIndexer Methods ***
     */
    @Override
    public Object[] getSections() {

        // The section data is built only when a non-empty list has been supplied; until then it is
        // empty.
        JSONObject[] sections = new JSONObject[sectionHeadersDataJSONArray.length()];

        try {
            for (int index = 0; index < sectionHeadersDataJSONArray.length(); index++) {
                sections[index] = sectionHeadersDataJSONArray.getJSONObject(index);
            }
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "CustomFieldItemsManagedListAdapter - getSections - stackTrace: \n" + Log.getStackTraceString(e));
        }

        return sections;
    }

    @Override
    public int getSectionForPosition(int position) {
        // A position missing from the map returns SparseIntArray's default of 0, which is the
        // first section.
        return sectionHeadersSparseArray.get(position);
    }

    @Override
    public int getPositionForSection(int section) {

        // -1 is returned when the section index is out of range or the section has no start
        // position.
        int position = -1;

        try {
            JSONObject sectionJSONObject = sectionHeadersDataJSONArray.getJSONObject(section);
            position = sectionJSONObject.getInt("position_index");
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "CustomFieldItemsManagedListAdapter - getPositionForSection - stackTrace: \n" + Log.getStackTraceString(e));
        }

        return position;
    }

    /**
     * *** End ISectionIndexer Methods ***
     */

    /**
     * *** StickyListHeaders Methods ***
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        CustomFieldItemHeaderViewHolder holder;
        // The tag check means only views this method inflated, which carry a header holder, are
        // reused.
        if (convertView != null &&
                convertView.getTag() instanceof CustomFieldItemHeaderViewHolder) {
            holder = (CustomFieldItemHeaderViewHolder) convertView.getTag();
        } else {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.custom_field_item_list_header, null);

            holder = new CustomFieldItemHeaderViewHolder();
            holder.sectionHeaderLayout = (LinearLayout) convertView.findViewById(R.id.customFieldListSectionHeaderLayout);
            holder.sectionHeaderTitle = (TextView) convertView.findViewById(R.id.customFieldListSectionHeaderTitle);

            convertView.setTag(holder);
        }

        try {
            // The title comes from the position's section, so every row in a section shares one
            // header.
            int sectionIndex = getSectionForPosition(position);
            JSONObject sectionHeaderJSONObject = sectionHeadersDataJSONArray.getJSONObject(sectionIndex);

            holder.sectionHeaderTitle.setText(sectionHeaderJSONObject.getString("title"));
        } catch (Exception e) {
            TLog.error(LOG_TAG, "CustomFieldItemsManagedListAdapter - getHeaderView - stackTrace: \n" + Log.getStackTraceString(e));
        }

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Using the section index as the header id gives rows in the same section the same id, so
        // they sit under one sticky header.
        return getSectionForPosition(position);
    }

    /**
     * *** End StickyListHeaders Methods ***
     */

    public void setCustomFieldItemsArray(ArrayList<BrivaDorCustomFieldItem> brivaDorCustomFieldItemArrayList, int numFavoriteCustomFieldItems) {
        this.brivaDorCustomFieldItemArrayList = brivaDorCustomFieldItemArrayList;
        this.numFavoriteCustomFieldItems = numFavoriteCustomFieldItems;

        // Section data must be rebuilt before notifying, because the list reads headers and
        // sections as soon as it redraws.
        initalizeSectionHeaders();

        this.notifyDataSetChanged();
    }

    public void setItem(BrivaDorCustomFieldItem brivaDorCustomFieldItem, int position) {
        // Replaces the item without rebuilding sections or notifying, so a changed name or
        // favourite state does not move the item to another section.
        brivaDorCustomFieldItemArrayList.set(position, brivaDorCustomFieldItem);
    }

    @Override
    public int getCount() {
        return brivaDorCustomFieldItemArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return brivaDorCustomFieldItemArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CustomFieldItemViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.custom_field_items_managed_list_item, null);

            holder = new CustomFieldItemViewHolder();
            holder.customFieldItemView = (TextView) convertView.findViewById(R.id.customFieldItemsManagedListText);
            holder.isFavoriteView = (ImageView) convertView.findViewById(R.id.customFieldItemsManagedListFavoriteCheckbox);

            convertView.setTag(holder);
        } else {
            holder = (CustomFieldItemViewHolder) convertView.getTag();
        }

        BrivaDorCustomFieldItem brivaDorCustomFieldItem = (BrivaDorCustomFieldItem) this.getItem(position);
        holder.customFieldItemView.setText(brivaDorCustomFieldItem.getName());
        holder.isFavoriteView.setImageResource(brivaDorCustomFieldItem.getIsFavorite() ? R.drawable.ic_star : R.drawable.ic_star_border);
        // The star stores its row position so the listener can tell which item was tapped, even
        // after the view is recycled.
        holder.isFavoriteView.setTag(position);
        // A new listener on each bind captures the favourite state shown right now, so the
        // fragment receives the state from before the tap.
        holder.isFavoriteView.setOnClickListener(new onFavoriteItemClickListener(brivaDorCustomFieldItem.getIsFavorite()));

        return convertView;
    }

    private void initalizeSectionHeaders() {

        // An empty or missing list returns early and leaves the previous section data untouched.
        if (brivaDorCustomFieldItemArrayList == null || brivaDorCustomFieldItemArrayList.size() == 0) {
            return;
        }

        sectionHeadersDataJSONArray = new JSONArray();
        sectionHeadersSparseArray = new SparseIntArray();

        try {
            // Check For Favorite List Items..
            if (numFavoriteCustomFieldItems > 0) {

                JSONObject favoritesSectionHeaderJSONObject = new JSONObject();
                // The favourites header always starts at position 0 and covers positions 0 through
                // numFavoriteCustomFieldItems minus 1.
                favoritesSectionHeaderJSONObject.put("title", context.getResources().getString(R.string.activity_custom_field_favorites_title).toUpperCase());
                favoritesSectionHeaderJSONObject.put("position_index", 0);
                sectionHeadersDataJSONArray.put(favoritesSectionHeaderJSONObject);

                //add our favorites to the Sparse Array
                for (int i = 0; i < numFavoriteCustomFieldItems; i++) {
                    sectionHeadersSparseArray.put(i, 0);
                }
            }

            char lastCustomFieldNameFirstCharacter = ' ';
            // Example: with 2 favourites followed by "apple", "avocado", "3M" and "banana",
            // positions 0 and 1 map to section 0. "apple" starts section "A" at 2 and "avocado"
            // joins it. "3M" starts "#" at 4, and "banana" starts "B" at 5.
            for (int i = numFavoriteCustomFieldItems; i < brivaDorCustomFieldItemArrayList.size(); i++) {

                BrivaDorCustomFieldItem brivaDorCustomFieldItem = (BrivaDorCustomFieldItem) getItem(i);
                String customFieldItemName = brivaDorCustomFieldItem.getName();

                char customFieldNameFirstCharacter;
                Pattern letter = Pattern.compile("[a-zA-Z]");
                // Only the first character is tested, and anything outside a to z, such as a digit
                // or an accented letter, falls into the "#" group.
                Matcher hasLetter = letter.matcher(customFieldItemName.toLowerCase(Locale.US).subSequence(0, 1));
                if (hasLetter.matches()) {
                    customFieldNameFirstCharacter = customFieldItemName.toLowerCase(Locale.US).charAt(0);
                } else {
                    customFieldNameFirstCharacter = '#';
                }

                // A section opens at the first non-favourite item and again whenever the first
                // character differs from the previous item's. The items must therefore be sorted
                // so equal first characters sit together, or a letter gets more than one header.
                if (i == numFavoriteCustomFieldItems || lastCustomFieldNameFirstCharacter != customFieldNameFirstCharacter) {

                    lastCustomFieldNameFirstCharacter = customFieldNameFirstCharacter;
                    JSONObject sectionHeaderJSONObject = new JSONObject();
                    sectionHeaderJSONObject.put("title", String.valueOf(customFieldNameFirstCharacter).toUpperCase());
                    // This is the list position of the section's first item, so the indexer can
                    // scroll to it.
                    sectionHeaderJSONObject.put("position_index", i);
                    sectionHeadersDataJSONArray.put(sectionHeaderJSONObject);
                }

                // Each position maps to the most recently added section, which is the last index
                // in the array.
                sectionHeadersSparseArray.put(i, sectionHeadersDataJSONArray.length() - 1);

            }

        } catch (Exception e) {
            // Any failure stops the build at that item, and the sections and mappings added so far
            // remain.
            TLog.error(LOG_TAG, "CustomFieldItemsManagedListAdapter - setupSectionHeaders - stackTrace: \n" + Log.getStackTraceString(e));
        }
    }


    private class onFavoriteItemClickListener implements View.OnClickListener {

        private boolean isFavorite = false;

        public onFavoriteItemClickListener(boolean isFavorite) {
            this.isFavorite = isFavorite;
        }

        public void onClick(View view) {
            // The listener is attached to the star itself, and findViewById on a view returns that
            // view when its id matches, so this reads the star's own position tag.
            ImageView customFieldItemsManagedListFavoriteCheckbox = (ImageView) view.findViewById(R.id.customFieldItemsManagedListFavoriteCheckbox);
            int position = (int) customFieldItemsManagedListFavoriteCheckbox.getTag();
            fragment.favoriteCustomFieldItemClick(position, isFavorite);
        }

    }

    private static class CustomFieldItemHeaderViewHolder {
        LinearLayout sectionHeaderLayout;
        TextView sectionHeaderTitle;
    }

    private static class CustomFieldItemViewHolder {
        TextView customFieldItemView;
        ImageView isFavoriteView;
    }

}
