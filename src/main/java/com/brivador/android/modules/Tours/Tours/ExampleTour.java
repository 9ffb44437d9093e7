/*
 * Builds a carousel tour from three drawable images, held as integer resource ids in one screen
 * list. The constructor hands the list to the base class, starts at index 0 and sets the name
 * "Example Tour". The tour is always eligible and shows both a title and a button. Its begin and
 * end hooks only write debug logs.
 */
package com.brivador.android.modules.Tours.Tours;

import com.brivador.android.data.TLog;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.Tours.TourCarousel;

import java.util.ArrayList;

public class ExampleTour extends TourCarousel {

    public static final String TourName = "Example Tour";

    public ExampleTour(Integer dbid) {
        super(dbid);
        ArrayList<Integer> screens = new ArrayList<>();
        // The start index of 0, set below, refers to this first entry.
        screens.add(R.drawable.sync_cloud_1);
        screens.add(R.drawable.upper_half_circle_grey);
        screens.add(R.drawable.upper_half_circle_green);
        setScreens(screens);
        setCurrentScreenIndex(0);
        setTourName(TourName);
    }

    @Override
    public void rewatchTour() {

    }

    @Override
    public void beforeTourBegins() {
        TLog.debug(LOG_TAG, "Starting example tour");
    }

    @Override
    public void afterTourFinishes() {
        TLog.debug(LOG_TAG, "Ending example tour");
    }

    @Override
    public void beforeTourRewatchBegins() {

    }

    @Override
    public void afterTourRewatchEnds() {

    }

    @Override
    public Boolean canShowTour() {
        return true;
    }

    @Override
    public Boolean showTitle() {
        return true;
    }

    @Override public Boolean showButton() {
        return true;
    }


}
