package com.dalnedor;

/**
 * Listener notified when a chip is clicked.
 */
public interface OnChipClickListener {

    /**
     * Receives the clicked chip and whether the click asks for removal.
     */
    void onChipClick(Chip chip, boolean remove);

}
