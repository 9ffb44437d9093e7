/*
 * Supplies the single option shown for the breaks filter. It keeps a link back to its
 * BreaksTimesheetsFilter and gives the same localized breaks label as both chip title and summary
 * title. The filter builds it once and returns it for every index, so the option itself holds no
 * on or off state.
 */
package com.brivador.android.modules.Filter;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivador.android.BrivaDorMobile;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.Filter.interfaces.Filter;
import com.brivador.android.modules.Filter.interfaces.FilterOption;

/**
 * This is the sub-class of FilterOption for the
 * 'Breaks' filter type.
 */
public class BreaksTimesheetsFilterOption implements FilterOption {

    private BreaksTimesheetsFilter filter; // related filter object

    /**
     * Package-private so that the option is built by its filter, which passes itself in; getFilter
     * returns that reference.
     */
    BreaksTimesheetsFilterOption(BreaksTimesheetsFilter filter) {
        this.filter = filter;
    }

    public Filter getFilter() {
        return filter;
    }


    public String getChipTitle() {
        return BrivaDorMobile.getContext().getString(R.string.breaks);
    }

    @Override
    public String getSummaryTitle() {
        return BrivaDorMobile.getContext().getString(R.string.breaks);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The parcel form holds no data, so the parcel constructor leaves the filter field unset.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected BreaksTimesheetsFilterOption(Parcel in) { }

    public static final Parcelable.Creator<BreaksTimesheetsFilterOption> CREATOR = new Parcelable.Creator<BreaksTimesheetsFilterOption>() {
        @Override
        public BreaksTimesheetsFilterOption createFromParcel(Parcel in) {
            return new BreaksTimesheetsFilterOption(in);
        }

        @Override
        public BreaksTimesheetsFilterOption[] newArray(int size) {
            return new BreaksTimesheetsFilterOption[size];
        }
    };
}
