/*
 * The single chip option of MoreFilter. It links back to its owning filter and shows the localized
 * more_filters string as both its chip and summary title.
 */
package com.brivador.android.modules.Filter;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalnedor.Chip;
import com.brivador.android.BrivaDorMobile;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.Filter.interfaces.Filter;
import com.brivador.android.modules.Filter.interfaces.FilterOption;

public class MoreFilterOption implements FilterOption, Chip {
    /**
     * Set only by the package-private constructor; an option restored from a Parcel leaves it
     * null.
     */
    private MoreFilter filter;

    MoreFilterOption(MoreFilter filter) {
        this.filter = filter;
    }

    @Override
    public String getText() {
        // Delegates to the chip title, so the text and the chip read the same string.
        return getChipTitle();
    }

    /**
     * Reads nothing from the Parcel, so filter stays null.
     */
    protected MoreFilterOption(Parcel in) {
    }

    public static final Parcelable.Creator<MoreFilterOption> CREATOR = new Parcelable.Creator<MoreFilterOption>() {
        @Override
        public MoreFilterOption createFromParcel(Parcel in) {
            return new MoreFilterOption(in);
        }

        @Override
        public MoreFilterOption[] newArray(int size) {
            return new MoreFilterOption[size];
        }
    };

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public String getChipTitle() {
        // Looked up on each call through the application-wide context rather than cached.
        return BrivaDorMobile.getContext().getString(R.string.more_filters);
    }

    @Override
    public String getSummaryTitle() {
        return BrivaDorMobile.getContext().getString(R.string.more_filters);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
    }
}
