/*
 * Configures a callout tour named "Clock In Tour" that points at the clock-in button and uses
 * localized title and message text. The constructor passes the id to the base class, sets the name
 * and then runs init, so the anchor and text exist before any hook runs. The begin and end hooks
 * only log, and the rewatch hooks are empty.
 */
package com.brivador.android.modules.Tours.Tours;

import com.brivador.android.BrivaDorMobile;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.Tours.TourCallout;

public class ClockInCalloutTour extends TourCallout {

    public static final String TourName = "Clock In Tour";

    public ClockInCalloutTour(Integer dbid) {
        super(dbid);
        setTourName(TourName);
        init();
    }

    @Override
    public void rewatchTour() {
    }

    @Override
    public void beforeTourBegins() {
        TLog.debug(LOG_TAG, "Starting clock in tour");
    }

    @Override
    public void afterTourFinishes() {
        TLog.debug(LOG_TAG, "Ending clock in tour");
    }

    @Override
    public void beforeTourRewatchBegins() {

    }

    @Override
    public void afterTourRewatchEnds() {

    }

    @Override
    public Boolean canShowTour() {
        BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(BrivaDorMobile.getContext());
        // The tour is shown only while no timesheets have been created: a count of 0 gives true,
        // and 1 or more gives false. The Integer is unboxed for the comparison, so the helper must
        // return a non-null count.
        Integer count = dataHelper.getNumberOfTimesheetsCreated();
        return  count < 1;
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
        setTitleText(BrivaDorMobile.getContext().getString(R.string.clock_in_callout_title));
        setMessageText(BrivaDorMobile.getContext().getString(R.string.clock_in_callout_message));
    }
}
