package com.melmebex;

import android.view.View;

/**
 * Supplies a complete View for each carousel position; finished() signals the end.
 */
public interface ViewListener {

    /**
     * Called when ViewPager requests CarouselView to set an item view for a position.
     *
     * @param position ViewPager position of View requested
     * @return CarouselView item to set in ViewPager
     */
	View setViewForPosition(int position);

    /**
     * Called when ViewPager finishes
     */
	void finished();

}
