package com.melmebex;

/**
 * Callback for a tap on a carousel image; position is the ViewPager page index.
 */
public interface ImageClickListener {

    /**
     * Called when an image is clicked.
     *
     * @param position position within ViewPager of the clicked image
     */
    void onClick(int position);

}
