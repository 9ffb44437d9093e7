package com.brivador.android.rtb.modules.chipview;

/**
 * Called on every chip click; selected is whatever the caller reports for that chip.
 */
public interface OnChipClickListener {
    /**
     * This method will be called when a Chip is clicked
     *
     * @param chip     The clicked Chip
     * @param selected The selection flag reported for the clicked Chip
     */
     void onChipClick(Chip chip, boolean selected);
}
