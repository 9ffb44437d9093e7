package com.brivador.android.rtb.modules.chipview;

/**
 * Contains the text to display in the Chips
 */
public interface Chip {
    /**
     * @return the String to be displayed by the Chip
     */
    String getText();
}
