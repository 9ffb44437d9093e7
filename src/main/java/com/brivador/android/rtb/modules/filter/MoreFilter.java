/*
 * Placeholder filter of type NONE holding one fixed option, MoreFilterOption, which it returns
 * both as its option and as its temporary option. Its setters and parcel writing do nothing, it
 * never excludes a timesheet and its SQL clause is empty, so FiltersFragment builds no list items
 * for it and committing on Apply leaves it unchanged.
 */
package com.brivador.android.rtb.modules.filter;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivador.android.rtb.modules.filter.interfaces.Filter;
import com.brivador.android.rtb.modules.filter.interfaces.FilterOption;
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet;

public class MoreFilter implements Filter {

    private MoreFilterOption moreFilterOption;

    public MoreFilter(String preferencesFilterName) {
        moreFilterOption = new MoreFilterOption(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getCount() {
        // Always one option; getFilterOption ignores the index and returns that option.
        return 1;
    }

    @Override
    public FilterOption getFilterOption(int i) {
        return moreFilterOption;
    }

    @Override
    public boolean shouldFilterOutObject(BrivaDorTimesheet brivaDorTimesheet) {
        return false;
    }

    @Override
    public FilterType getFilterType() {
        // NONE keeps this filter out of the list items built by FiltersFragment.
        return FilterType.NONE;
    }

    @Override
    public FilterOption getSelectedFilterOption() {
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
    public void setSelected(boolean isSelected) {

    }

    @Override
    public FilterOption getTempFilterOption() {
        return moreFilterOption;
    }

    @Override
    public boolean getTempSelection() { return false; }

    @Override
    public void setTempFilterOption(FilterOption filterOption) {

    }

    @Override
    public void setTempSelection(boolean selection) {

    }

    @Override
    public void setFilterOptionToTemp() {

    }

    @Override
    public int getScrollPosition() {
        return 0;
    }

    @Override
    public void setScrollPosition(int scrollPosition) {

    }

    /**
     * Reads nothing from the parcel, matching writeToParcel writing nothing; the restored filter
     * gets a new option.
     */
    private MoreFilter(Parcel in) {
        moreFilterOption = new MoreFilterOption(this);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }

    public static final Parcelable.Creator<MoreFilter> CREATOR = new Parcelable.Creator<MoreFilter>() {
        @Override
        public MoreFilter createFromParcel(Parcel parcel) {
            return new MoreFilter(parcel);
        }

        @Override
        public MoreFilter[] newArray(int i) {
            return new MoreFilter[i];
        }
    };

    @Override
    public String getSQLWhereClause() { return ""; }


}
