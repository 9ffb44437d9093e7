/*
 * Supplies the breaks filter's chip and summary labels, both read from the same string resource
 * through the application context on each call. It carries no state across a Parcel: writeToParcel
 * writes nothing and the Parcel constructor reads nothing, so the filter reference is not
 * restored.
 */
package com.brivador.android.rtb.modules.filter;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.rtb.modules.filter.interfaces.Filter;
import com.brivador.android.rtb.modules.filter.interfaces.FilterOption;

public class BreaksTimesheetsFilterOption implements FilterOption {

    private BreaksTimesheetsFilter filter;

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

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

    /**
     * Must mirror writeToParcel; a field added later has to be written there and read here in the
     * same order.
     */
    private BreaksTimesheetsFilterOption(Parcel in) {
        // No fields to read.
    }
}
