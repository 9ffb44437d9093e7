/*
 * Single option of MoreFilter that also serves as a chip; its chip title, summary title and text
 * all come from the same string resource, looked up through the application context on each call.
 */
package com.brivador.android.rtb.modules.filter;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.rtb.modules.chipview.Chip;
import com.brivador.android.rtb.modules.filter.interfaces.Filter;
import com.brivador.android.rtb.modules.filter.interfaces.FilterOption;

public class MoreFilterOption implements FilterOption, Chip {

    private MoreFilter filter;

    @Override
    public int describeContents() { return 0; }

    /**
     * MoreFilter creates it, passing itself as the owner that getFilter returns.
     */
    MoreFilterOption(MoreFilter filter) {
        this.filter = filter;
    }

    @Override
    public String getChipTitle() { return BrivaDorMobile.getContext().getString(R.string.more_filters); }

    @Override
    public String getSummaryTitle() {
        return BrivaDorMobile.getContext().getString(R.string.more_filters);
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public String getText() {
        return getChipTitle();
    }

    /**
     * Reads nothing, matching the empty writeToParcel.
     */
    private MoreFilterOption(Parcel in) {

    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }

    public static final Parcelable.Creator<MoreFilterOption> CREATOR = new Parcelable.Creator<MoreFilterOption>() {
        @Override
        public MoreFilterOption createFromParcel(Parcel parcel) {
            return new MoreFilterOption(parcel);
        }

        @Override
        public MoreFilterOption[] newArray(int i) {
            return new MoreFilterOption[i];
        }
    };
}
