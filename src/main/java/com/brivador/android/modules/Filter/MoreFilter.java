/*
 * A filter with no selection state: it holds one option, which it returns both as its temp option
 * and for any position. It reports type NONE and a count of 1. It never excludes a JSON object and
 * adds no SQL condition. Its setters do nothing, and it reports no selected option. Parcelling
 * writes nothing, and restoring builds a fresh option, so no state is lost because none is kept.
 */
package com.brivador.android.modules.Filter;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivador.android.modules.Filter.interfaces.Filter;
import com.brivador.android.modules.Filter.interfaces.FilterOption;

import org.json.JSONObject;

/**
 * Handles the more filter options
 *
 */

public class MoreFilter implements Filter {
    /**
     * Class name for logging
     */
    public final String LOG_TAG = getClass().getName();
    /**
     * The single option returned by getTempFilterOption and getFilterOption; it keeps a
     * back-reference to this filter.
     */
    private MoreFilterOption moreFilterOption;

    /**
     * Reads nothing from the parcel and creates a new option, as the public constructor does.
     */
    protected MoreFilter(Parcel in) {
        moreFilterOption = new MoreFilterOption(this);
    }

    public static final Parcelable.Creator<MoreFilter> CREATOR = new Parcelable.Creator<MoreFilter>() {
        @Override
        public MoreFilter createFromParcel(Parcel in) {
            return new MoreFilter(in);
        }

        @Override
        public MoreFilter[] newArray(int size) {
            return new MoreFilter[size];
        }
    };

    /**
     * The name argument is neither stored nor used, so this filter reads and writes no
     * preferences.
     */
    public MoreFilter(String preferencesFilterName) {
        moreFilterOption = new MoreFilterOption(this);
    }

    @Override
    public FilterType getFilterType() {
        return FilterType.NONE;
    }

    @Override
    public void setTempSelection(boolean tempSelection) {

    }

    @Override
    public boolean getTempSelection() {
        return false;
    }

    @Override
    public FilterOption getTempFilterOption() {
        return moreFilterOption;
    }

    @Override
    public void setTempFilterOption(FilterOption filterOption) {

    }

    @Override
    public void setFilterOptionToTemp() {

    }

    @Override
    public FilterOption getSelectedFilterOption() {
        // Returns null even though the temp option is non-null, so callers of this method get no
        // option from this filter.
        return null;
    }

    @Override
    public void setFilterOption(FilterOption filterOption) {

    }

    @Override
    public boolean getSelected() {
        return false;
    }

    @Override
    public void setSelected(boolean selected) {

    }

    @Override
    public int getCount() {
        // Matches the single option, so a menu listing this filter's options shows one entry.
        return 1;
    }

    @Override
    public void setScrollPosition(int scrollPosition) {

    }

    @Override
    public int getScrollPosition() {
        return 0;
    }

    @Override
    public FilterOption getFilterOption(int position) {
        // The position is ignored: any index, including one at or beyond getCount(), yields the
        // same option.
        return moreFilterOption;
    }

    @Override
    public boolean shouldFilterOutJSONObject(JSONObject jsonObject) {
        // Always false, so no JSON object is hidden by this filter.
        return false;
    }

    @Override
    public String getSQLWhereClause() {
        // An empty string, meaning no user condition is added.
        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, which matches the Parcel constructor reading nothing.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }
}
