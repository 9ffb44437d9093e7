package com.melmebex;

import android.widget.ImageView;

/**
 * Fills the ImageView that ViewPager supplies for a page instead of returning a new view.
 */
public interface ImageListener {

    /**
     * Called when ViewPager requests CarouselView to set values for the ImageView for an image.
     * <p>
     * So your Image should be set in this method.
     *
     * @param position ViewPager position of the View
     * @param imageView ImageView object to set image for
     */
    void setImageForPosition(int position, ImageView imageView);

}
