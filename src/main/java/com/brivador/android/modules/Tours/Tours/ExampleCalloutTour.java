/*
 * Configures a test callout tour named "Test Clock In Tour". It points at the same clock-in button
 * as the clock-in callout but uses the example title and message strings. It has no precondition:
 * canShowTour always returns true, the title is shown and the button is hidden. Construction
 * follows the same order as the other callouts: the base class gets the id, then the name is set,
 * then init runs.
 */
package com.brivador.android.modules.Tours.Tours;

import com.brivador.android.BrivaDorMobile;
import com.brivador.android.data.TLog;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.Tours.TourCallout;

public class ExampleCalloutTour extends TourCallout {

    public static final String TourName = "Test Clock In Tour";

    public ExampleCalloutTour(Integer dbid) {
        super(dbid);
        setTourName(TourName);
        init();
    }

    @Override
    public void rewatchTour() {
    }

    @Override
    public void beforeTourBegins() {
        TLog.debug(LOG_TAG, "Starting test clock in tour");
    }

    @Override
    public void afterTourFinishes() {
        TLog.debug(LOG_TAG, "Ending test clock in tour");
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
        return false;
    }

    public void init() {
        setAnchorViewID(R.id.clockInActivityClockInButton);
        setTitleText(BrivaDorMobile.getContext().getString(R.string.example_callout_title));
        setMessageText(BrivaDorMobile.getContext().getString(R.string.example_callout_message));
    }
}
