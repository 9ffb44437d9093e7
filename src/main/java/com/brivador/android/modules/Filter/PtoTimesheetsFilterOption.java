/*
 * The single toggle option of PtoTimesheetsFilter, shown as a chip. It links back to its filter
 * and supplies localized chip and summary titles taken from two different strings. It holds no
 * on/off state itself; that lives in the filter. Nothing is parcelled, so a restored option has a
 * null filter reference.
 */
package com.brivador.android.modules.Filter;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalnedor.Chip;
import com.brivador.android.BrivaDorMobile;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.Filter.interfaces.Filter;
import com.brivador.android.modules.Filter.interfaces.FilterOption;

public class PtoTimesheetsFilterOption implements FilterOption, Chip {

    /**
     * Set only by the package-private constructor; it stays null after restoring from a Parcel.
     */
    private PtoTimesheetsFilter filter;

    PtoTimesheetsFilterOption(PtoTimesheetsFilter filter) {
        this.filter = filter;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public String getText() {
        return getChipTitle();
    }

    @Override
    public String getChipTitle() {
        // The chip title and the summary title come from different string resources.
        return BrivaDorMobile.getContext().getString(R.string.pto_chip_title);
    }

    @Override
    public String getSummaryTitle() {
        return BrivaDorMobile.getContext().getString(R.string.pto_summary);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing; the Parcel constructor reads nothing to match.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected PtoTimesheetsFilterOption(Parcel in) {
    }

    public static final Parcelable.Creator<PtoTimesheetsFilterOption> CREATOR = new Parcelable.Creator<PtoTimesheetsFilterOption>() {
        @Override
        public PtoTimesheetsFilterOption createFromParcel(Parcel in) {
            return new PtoTimesheetsFilterOption(in);
        }

        @Override
        public PtoTimesheetsFilterOption[] newArray(int size) {
            return new PtoTimesheetsFilterOption[size];
        }
    };
}
