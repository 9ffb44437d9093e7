/*
 * Configures a message-only callout named "Location Accuracy Tour" that points at the toolbar's
 * more icon. It is always eligible, and both the title and the button are turned off. The
 * constructor passes the id to the base class, sets the name and calls init. The begin and end
 * hooks log, and the rewatch hooks do nothing.
 */
package com.brivador.android.modules.Tours.Tours;

import com.brivador.android.BrivaDorMobile;
import com.brivador.android.data.TLog;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.Tours.TourCallout;

public class LocationAccuracyCalloutTour extends TourCallout {

    public static final String TourName = "Location Accuracy Tour";

    public LocationAccuracyCalloutTour(Integer dbid) {
        super(dbid);
        setTourName(TourName);
        init();
    }

    @Override
    public void rewatchTour() {
    }

    @Override
    public void beforeTourBegins() {
        TLog.debug(LOG_TAG, "Starting location accuracy tour");
    }

    @Override
    public void afterTourFinishes() {
        TLog.debug(LOG_TAG, "Ending location accuracy tour");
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
        return false;
    }

    @Override public Boolean showButton() {
        return false;
    }

    public void init() {
        setAnchorViewID(R.id.toolbar_moreIcon);
        // The title is set to an empty string rather than left unset, which fits with showTitle
        // returning false.
        setTitleText("");
        setMessageText(BrivaDorMobile.getContext().getString(R.string.location_accuracy_callout_message));
    }
}
