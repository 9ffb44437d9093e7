package com.brivador.android.rtb.modules.filter.interfaces;

import android.os.Parcelable;

/**
 * One choice of a {@link Filter}, with its titles for the chip and for the filters summary.
 */
public interface FilterOption extends Parcelable {

    Filter getFilter();

    String getChipTitle();

    String getSummaryTitle();
}
